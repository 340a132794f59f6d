/*
 * Receives child-view selection events: a view selected, the selection cleared, or a view's params
 * updated.
 */
package com.nio.xcore.frontpanel;

import android.view.View;

public interface ModuleSelectListener {
    void onChildSelected(View v);

    void onDeselect();

    void onChildParamUpdated(View v);
}
