/*
 * A Guideline that is visible in the editor: it gets a translucent white background and draws a
 * dashed, round-capped stroke across its middle. The paint is built once in every constructor and
 * reused on each draw. Overriding setVisibility with an empty body means visibility calls never
 * reach the base class.
 */
package com.nio.core.frontpanel.mega.constraint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.constraintlayout.widget.Guideline;

public class GuidelineExtended extends Guideline {
    Paint paint;

    public GuidelineExtended(Context context) {
        super(context);
        initPaint();
    }

    public GuidelineExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GuidelineExtended(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(0xffE91E63);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The 2 dp stroke goes through dpToPx, which truncates; at a density of 1.5 this gives 3
        // px.
        paint.setStrokeWidth(dpToPx(2));
        // Dashes and gaps are 10 px each, in raw pixels that do not scale with density.
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setBackgroundColor(Color.parseColor("#33FFFFFF"));
    }

    // Visibility changes are ignored so the guideline always stays drawn
    @Override
    public void setVisibility(int visibility) {
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Draw a horizontal line through the center of the view
        Path path = new Path();

        // The line's y is half of the height minus the stroke width; a 40 px tall canvas with a 6
        // px stroke puts it at y = 17.
        path.moveTo(0,(canvas.getHeight()-paint .getStrokeWidth())/2);
        path.lineTo(canvas.getWidth(), (canvas.getHeight()-paint .getStrokeWidth())/2);

        canvas.drawPath(path, paint);
    }

    public int dpToPx(float dp) {
        // Converts dp to pixels with the context's display metrics and casts to int, dropping any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
