package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** Stand-in for MPAndroidChart (not served by any registry). */
public interface ILineDataSet extends IDataSet<Entry> {
}
