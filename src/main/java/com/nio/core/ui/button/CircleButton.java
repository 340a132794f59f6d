package com.nio.core.ui.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round button: a filled circle of one colour with its image drawn on top. It is a little darker
 * while pressed.
 */
public class CircleButton extends AppCompatImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xFF9E9E9E;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
        circlePaint.setStyle(Paint.Style.FILL);
        setColor(color);
    }

    public void setColor(int color) {
        this.color = color;
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        circlePaint.setColor(isPressed() ? (color & 0xFF000000) | ((color & 0xFEFEFE) >> 1) : color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circlePaint);
        super.onDraw(canvas);
    }
}
