/*
 * Previews a stroke width by drawing a horizontal line with round caps in LineColor across the
 * view's vertical centre, using linewidth in pixels as the stroke width.
 */
package com.generator.menus.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class LineWidth extends View {
    /**
     * Public and writable directly, but a direct write does not call invalidate the way
     * setLinewidth does.
     */
    public int linewidth=10;
    int LineColor=Color.BLACK;

    public LineWidth(Context context) {
        super(context);
    }

    public LineWidth(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineWidth(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLinewidth() {
        return linewidth;
    }

    public void setLinewidth(int linewidth) {
        this.linewidth = linewidth;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        LineColor = lineColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint =new Paint();
        paint.setColor(LineColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Round caps extend half the stroke width past each end point. Because the line runs from
        // 0 to the full width, those caps are cut off at both edges; for example, a width of 10
        // loses 5 px at each end.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(linewidth);
        canvas.drawLine(0,canvas.getHeight()/2,canvas.getWidth(),canvas.getHeight()/2,paint);
    }
}
