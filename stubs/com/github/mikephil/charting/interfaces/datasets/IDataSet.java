package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/** Stand-in for MPAndroidChart (not served by any registry): a named list of entries with its drawing settings. */
public interface IDataSet<T extends Entry> {
    String getLabel();
    int getEntryCount();
    T getEntryForIndex(int index);
    List<T> getValues();
    boolean addEntry(T e);
    boolean removeFirst();
    void clear();
    int getColor();
    int getColor(int index);
    boolean isDrawValuesEnabled();
    void setDrawValues(boolean enabled);
    IValueFormatter getValueFormatter();
    float getYMin();
    float getYMax();
    float getXMin();
    float getXMax();
    void calcMinMax();
}
