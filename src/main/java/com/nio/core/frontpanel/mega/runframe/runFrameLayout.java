/*
 * A full-size overlay that shows one frame's view group at a time. showFrame adopts a frame, adds
 * its view group so it fills the overlay, and makes the overlay visible. hideFrame removes the
 * view group, hides the overlay and hands the frame back. mFrameInterface is the shared state:
 * while it holds a frame, further showFrame calls are refused, so callers must hide before showing
 * another frame. The close button sends the exit request to the held frame's mother parent, and
 * hideFrame notifies the registered RunFrameModeListener.
 */
package com.nio.core.frontpanel.mega.runframe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.nio.core.frontpanel.mega.frames.FrameInterface;

import nio.core_nio.R;

public class runFrameLayout extends FrameLayout {

    /**
     * Notified from hideFrame; while it is null, hiding proceeds without a callback.
     */
    RunFrameModeListener mRunFrameModeInterface;

    public void setRunFrameModeInterface(RunFrameModeListener runFrameModeInterface) {
        mRunFrameModeInterface = runFrameModeInterface;
    }

    /**
     * The frame currently shown, or null when the overlay is empty; only showFrame sets it and
     * only hideFrame clears it.
     */
    FrameInterface mFrameInterface;
    /**
     * Set true at the start of every showFrame call and false at the start of every hideFrame
     * call; nothing in this class reads it.
     */
    Boolean Showing = false;

    public runFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public runFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public runFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Inflates the layout into this view, wires the close button and starts hidden; being
     * clickable makes the overlay consume touches, so they don't reach views beneath it.
     */
    private void initView() {
        setFocusable(true);
        setClickable(true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.runframelayout, this, true);
        View closeButton = findViewById(R.id.floatingActionButton_close_runframe);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no frame shown the click does nothing; otherwise the exit goes to the
                // frame's mother parent instead of calling hideFrame here.
                if (mFrameInterface == null)
                    return;
                mFrameInterface.getMotherParent().exitRunFrame();
            }
        });
        // Starts GONE; only showFrame makes it visible.
        setVisibility(GONE);
    }

    /**
     * Shows the close button when the argument is true, and hides it otherwise.
     */
    public void setCloseButtonVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button also gives up its layout space.
        View closeBtn = findViewById(R.id.floatingActionButton_close_runframe);
        closeBtn.setVisibility(visible ? VISIBLE : GONE);
    }




    /**
     * Returns false and leaves the view as it is when a frame is already held; otherwise stores
     * the frame, adds its view group and returns true.
     */
    public boolean showFrame(FrameInterface frame) {
        Showing = true;
        if (mFrameInterface != null)
            return false;
        Log.v("RunFrameLayout", " ShowFrame " + "  frame=" + frame);

        setVisibility(VISIBLE);
        mFrameInterface = frame;

        ViewGroup mFrameView = mFrameInterface.getViewGroup();
        // Together with x and y reset to 0, the frame fills the overlay from the top-left corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mFrameView.setX(0f);
        mFrameView.setY(0f);
        // addView throws if the view group still has another parent, so callers must detach it
        // from its previous container first.
        addView(mFrameView, params);
        // For a ConstraintLayout, a layout pass is requested, then its current constraints are
        // cloned into a ConstraintSet and applied back, which rewrites each child's constraint
        // params inside the new parent.
        if(mFrameView instanceof ConstraintLayout)
        {
            mFrameView.requestLayout();
            mFrameView.forceLayout();
            mFrameView.invalidate();
            ConstraintSet cs = new ConstraintSet();
            ConstraintLayout view = (ConstraintLayout)mFrameView;
            cs.clone(view);
            cs.applyTo(view);
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Notifies the listener and hides the overlay on every call. If a frame is held, it then
     * removes the frame's view group, returns the frame and clears the slot so showFrame accepts a
     * new one; with nothing shown it returns null.
     */
    public FrameInterface hideFrame() {
        Showing = false;
        if(mRunFrameModeInterface != null)
            mRunFrameModeInterface.onRunFrameHidden();
        setVisibility(GONE);
        if (mFrameInterface == null) return null;
        removeView(mFrameInterface.getViewGroup());
        FrameInterface f = mFrameInterface;
        mFrameInterface = null;
        return f;
    }
}
