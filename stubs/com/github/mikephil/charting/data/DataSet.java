package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart (not served by any registry): the entries of one data set and how they are drawn. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected final List<T> mValues;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;
    private boolean drawValues = true;
    private IValueFormatter valueFormatter;
    private float yMin, yMax, xMin, xMax;

    public DataSet(List<T> values, String label) {
        this.mValues = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(0xFF8CEAFF);
        calcMinMax();
    }

    @Override public String getLabel() { return label; }
    @Override public int getEntryCount() { return mValues.size(); }
    @Override public T getEntryForIndex(int index) { return mValues.get(index); }
    @Override public List<T> getValues() { return mValues; }

    @Override public boolean addEntry(T e) {
        if (e == null) return false;
        mValues.add(e);
        calcMinMax();
        return true;
    }

    @Override public boolean removeFirst() {
        if (mValues.isEmpty()) return false;
        mValues.remove(0);
        calcMinMax();
        return true;
    }

    @Override public void clear() {
        mValues.clear();
        calcMinMax();
    }

    @Override public void calcMinMax() {
        yMin = xMin = Float.MAX_VALUE;
        yMax = xMax = -Float.MAX_VALUE;
        for (T e : mValues) {
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
        }
        if (mValues.isEmpty()) yMin = yMax = xMin = xMax = 0;
    }

    @Override public float getYMin() { return yMin; }
    @Override public float getYMax() { return yMax; }
    @Override public float getXMin() { return xMin; }
    @Override public float getXMax() { return xMax; }

    public void setColor(int color) { colors.clear(); colors.add(color); }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int c : colors) this.colors.add(c);
        if (this.colors.isEmpty()) this.colors.add(0xFF8CEAFF);
    }

    @Override public int getColor() { return colors.get(0); }
    @Override public int getColor(int index) { return colors.get(index % colors.size()); }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    @Override public void setDrawValues(boolean enabled) { drawValues = enabled; }
    @Override public boolean isDrawValuesEnabled() { return drawValues; }
    public void setValueFormatter(IValueFormatter formatter) { valueFormatter = formatter; }
    @Override public IValueFormatter getValueFormatter() { return valueFormatter; }
}
