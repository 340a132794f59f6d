/*
 * Declares one callback that receives a FrontPanel when it is added.
 */
package com.nio.xcore.module.ix;

import com.nio.xcore.frontpanel.FrontPanel;

public interface ixFrontPanel {
	void onFrontPanelAdded(FrontPanel mFrontPanel);
}
