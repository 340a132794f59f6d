package com.ui.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A linear progress bar with rounded corners: a background track, a secondary progress and a
 * progress on top, drawn from the left (or from the right when reversed).
 */
public class RoundCornerProgressBar extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max = 100, progress, secondaryProgress;
    private float radius = 10;
    private boolean reverse;
    private int backgroundColor = 0xFFDDDDDD, progressColor = 0xFF1E88E5, secondaryProgressColor = 0xFF90CAF9;

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMax() { return max; }
    public void setMax(float max) { if (max > 0) this.max = max; progress = clamp(progress); secondaryProgress = clamp(secondaryProgress); invalidate(); }
    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = clamp(progress); invalidate(); }
    public void setSecondaryProgress(float progress) { this.secondaryProgress = clamp(progress); invalidate(); }
    public int getRadius() { return (int) radius; }
    public void setRadius(int radius) { this.radius = Math.max(0, radius); invalidate(); }
    public boolean isReverse() { return reverse; }
    public void setReverse(boolean reverse) { this.reverse = reverse; invalidate(); }
    public void setProgressBackgroundColor(int color) { backgroundColor = color; invalidate(); }
    public void setProgressColor(int color) { progressColor = color; invalidate(); }
    public void setSecondaryProgressColor(int color) { secondaryProgressColor = color; invalidate(); }

    private float clamp(float value) {
        return Math.max(0, Math.min(max, value));
    }

    /** Left edge of the bar; subclasses keep room in front of it. */
    protected float barLeft() {
        return getPaddingLeft();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (200 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = barLeft(), right = getWidth() - getPaddingRight();
        float top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        paint.setStyle(Paint.Style.FILL);
        drawBar(canvas, left, right, top, bottom, max, backgroundColor);
        drawBar(canvas, left, right, top, bottom, secondaryProgress, secondaryProgressColor);
        drawBar(canvas, left, right, top, bottom, progress, progressColor);
    }

    private void drawBar(Canvas canvas, float left, float right, float top, float bottom, float value, int color) {
        float w = (right - left) * value / max;
        if (w <= 0) return;
        if (reverse) rect.set(right - w, top, right, bottom);
        else rect.set(left, top, left + w, bottom);
        paint.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
