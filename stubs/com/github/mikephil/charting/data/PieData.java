package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/** Stand-in for MPAndroidChart (not served by any registry): the one data set of a pie. */
public class PieData extends ChartData<IPieDataSet> {
    public PieData() { super(); }
    public PieData(IPieDataSet dataSet) { super(); addDataSet(dataSet); }
    public IPieDataSet getDataSet() { return getDataSetByIndex(0); }
}
