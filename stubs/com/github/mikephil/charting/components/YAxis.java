package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (not served by any registry): a vertical axis (left or right). */
public class YAxis extends AxisBase {
    public enum AxisDependency {LEFT, RIGHT}

    private boolean drawZeroLine;
    private int zeroLineColor = 0xFF9E9E9E;

    public void setDrawZeroLine(boolean enabled) { drawZeroLine = enabled; }
    public void setZeroLineColor(int color) { zeroLineColor = color; }
}
