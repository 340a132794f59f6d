package com.lornenor.widget.gages.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.lornenor.widget.gages.SwitchDrawables;

import java.util.ArrayList;
import java.util.List;

/**
 * A speedometer: an arc of ticks with labels, coloured ranges, a needle at the current speed, the
 * units text, and a row of indicator icons (each shown in its ON or OFF drawable).
 */
public class SpeedometerGauge extends View {

    /** Gives the text of the label drawn at a major tick. */
    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    private static class ColoredRange {
        final double begin, end;
        final int color;

        ColoredRange(double begin, double end, int color) {
            this.begin = begin;
            this.end = end;
            this.color = color;
        }
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ticksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint colorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<ColoredRange> ranges = new ArrayList<>();
    private List<SwitchDrawables> listIcons = new ArrayList<>();
    private LabelConverter labelConverter;
    private double maxSpeed = 100, speed;
    private double majorTickStep = 20;
    private int minorTicks = 1;
    private String unitsText = "";
    private int defaultColor = 0xFF9E9E9E;
    private float sweepAngle = 180;

    public SpeedometerGauge(Context context) {
        super(context);
        backgroundPaint.setColor(0xFF424242);
        backgroundInnerPaint.setColor(0xFF212121);
        needlePaint.setColor(0xFFFF5722);
        needlePaint.setStrokeWidth(dpToPx(5));
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        ticksPaint.setColor(0xFFFFFFFF);
        ticksPaint.setStrokeWidth(dpToPx(1));
        ticksPaint.setStyle(Paint.Style.STROKE);
        txtPaint.setColor(0xFFFFFFFF);
        txtPaint.setTextSize(dpToPx(12));
        txtPaint.setTextAlign(Paint.Align.CENTER);
        colorLinePaint.setStyle(Paint.Style.STROKE);
        colorLinePaint.setStrokeWidth(dpToPx(5));
        maskPaint.setColor(0x00000000);
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public double getSpeed() { return speed; }
    public void setSpeed(double speed) { this.speed = Math.max(0, Math.min(maxSpeed, speed)); postInvalidate(); }
    public void setMaxSpeed(double maxSpeed) { if (maxSpeed > 0) this.maxSpeed = maxSpeed; invalidate(); }
    public void setMajorTickStep(double step) { if (step > 0) majorTickStep = step; invalidate(); }
    public void setMinorTicks(int minorTicks) { this.minorTicks = Math.max(0, minorTicks); invalidate(); }
    public void setUnitsText(String unitsText) { this.unitsText = unitsText == null ? "" : unitsText; invalidate(); }
    public void setLabelConverter(LabelConverter labelConverter) { this.labelConverter = labelConverter; invalidate(); }
    public void setDefaultColor(int color) { defaultColor = color; invalidate(); }
    public void setSweepAngle(float sweepAngle) { this.sweepAngle = Math.max(10, Math.min(360, sweepAngle)); invalidate(); }

    public void addColoredRange(double begin, double end, int color) {
        ranges.add(new ColoredRange(Math.max(0, begin), Math.min(maxSpeed, end), color));
        invalidate();
    }

    public Paint getBackgroundPaint() { return backgroundPaint; }
    public Paint getBackgroundInnerPaint() { return backgroundInnerPaint; }
    public Paint getNeedlePaint() { return needlePaint; }
    public Paint getTicksPaint() { return ticksPaint; }
    public Paint getColorLinePaint() { return colorLinePaint; }
    public Paint getMaskPaint() { return maskPaint; }

    public List<SwitchDrawables> getListIcons() { return listIcons; }

    public void setListIcons(List<SwitchDrawables> listIcons) {
        this.listIcons = listIcons == null ? new ArrayList<SwitchDrawables>() : listIcons;
        invalidate();
    }

    private float angleOf(double value) {
        return 90 + (360 - sweepAngle) / 2 + (float) (value / maxSpeed) * sweepAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - dpToPx(2);
        if (r <= 0) return;
        canvas.drawCircle(cx, cy, r, backgroundPaint);
        canvas.drawCircle(cx, cy, r * 0.92f, backgroundInnerPaint);
        float arcR = r * 0.8f;
        oval.set(cx - arcR, cy - arcR, cx + arcR, cy + arcR);
        colorLinePaint.setColor(defaultColor);
        canvas.drawArc(oval, angleOf(0), sweepAngle, false, colorLinePaint);
        for (ColoredRange range : ranges) {
            colorLinePaint.setColor(range.color);
            canvas.drawArc(oval, angleOf(range.begin), angleOf(range.end) - angleOf(range.begin), false, colorLinePaint);
        }
        double minorStep = minorTicks > 0 ? majorTickStep / (minorTicks + 1) : majorTickStep;
        for (double v = 0; v <= maxSpeed + 1e-9; v += minorStep) {
            boolean major = Math.abs(v / majorTickStep - Math.round(v / majorTickStep)) < 1e-6;
            double a = Math.toRadians(angleOf(v));
            float inner = major ? arcR * 0.85f : arcR * 0.92f;
            canvas.drawLine(cx + (float) Math.cos(a) * inner, cy + (float) Math.sin(a) * inner,
                    cx + (float) Math.cos(a) * arcR, cy + (float) Math.sin(a) * arcR, ticksPaint);
            if (major) {
                String label = labelConverter != null ? labelConverter.getLabelFor(v, maxSpeed) : String.valueOf((int) v);
                float lr = arcR * 0.7f;
                canvas.drawText(label, cx + (float) Math.cos(a) * lr, cy + (float) Math.sin(a) * lr + txtPaint.getTextSize() / 3, txtPaint);
            }
        }
        canvas.drawText(unitsText, cx, cy + arcR * 0.45f, txtPaint);
        double a = Math.toRadians(angleOf(speed));
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * arcR * 0.9f, cy + (float) Math.sin(a) * arcR * 0.9f, needlePaint);
        canvas.drawCircle(cx, cy, dpToPx(6), needlePaint);
        // indicator icons in a row under the centre
        int size = (int) dpToPx(24);
        int count = listIcons.size();
        float left = cx - count * size / 2f;
        for (int i = 0; i < count; i++) {
            SwitchDrawables icons = listIcons.get(i);
            Drawable d = icons.ON ? icons.drawableON : icons.drawableOFF;
            if (d == null) continue;
            int l = (int) (left + i * size), t = (int) (cy + arcR * 0.55f);
            d.setBounds(l, t, l + size, t + size);
            d.draw(canvas);
        }
        if (maskPaint.getColorFilter() != null) canvas.drawCircle(cx, cy, dpToPx(3), maskPaint);
    }
}
