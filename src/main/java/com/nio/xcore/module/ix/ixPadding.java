/*
 * Declares four methods, each taking a view and a padding value for one side: left, top, right or
 * bottom.
 */
package com.nio.xcore.module.ix;

import android.view.View;

public interface ixPadding {
    void setUIPaddingLeft(View mView, int paddingLeft);
    void setUIPaddingTop(View mView, int paddingTop);
    void setUIPaddingRight(View mView, int paddingRight);
    void setUIPaddingBottom(View mView, int paddingBottom);
}
