package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Stand-in for MPAndroidChart (not served by any registry): one line per data set, straight or stepped, with optional circles and fill. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float xMin = xMin(), xMax = xMax();
        for (ILineDataSet set : mData.getDataSets()) {
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toX(e.getX(), xMin, xMax), y = toY(e.getY());
                if (i == 0) path.moveTo(x, y);
                else {
                    if (line != null && line.getMode() == LineDataSet.Mode.STEPPED) path.lineTo(x, toY(set.getEntryForIndex(i - 1).getY()));
                    path.lineTo(x, y);
                }
            }
            if (line != null && line.isDrawFilledEnabled() && set.getEntryCount() > 1) {
                Path fill = new Path(path);
                fill.lineTo(toX(set.getEntryForIndex(set.getEntryCount() - 1).getX(), xMin, xMax), toY(yMin()));
                fill.lineTo(toX(set.getEntryForIndex(0).getX(), xMin, xMax), toY(yMin()));
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(line != null ? line.getLineWidth() : 2);
            paint.setPathEffect(line != null ? line.getDashPathEffect() : null);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            if (line != null && line.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getCircleColor());
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    canvas.drawCircle(toX(e.getX(), xMin, xMax), toY(e.getY()), line.getCircleRadius(), paint);
                }
            }
        }
    }
}
