package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Stand-in for MPAndroidChart (not served by any registry): the bars of the bar data with the lines of the line data over them. */
public class CombinedChart extends BarLineChartBase<CombinedData> {

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float xMin = xMin(), xMax = xMax();
        int bars = mData.getBarData() == null ? 0 : mData.getBarData().getDataSetCount();
        float slot = (toX(xMin + 1, xMin, xMax) - toX(xMin, xMin, xMax)) * 0.8f / Math.max(1, bars);
        paint.setStyle(Paint.Style.FILL);
        for (int d = 0; d < bars; d++) {
            IBarDataSet set = mData.getBarData().getDataSets().get(d);
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float left = toX(e.getX(), xMin, xMax) + (d - bars / 2f) * slot;
                canvas.drawRect(left, Math.min(toY(0), toY(e.getY())), left + slot, Math.max(toY(0), toY(e.getY())), paint);
            }
        }
        if (mData.getLineData() == null) return;
        paint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : mData.getLineData().getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) path.moveTo(toX(e.getX(), xMin, xMax), toY(e.getY()));
                else path.lineTo(toX(e.getX(), xMin, xMax), toY(e.getY()));
            }
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
    }
}
