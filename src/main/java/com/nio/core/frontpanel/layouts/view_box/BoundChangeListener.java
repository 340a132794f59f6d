/*
 * Receives the edge coordinates a DrawViewBox reports after it redraws its box.
 */
package com.nio.core.frontpanel.layouts.view_box;

public interface BoundChangeListener {
    public void onBoundsChanged(int left, int top, int right, int bottom);
}
