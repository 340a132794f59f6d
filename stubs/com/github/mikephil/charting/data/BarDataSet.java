package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Stand-in for MPAndroidChart (not served by any registry): the bars of one data set. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private float barBorderWidth;
    private int barBorderColor = 0xFF000000;

    public BarDataSet(List<BarEntry> values, String label) { super(values, label); }

    public void setBarBorderWidth(float width) { barBorderWidth = width; }
    public float getBarBorderWidth() { return barBorderWidth; }
    public void setBarBorderColor(int color) { barBorderColor = color; }
    public int getBarBorderColor() { return barBorderColor; }
}
