package com.lornenor.widget.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A circular progress bar: a background ring, the progress arc (plain or a sweep gradient, solid
 * or dashed), an optional ring of indicator lines with step labels, and a title and subtitle in
 * the middle.
 */
public class CircularProgressBarWithIndicatorLine extends ProgressBar {

    /** Told about a progress animation: its start, each step and its end. */
    public interface ProgressAnimationListener {
        void onAnimationStart();

        void onAnimationProgress(int progress);

        void onAnimationFinish();
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String title = "", subTitle = "";
    private int[] gradientColors;
    private boolean indicatorMode, indicatorText;
    private int dashLength = 10, steps = 1;
    private String indicatorUnit = "";
    private int indicatorLineColor = 0xFF9E9E9E, indicatorMicroLineColor = 0xFFBDBDBD, indicatorTextColor = 0xFF616161;

    public CircularProgressBarWithIndicatorLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0, defStyle);
        setIndeterminate(false);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(0xFFE0E0E0);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xFF1E88E5);
        indicatorPaint.setStrokeWidth(2);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setColor(0xFF212121);
        setStrok_Width(20);
    }

    public void setTitle(String title) { this.title = title == null ? "" : title; invalidate(); }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle == null ? "" : subTitle; invalidate(); }

    public void setStrok_Width(int width) {
        backgroundPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setStrok_Path(PathEffect effect) {
        progressPaint.setPathEffect(effect);
        backgroundPaint.setPathEffect(effect);
        invalidate();
    }

    public void setRounded(boolean rounded) {
        progressPaint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    /** Shows (or hides) a ring of indicator lines: one long line each step, dashLength short ones between. */
    public void setIndicatorDash(boolean show, boolean showText, int dashLength, int steps, String unit) {
        this.indicatorMode = show;
        this.indicatorText = showText;
        this.dashLength = Math.max(0, dashLength);
        this.steps = Math.max(1, steps);
        this.indicatorUnit = unit == null ? "" : unit;
        invalidate();
    }

    public void setIndicatorLineColor(int color) { indicatorLineColor = color; invalidate(); }
    public void setIndicatorMicroLineColor(int color) { indicatorMicroLineColor = color; invalidate(); }
    public void setIndicatorTextColor(int color) { indicatorTextColor = color; invalidate(); }

    public void setProgressColor_Gradient(int[] colors) {
        gradientColors = colors;
        progressPaint.setShader(null);
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.max(getSuggestedMinimumWidth(), 100);
        int w = resolveSize(size, widthMeasureSpec), h = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float stroke = progressPaint.getStrokeWidth();
        float r = Math.min(cx, cy) - stroke / 2 - (indicatorMode ? stroke : 0);
        if (r <= 0) return;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        if (gradientColors != null && gradientColors.length > 1 && progressPaint.getShader() == null) {
            progressPaint.setShader(new SweepGradient(cx, cy, gradientColors, null));
        }
        float sweep = getMax() > 0 ? 360f * getProgress() / getMax() : 0;
        canvas.save();
        canvas.rotate(-90, cx, cy);
        canvas.drawArc(oval, 0, sweep, false, progressPaint);
        canvas.restore();
        if (indicatorMode) drawIndicator(canvas, cx, cy, r + stroke);
        titlePaint.setTextSize(r / 3);
        canvas.drawText(title, cx, cy, titlePaint);
        titlePaint.setTextSize(r / 6);
        canvas.drawText(subTitle, cx, cy + r / 4, titlePaint);
    }

    private void drawIndicator(Canvas canvas, float cx, float cy, float r) {
        int lines = steps * (dashLength + 1);
        for (int i = 0; i < lines; i++) {
            boolean main = i % (dashLength + 1) == 0;
            double a = Math.toRadians(-90 + 360.0 * i / lines);
            float inner = main ? r * 0.9f : r * 0.95f;
            indicatorPaint.setColor(main ? indicatorLineColor : indicatorMicroLineColor);
            canvas.drawLine(cx + (float) Math.cos(a) * inner, cy + (float) Math.sin(a) * inner,
                    cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r, indicatorPaint);
            if (main && indicatorText) {
                indicatorPaint.setColor(indicatorTextColor);
                indicatorPaint.setTextSize(r / 10);
                indicatorPaint.setTextAlign(Paint.Align.CENTER);
                int value = getMax() * (i / (dashLength + 1)) / steps;
                canvas.drawText(value + indicatorUnit, cx + (float) Math.cos(a) * r * 0.8f, cy + (float) Math.sin(a) * r * 0.8f, indicatorPaint);
            }
        }
    }
}
