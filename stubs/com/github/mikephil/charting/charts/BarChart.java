package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Stand-in for MPAndroidChart (not served by any registry): bars, one group per x value, one bar per data set. */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    @Override
    protected float xMax() {
        return super.xMax() + 1;
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float xMin = xMin(), xMax = xMax();
        int sets = Math.max(1, mData.getDataSetCount());
        float slot = (toX(xMin + 1, xMin, xMax) - toX(xMin, xMin, xMax)) * 0.8f / sets;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IBarDataSet set = mData.getDataSets().get(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float left = toX(e.getX(), xMin, xMax) + d * slot;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(toY(0), toY(e.getY())), left + slot, Math.max(toY(0), toY(e.getY())), paint);
                if (set instanceof BarDataSet && ((BarDataSet) set).getBarBorderWidth() > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(((BarDataSet) set).getBarBorderWidth());
                    paint.setColor(((BarDataSet) set).getBarBorderColor());
                    canvas.drawRect(left, Math.min(toY(0), toY(e.getY())), left + slot, Math.max(toY(0), toY(e.getY())), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xFF000000);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(10 * getResources().getDisplayMetrics().density);
                    canvas.drawText(format(set, e, d), left + slot / 2, toY(e.getY()) - 4, paint);
                }
            }
        }
    }
}
