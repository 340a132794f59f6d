package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Croller knob library (not served by any registry): a round knob that draws its
 * circles, progress arc and label, turns with a drag and reports the progress to its listener.
 * Only the members the knob block calls.
 */
public class Croller extends View {

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private onProgressChangedListener listener;
    private int progress, min, max = 100;
    private boolean antiClockwise, continuous = true;
    private String label = "";
    private int indicatorColor = 0xFF1E88E5, mainCircleColor = 0xFFEEEEEE, backCircleColor = 0xFFBDBDBD;
    private int primaryColor = 0xFF1E88E5, secondaryColor = 0xFFE0E0E0, labelColor = 0xFF212121;
    private float mainRadius = -1, backRadius = -1, indicatorWidth = 6, primarySize = 10, secondarySize = 4, labelSize = 36;

    public Croller(Context context) {
        super(context);
    }

    public void setProgress(int progress) {
        int p = Math.max(min, Math.min(max, progress));
        if (p != this.progress) {
            this.progress = p;
            if (listener != null) listener.onProgressChanged(p);
        }
        invalidate();
    }

    public int getProgress() { return progress; }
    public void setMin(int min) { this.min = min; invalidate(); }
    public void setMax(int max) { this.max = max; invalidate(); }
    public void setAntiClockwise(boolean antiClockwise) { this.antiClockwise = antiClockwise; invalidate(); }
    public void setIsContinuous(boolean continuous) { this.continuous = continuous; invalidate(); }
    public void setLabel(String label) { this.label = label == null ? "" : label; invalidate(); }
    public void setIndicatorColor(int c) { indicatorColor = c; invalidate(); }
    public void setMainCircleColor(int c) { mainCircleColor = c; invalidate(); }
    public void setBackCircleColor(int c) { backCircleColor = c; invalidate(); }
    public void setProgressPrimaryColor(int c) { primaryColor = c; invalidate(); }
    public void setProgressSecondaryColor(int c) { secondaryColor = c; invalidate(); }
    public void setMainCircleRadius(float r) { mainRadius = r; invalidate(); }
    public void setBackCircleRadius(float r) { backRadius = r; invalidate(); }
    public void setIndicatorWidth(float w) { indicatorWidth = w; invalidate(); }
    public void setProgressSecondaryCircleSize(float s) { secondarySize = s; invalidate(); }
    public void setProgressPrimaryCircleSize(float s) { primarySize = s; invalidate(); }
    public void setLabelSize(float s) { labelSize = s; invalidate(); }
    public void setLabelColor(int c) { labelColor = c; invalidate(); }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Fraction 0..1 of the range that the progress covers. */
    private float fraction() {
        return max > min ? (progress - min) / (float) (max - min) : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - primarySize;
        if (r <= 0) return;
        float back = backRadius > 0 ? Math.min(backRadius, r) : r * 0.8f;
        float main = mainRadius > 0 ? Math.min(mainRadius, back) : back * 0.85f;
        arc.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(continuous ? secondarySize : primarySize);
        paint.setColor(secondaryColor);
        canvas.drawArc(arc, 135, 270, false, paint);
        paint.setStrokeWidth(primarySize);
        paint.setColor(primaryColor);
        float sweep = 270 * fraction();
        canvas.drawArc(arc, antiClockwise ? 45 - sweep : 135, sweep, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backCircleColor);
        canvas.drawCircle(cx, cy, back, paint);
        paint.setColor(mainCircleColor);
        canvas.drawCircle(cx, cy, main, paint);
        double angle = Math.toRadians(antiClockwise ? 45 - sweep : 135 + sweep);
        paint.setColor(indicatorColor);
        paint.setStrokeWidth(indicatorWidth);
        canvas.drawLine(cx + (float) Math.cos(angle) * main * 0.4f, cy + (float) Math.sin(angle) * main * 0.4f,
                cx + (float) Math.cos(angle) * main * 0.9f, cy + (float) Math.sin(angle) * main * 0.9f, paint);
        paint.setColor(labelColor);
        paint.setTextSize(labelSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, cx, cy + r + labelSize / 2f > getHeight() ? cy : cy + r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // the angle of the touch, measured from the start of the 270 degree scale
            double deg = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
            double fromStart = antiClockwise ? (45 - deg + 360) % 360 : (deg - 135 + 360) % 360;
            if (fromStart <= 270) setProgress(min + (int) Math.round(fromStart / 270 * (max - min)));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
