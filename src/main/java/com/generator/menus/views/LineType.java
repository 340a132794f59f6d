/*
 * Previews a dash style by drawing a horizontal 4 px stroke with round caps across the view's
 * vertical centre in LineColor. The stroke is dashed by the effect array. Setters call invalidate
 * so that the preview redraws.
 */
package com.generator.menus.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class LineType extends View {
    int LineColor=Color.BLACK;
    /**
     * Alternating on and off lengths in pixels. The default is 10 on and 10 off.
     */
    float[] effect = { 10, 10 };

    public LineType(Context context) {
        super(context);
    }

    public LineType(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineType(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public float[] getEffect() {
        return effect;
    }

    public void setEffect(float[] effect) {
        this.effect = effect;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        LineColor = lineColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A fresh Paint is built on every draw, so the current colour and effect always apply.
        Paint paint =new Paint();
        paint.setColor(LineColor);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4);

        // A null or single-entry array leaves the line solid. DashPathEffect needs at least an on
        // length and an off length.
        if (effect!=null){
            if (effect.length>1){
                paint.setPathEffect(new DashPathEffect(effect, 0));
            }
        }

        Path p=new Path();
        p.moveTo(0,canvas.getHeight()/2);
        p.lineTo(canvas.getWidth(),canvas.getHeight()/2);
        canvas.drawPath(p,paint);
    }
}
