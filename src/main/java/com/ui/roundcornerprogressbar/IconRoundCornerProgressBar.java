package com.ui.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A round-corner progress bar with an icon in front of the bar. A tap on the icon is reported to
 * the icon click listener.
 */
public class IconRoundCornerProgressBar extends RoundCornerProgressBar {

    public interface OnIconClickListener {
        void onIconClick();
    }

    private Drawable icon;
    private int iconSize = 48, iconPadding = 8, iconBackgroundColor = 0xFF757575;
    private OnIconClickListener iconClickListener;

    public IconRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconImageDrawable(Drawable drawable) { icon = drawable; invalidate(); }
    public void setIconSize(int size) { iconSize = size; invalidate(); }
    public void setIconPadding(int padding) { iconPadding = padding; invalidate(); }
    public void setIconBackgroundColor(int color) { iconBackgroundColor = color; invalidate(); }
    public void setOnIconClickListener(OnIconClickListener listener) { iconClickListener = listener; }

    private int iconBox() {
        return Math.min(iconSize + 2 * iconPadding, getHeight() > 0 ? Math.max(getHeight(), iconSize) : iconSize + 2 * iconPadding);
    }

    @Override
    protected float barLeft() {
        return getPaddingLeft() + iconBox();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int box = iconBox();
        paint.setColor(iconBackgroundColor);
        canvas.drawRect(getPaddingLeft(), 0, getPaddingLeft() + box, getHeight(), paint);
        if (icon != null) {
            int l = getPaddingLeft() + (box - iconSize) / 2, t = (getHeight() - iconSize) / 2;
            icon.setBounds(l, t, l + iconSize, t + iconSize);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getX() < barLeft()) {
            if (event.getAction() == MotionEvent.ACTION_UP && iconClickListener != null) iconClickListener.onIconClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
