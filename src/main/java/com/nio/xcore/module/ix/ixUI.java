/*
 * Declares one hook that receives the root ViewGroup for the front panel UI.
 */
package com.nio.xcore.module.ix;

import android.view.ViewGroup;

public interface ixUI {
	void onCreateFrontpanelUI(ViewGroup vRootLayout);
}
