package com.nio.core.frontpanel.layouts.extended_layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * A vertical LinearLayout whose children can be reordered by dragging their handle: a child that
 * is dragged past the middle of a neighbour swaps places with it.
 */
public class DragLinearLayout extends LinearLayout {

    public interface ViewSwapListener {
        void onViewSelected(View view);

        void onSwap(View draggedView, int position, View swapWithView, int swapWithPosition);

        void onRefreshSelection();

        void onOrderChanged();

        void onChildCountChanged(int childsCount);
    }

    /**
     * While false, handles do not start a drag.
     */
    public boolean Enable_Dragable = true;

    private ViewSwapListener mListener;
    private final HashMap<View, View> handles = new HashMap<>();
    private View draggedView;
    private float lastRawY;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnViewSwapListener(ViewSwapListener listener) {
        mListener = listener;
    }

    /**
     * Adds the child at the end; touching dragHandle (the child itself, or a view inside it)
     * selects it and drags it.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addDragView(final View child, View dragHandle) {
        if (child.getParent() != this)
            addView(child);
        handles.put(child, dragHandle);
        dragHandle.setOnTouchListener((v, event) -> onHandleTouch(child, event));
    }

    public void removeDragView(View child) {
        View handle = handles.remove(child);
        if (handle != null)
            handle.setOnTouchListener(null);
        removeView(child);
    }

    private boolean onHandleTouch(View child, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null)
                    mListener.onViewSelected(child);
                if (!Enable_Dragable)
                    return false;
                draggedView = child;
                lastRawY = event.getRawY();
                requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedView == null)
                    return false;
                float dy = event.getRawY() - lastRawY;
                int index = indexOfChild(draggedView);
                int target = -1;
                if (dy > 0 && index < getChildCount() - 1 && dy > getChildAt(index + 1).getHeight() / 2f)
                    target = index + 1;
                else if (dy < 0 && index > 0 && -dy > getChildAt(index - 1).getHeight() / 2f)
                    target = index - 1;
                if (target >= 0) {
                    View other = getChildAt(target);
                    detachViewFromParent(draggedView);
                    attachViewToParent(draggedView, target, draggedView.getLayoutParams());
                    requestLayout();
                    lastRawY = event.getRawY();
                    if (mListener != null) {
                        mListener.onSwap(draggedView, target, other, index);
                        mListener.onOrderChanged();
                    }
                }
                return true;
            default:
                if (draggedView != null && mListener != null)
                    mListener.onRefreshSelection();
                draggedView = null;
                requestDisallowInterceptTouchEvent(false);
                return true;
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mListener != null)
            mListener.onChildCountChanged(getChildCount());
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        handles.remove(child);
        if (mListener != null)
            mListener.onChildCountChanged(getChildCount());
    }
}
