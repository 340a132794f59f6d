/*
 * Declares getters and setters for the left, top and top-left frames a tools panel fills.
 */
package com.nio.core.frontpanel.mega.guidelines;

import android.widget.FrameLayout;

public interface PanelLayouts {

    FrameLayout getLeft();

    void setLeft(FrameLayout mLeft);

    FrameLayout getTop();

    void setTop(FrameLayout mTop);

    FrameLayout getTopLeft();

    void setTopLeft(FrameLayout mTopLeft);

}
