package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Stand-in for MPAndroidChart (not served by any registry). */
public class LineData extends ChartData<ILineDataSet> {
    public LineData() { super(); }
    public LineData(List<ILineDataSet> dataSets) { super(dataSets); }
}
