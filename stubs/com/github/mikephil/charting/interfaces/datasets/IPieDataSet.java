package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

/** Stand-in for MPAndroidChart (not served by any registry). */
public interface IPieDataSet extends IDataSet<PieEntry> {
}
