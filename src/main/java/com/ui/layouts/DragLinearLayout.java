package com.ui.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout whose rows can be reordered by dragging them by their handle. Children
 * added with addDragView move with the finger and swap places with the neighbour they pass.
 */
public class DragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        void onDragStarted();

        void onDragFinished();

        void onViewDragged(View view);

        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private OnViewSwapListener swapListener;
    private View dragged;
    private float lastY;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnViewSwapListener(OnViewSwapListener listener) {
        swapListener = listener;
    }

    /**
     * Adds child at the end (unless it is a child already); touching dragHandle starts a drag of child.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addDragView(final View child, View dragHandle) {
        if (child.getParent() != this)
            addView(child);
        dragHandle.setOnTouchListener((v, event) -> onHandleTouch(child, event));
    }

    protected boolean onHandleTouch(View child, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = child;
                lastY = event.getRawY();
                requestDisallowInterceptTouchEvent(true);
                if (swapListener != null)
                    swapListener.onDragStarted();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged == null)
                    return false;
                dragged.setTranslationY(dragged.getTranslationY() + event.getRawY() - lastY);
                lastY = event.getRawY();
                if (swapListener != null)
                    swapListener.onViewDragged(dragged);
                swapIfPassed();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged == null)
                    return false;
                dragged.setTranslationY(0);
                dragged = null;
                requestDisallowInterceptTouchEvent(false);
                if (swapListener != null)
                    swapListener.onDragFinished();
                return true;
        }
        return false;
    }

    /**
     * Swaps the dragged row with the row above or below once its centre has passed that row's centre.
     * The row is detached and attached again, not removed, so its touch goes on and no add or remove is seen.
     */
    private void swapIfPassed() {
        int index = indexOfChild(dragged);
        float centre = dragged.getTop() + dragged.getTranslationY() + dragged.getHeight() / 2f;
        int other = -1;
        if (index > 0) {
            View above = getChildAt(index - 1);
            if (centre < above.getTop() + above.getHeight() / 2f)
                other = index - 1;
        }
        if (other < 0 && index < getChildCount() - 1) {
            View below = getChildAt(index + 1);
            if (centre > below.getTop() + below.getHeight() / 2f)
                other = index + 1;
        }
        if (other < 0)
            return;
        View otherView = getChildAt(other);
        // keeps the row under the finger: its new slot starts where the row above began, or ends where the row below ended
        dragged.setTranslationY(dragged.getTranslationY() - (other < index ? otherView.getTop() - dragged.getTop() : otherView.getBottom() - dragged.getBottom()));
        detachViewFromParent(dragged);
        attachViewToParent(dragged, other, dragged.getLayoutParams());
        requestLayout();
        if (swapListener != null)
            swapListener.onSwap(dragged, index, otherView, other);
    }
}
