package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for MPAndroidChart (not served by any registry). */
public class BarData extends ChartData<IBarDataSet> {
    public BarData() { super(); }
    public BarData(List<IBarDataSet> dataSets) { super(dataSets); }
    public BarData(IBarDataSet... dataSets) { super(new ArrayList<>(Arrays.asList(dataSets))); }
}
