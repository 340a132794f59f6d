package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Stand-in for MPAndroidChart (not served by any registry): a chart with x and y axes. The y range comes from the axis (fixed) or the data; zoom
 * scales the x range shown.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    protected float scaleX = 1f;
    private int gridBackgroundColor = 0xFFF0F0F0, borderColor = 0xFF000000;
    private float borderWidth = 1f;
    private boolean drawGridBackground = true, dragEnabled = true, scaleEnabled = true, pinchZoom, autoScaleMinMax;
    private float viewX;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public XAxis getXAxis() { return xAxis; }
    public void zoomIn() { scaleX *= 1.4f; invalidate(); }
    public void zoomOut() { scaleX = Math.max(1f, scaleX / 1.4f); invalidate(); }
    public void fitScreen() { scaleX = 1f; viewX = 0; invalidate(); }
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) { viewX = xValue; invalidate(); }
    public void setAutoScaleMinMaxEnabled(boolean enabled) { autoScaleMinMax = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }
    public void setBorderColor(int color) { borderColor = color; }
    public void setBorderWidth(float width) { borderWidth = width; }
    public float getXChartMin() { return mData == null ? 0 : xMin(); }
    public float getXChartMax() { return mData == null ? 0 : xMax(); }
    public float getYChartMin() { return mData == null ? 0 : yMin(); }
    public float getYChartMax() { return mData == null ? 0 : yMax(); }
    public float getLowestVisibleX() { return getXChartMin() + viewX; }
    public float getHighestVisibleX() { return getXChartMin() + viewX + (getXChartMax() - getXChartMin()) / scaleX; }

    protected float yMin() {
        float min = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0, mData.getYMin());
        for (LimitLine l : axisLeft.getLimitLines()) if (!axisLeft.isAxisMinCustom()) min = Math.min(min, l.getLimit());
        return min;
    }

    protected float yMax() {
        float max = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : mData.getYMax();
        for (LimitLine l : axisLeft.getLimitLines()) if (!axisLeft.isAxisMaxCustom()) max = Math.max(max, l.getLimit());
        return max <= yMin() ? yMin() + 1 : max;
    }

    /** Screen y of a value. */
    protected float toY(float value) {
        float top = 8, bottom = getHeight() - 24;
        return bottom - (value - yMin()) / (yMax() - yMin()) * (bottom - top);
    }

    @Override
    protected void drawData(Canvas canvas) {
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        canvas.drawLine(0, toY(yMin()), getWidth(), toY(yMin()), paint);
        for (LimitLine l : axisLeft.getLimitLines()) {
            paint.setColor(l.getLineColor());
            paint.setStrokeWidth(l.getLineWidth());
            paint.setPathEffect(l.getDashPathEffect());
            canvas.drawLine(0, toY(l.getLimit()), getWidth(), toY(l.getLimit()), paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(l.getTextSize() * getResources().getDisplayMetrics().density);
            canvas.drawText(l.getLabel() == null ? "" : l.getLabel(), 4, toY(l.getLimit()) - 4, paint);
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStyle(Paint.Style.FILL);
        drawValues(canvas);
    }

    protected abstract void drawValues(Canvas canvas);

    /** Screen x of an x value, with the zoom and the view position. */
    protected float toX(float x, float xMin, float xMax) {
        float span = Math.max(1e-6f, xMax - xMin);
        return 16 + ((x - xMin) / span - viewX / span) * (getWidth() - 32) * scaleX;
    }

    protected float xMin() {
        float min = Float.MAX_VALUE;
        for (IDataSet<? extends Entry> s : mData.getDataSets()) if (s.getEntryCount() > 0) min = Math.min(min, s.getXMin());
        return min == Float.MAX_VALUE ? 0 : min;
    }

    protected float xMax() {
        float max = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> s : mData.getDataSets()) if (s.getEntryCount() > 0) max = Math.max(max, s.getXMax());
        return max == -Float.MAX_VALUE ? 1 : max;
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        float best = Float.MAX_VALUE;
        Highlight h = null;
        float xMin = xMin(), xMax = xMax();
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IDataSet<? extends Entry> s = mData.getDataSets().get(d);
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                float dist = Math.abs(toX(e.getX(), xMin, xMax) - x);
                if (dist < best) { best = dist; h = new Highlight(e.getX(), e.getY(), d); }
            }
        }
        return h;
    }
}
