package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart (not served by any registry): a plain view that keeps the chart data and draws it simply (no renderer is rebuilt). A
 * tap selects the nearest entry and tells the value-selected listener.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectedListener;
    private MarkerView marker;
    protected Highlight[] mIndicesToHighlight;
    private int maxVisibleCount = 100;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    public T getData() { return mData; }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        postInvalidate();
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public void setDescription(Description desc) { description = desc; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setOnChartGestureListener(OnChartGestureListener l) { gestureListener = l; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectedListener = l; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public void setMaxVisibleValueCount(int count) { maxVisibleCount = count; }

    /** Text of a value, through the data set's formatter when it has one. */
    protected String format(IDataSet<? extends Entry> set, Entry e, int index) {
        IValueFormatter f = set.getValueFormatter();
        return f != null ? f.getFormattedValue(e.getY(), e, index, null) : String.valueOf(e.getY());
    }

    /** The entry nearest to a touch, or null; drawn charts know where their entries are. */
    protected abstract Highlight highlightAt(float x, float y);

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas);
        if (description != null && description.isEnabled()) {
            paint.setColor(description.getTextColor());
            paint.setTextSize(description.getTextSize() * getResources().getDisplayMetrics().density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - 8, getHeight() - 8, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN && gestureListener != null)
            gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = mData == null ? null : highlightAt(event.getX(), event.getY());
            if (h != null) {
                highlightValues(new Highlight[]{h});
                if (selectedListener != null) {
                    @SuppressWarnings("unchecked")
                    IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
                    Entry e = null;
                    for (int i = 0; set != null && i < set.getEntryCount(); i++)
                        if (set.getEntryForIndex(i).getX() == h.getX()) e = set.getEntryForIndex(i);
                    if (e != null) {
                        if (marker != null) marker.refreshContent(e, h);
                        selectedListener.onValueSelected(e, h);
                    }
                }
            } else if (selectedListener != null) {
                selectedListener.onNothingSelected();
            }
            if (gestureListener != null) {
                gestureListener.onChartSingleTapped(event);
                gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
            }
        }
        return true;
    }
}
