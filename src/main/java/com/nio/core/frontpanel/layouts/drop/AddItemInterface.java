/*
 * Contract for the callback that places a dragged item onto a front panel at a position and size.
 */
package com.nio.core.frontpanel.layouts.drop;

import android.content.Context;

import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.frontpanel.FrontPanel;

public interface AddItemInterface {
    public void addItem(Context context, FrontPanel frontPanel, BackPanel backPanel, String className, float x, float y, float height, float width);
}
