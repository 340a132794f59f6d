package com.nio.core.frontpanel.layouts.extended_layouts;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * The shared drag-to-reorder layout (com.ui.layouts.DragLinearLayout) for the scroll front panel:
 * touching a child's handle also selects it, and its listener hears of swaps, the end of a drag and
 * the number of children.
 */
public class DragLinearLayout extends com.ui.layouts.DragLinearLayout {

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

    public DragLinearLayout(Context context) {
        super(context);
    }

    public void setOnViewSwapListener(final ViewSwapListener listener) {
        mListener = listener;
        setOnViewSwapListener(new OnViewSwapListener() {
            @Override
            public void onDragStarted() {
            }

            @Override
            public void onDragFinished() {
                listener.onRefreshSelection();
            }

            @Override
            public void onViewDragged(View view) {
            }

            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                listener.onSwap(firstView, secondPosition, secondView, firstPosition);
                listener.onOrderChanged();
            }
        });
    }

    public void removeDragView(View child) {
        removeView(child);
    }

    @Override
    protected boolean onHandleTouch(View child, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mListener != null)
                mListener.onViewSelected(child);
            if (!Enable_Dragable)
                return false;
        }
        return super.onHandleTouch(child, event);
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
        if (mListener != null)
            mListener.onChildCountChanged(getChildCount());
    }
}
