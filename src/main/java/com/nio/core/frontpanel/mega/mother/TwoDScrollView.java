package com.nio.core.frontpanel.mega.mother;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the MotherPage and scrolls it both horizontally and vertically. The child is measured at
 * its own size, larger than this view if it needs. While scrollable, a drag on the page moves the
 * visible area; the lock button of the front panel switches that off.
 */
public class TwoDScrollView extends FrameLayout {

    /**
     * Set by the front panel when the applet runs. Scrolling by drag still follows isScrollable.
     */
    public Boolean RunMode = false;

    private boolean scrollable = true;
    private float lastX, lastY;
    private boolean dragging;
    private final int touchSlop;

    public TwoDScrollView(Context context) {
        this(context, null);
    }

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    /**
     * Scrolls so that the given content point is the top left corner, kept inside the content.
     */
    public void scrollToPosition(int x, int y) {
        scrollTo(x, y);
    }

    public void scrollByDelta(int dx, int dy) {
        scrollTo(getScrollX() + dx, getScrollY() + dy);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (getChildCount() == 0) {
            super.scrollTo(x, y);
            return;
        }
        View child = getChildAt(0);
        int maxX = Math.max(0, (int) (child.getWidth() * child.getScaleX()) - getWidth());
        int maxY = Math.max(0, (int) (child.getHeight() * child.getScaleY()) - getHeight());
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }

    /**
     * Scales the child around the given point of its own coordinates.
     */
    public void setScaleChild(float scale, int pivotX, int pivotY) {
        if (getChildCount() == 0 || scale <= 0 || Float.isInfinite(scale) || Float.isNaN(scale))
            return;
        View child = getChildAt(0);
        child.setPivotX(pivotX);
        child.setPivotY(pivotY);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollByDelta((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            default:
                dragging = false;
                return true;
        }
    }
}
