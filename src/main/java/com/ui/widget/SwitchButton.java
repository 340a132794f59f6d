package com.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An iOS-style toggle: a rounded track in the checked or unchecked colour with a round thumb.
 * A click flips the state and tells the listener.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private boolean showIndicator = true;
    private int checkedColor = 0xFF51D367;
    private int uncheckColor = 0xFFDDDDDD;
    private float borderWidth = 2;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
        invalidate();
    }

    public void setUncheckColor(int color) {
        uncheckColor = color;
        invalidate();
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (58 * d), widthMeasureSpec), resolveSize((int) (36 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = Math.min(getHeight(), getWidth() / 1.6f);
        float w = h * 1.6f;
        float top = (getHeight() - h) / 2f;
        rect.set(0, top, w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? checkedColor : uncheckColor);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        float r = h / 2 - borderWidth;
        float cx = checked ? w - h / 2 : h / 2;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, top + h / 2, r, paint);
        // a grey border of borderWidth round the track and the thumb, so a white track still shows
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, borderWidth));
        paint.setColor(0xFFBDBDBD);
        if (!checked) canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        canvas.drawCircle(cx, top + h / 2, r, paint);
        if (showIndicator) {
            // a small mark on the track: a bar when on, a ring when off
            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(Math.max(1, borderWidth));
            paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
            if (checked) canvas.drawRect(h / 2 - 1, top + h / 3, h / 2 + 1, top + 2 * h / 3, paint);
            else canvas.drawCircle(w - h / 2, top + h / 2, h / 8, paint);
        }
    }
}
