package com.github.mikephil.charting.listener;

/** Stand-in for MPAndroidChart (not served by any registry): the gestures a chart tells its listener about. */
public class ChartTouchListener {
    public enum ChartGesture {NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING}
}
