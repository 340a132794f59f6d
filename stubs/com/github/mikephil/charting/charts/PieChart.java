package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/** Stand-in for MPAndroidChart (not served by any registry): a pie, one slice per entry, sized by its value. */
public class PieChart extends Chart<PieData> {

    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    private float total(IPieDataSet set) {
        float sum = 0;
        for (int i = 0; i < set.getEntryCount(); i++) sum += Math.abs(set.getEntryForIndex(i).getY());
        return sum;
    }

    @Override
    protected void drawData(Canvas canvas) {
        IPieDataSet set = mData.getDataSet();
        float sum = set == null ? 0 : total(set);
        if (sum <= 0) return;
        float r = Math.min(getWidth(), getHeight()) / 2f - 8;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float start = 270;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = 360 * Math.abs(e.getY()) / sum;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            if (set.isDrawValuesEnabled()) {
                double mid = Math.toRadians(start + sweep / 2);
                paint.setColor(0xFF000000);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(10 * getResources().getDisplayMetrics().density);
                canvas.drawText(format(set, e, 0), cx + (float) Math.cos(mid) * r * 0.6f, cy + (float) Math.sin(mid) * r * 0.6f, paint);
            }
            start += sweep;
        }
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        IPieDataSet set = mData.getDataSet();
        float sum = set == null ? 0 : total(set);
        if (sum <= 0) return null;
        double angle = (Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)) - 270 + 720) % 360;
        float start = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = 360 * Math.abs(set.getEntryForIndex(i).getY()) / sum;
            if (angle >= start && angle < start + sweep) return new Highlight(set.getEntryForIndex(i).getX(), set.getEntryForIndex(i).getY(), 0);
            start += sweep;
        }
        return null;
    }
}
