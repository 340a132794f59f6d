package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart (not served by any registry): an axis, its range (fixed or from the data), grid and limit lines. */
public abstract class AxisBase extends ComponentBase {
    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean customMin, customMax, drawGridLines = true, limitLinesBehindData;
    private float axisMinimum, axisMaximum;
    private int gridColor = 0xFFBDBDBD, axisLineColor = 0xFF9E9E9E;
    private DashPathEffect gridDashPathEffect;

    public void addLimitLine(LimitLine l) { limitLines.add(l); }
    public void removeAllLimitLines() { limitLines.clear(); }
    public List<LimitLine> getLimitLines() { return limitLines; }
    public void setAxisMaximum(float max) { customMax = true; axisMaximum = max; }
    public void setAxisMinimum(float min) { customMin = true; axisMinimum = min; }
    public void resetAxisMaximum() { customMax = false; }
    public void resetAxisMinimum() { customMin = false; }
    public boolean isAxisMaxCustom() { return customMax; }
    public boolean isAxisMinCustom() { return customMin; }
    public float getAxisMaximum() { return axisMaximum; }
    public float getAxisMinimum() { return axisMinimum; }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase); }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setDrawLimitLinesBehindData(boolean enabled) { limitLinesBehindData = enabled; }
    public void setGridColor(int color) { gridColor = color; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
}
