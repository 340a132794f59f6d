package com.generator.menus.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Round swatch of a stroke colour: a ring in the colour around an empty centre.
 */
public class StrokeColor extends View {
    int color = Color.rgb(255, 193, 7);
    Paint thePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StrokeColor(Context context) {
        this(context, null);
    }

    public StrokeColor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        thePaint.setStyle(Paint.Style.STROKE);
        thePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        thePaint.setColor(color);
        float r = Math.min(getWidth(), getHeight()) / 2f - thePaint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, thePaint);
    }
}
