package com.dd.morphingbutton.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dd.morphingbutton.MorphingButton;

/**
 * Stand-in for the morphing-button library (not served by any registry): a MorphingButton that can
 * become a flat bar filled from the left as the progress (0..100) grows.
 */
public class LinearProgressButton extends MorphingButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private boolean progressShown;

    public LinearProgressButton(Context context) {
        super(context);
    }

    public LinearProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void morphToProgress(int color, int progressColor, int radius, int width, int height, int duration) {
        morph(Params.create().duration(duration).cornerRadius(radius).width(width).height(height).color(color).colorPressed(color).text(""));
        paint.setColor(progressColor);
        progress = 0;
        progressShown = true;
        invalidate();
    }

    @Override
    public void morph(Params params) {
        progressShown = false;
        super.morph(params);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressShown && progress > 0)
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
