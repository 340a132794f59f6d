package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

/** Stand-in for MPAndroidChart (not served by any registry): a labelled line at a value of an axis. */
public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition {LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM}

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private int lineColor = 0xFFED5B5B;
    private DashPathEffect dashPathEffect;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() { return limit; }
    public String getLabel() { return label; }
    public void setLineWidth(float width) { lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setLineColor(int color) { lineColor = color; }
    public int getLineColor() { return lineColor; }
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase); }
    public DashPathEffect getDashPathEffect() { return dashPathEffect; }
    public void setLabelPosition(LimitLabelPosition position) { labelPosition = position; }
}
