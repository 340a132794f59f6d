package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Stand-in for MPAndroidChart (not served by any registry): the points of one line and how the line is drawn. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode {LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER}

    private Mode mode = Mode.LINEAR;
    private int circleColor = 0xFF8CEAFF, fillColor = 0xFF8CEAFF;
    private float lineWidth = 2.5f, circleRadius = 4f;
    private boolean drawCircles = true, drawCircleHole = true, drawFilled;
    private DashPathEffect dashPathEffect, formLineDashEffect, highlightDashPathEffect;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
    public void setCircleColor(int color) { circleColor = color; }
    public int getCircleColor() { return circleColor; }
    public void setFillColor(int color) { fillColor = color; }
    public int getFillColor() { return fillColor; }
    public void setLineWidth(float width) { lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public float getCircleRadius() { return circleRadius; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase); }
    public DashPathEffect getDashPathEffect() { return dashPathEffect; }
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) { highlightDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase); }
    public void setFormLineDashEffect(DashPathEffect effect) { formLineDashEffect = effect; }
}
