package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Stand-in for MPAndroidChart (not served by any registry): line data and bar data drawn in one chart. */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) {
        lineData = data;
        collect();
    }

    public void setData(BarData data) {
        barData = data;
        collect();
    }

    public LineData getLineData() { return lineData; }
    public BarData getBarData() { return barData; }

    private void collect() {
        mDataSets.clear();
        if (barData != null) mDataSets.addAll(barData.getDataSets());
        if (lineData != null) mDataSets.addAll(lineData.getDataSets());
    }
}
