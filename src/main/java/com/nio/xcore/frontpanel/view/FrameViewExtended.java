package com.nio.xcore.frontpanel.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.nio.xcore.frontpanel.touch.Draggability;
import com.nio.xcore.frontpanel.touch.DraggableInterface;

/** A wrapper around a FrameLayout to give us the ability to handle drag and touch events
 *
 */

public class FrameViewExtended extends FrameLayout implements DraggableInterface {

    Draggability mDraggability;

    public void setCardChangeListener(CardChangeListener cardChangeListener) {
        this.cardChangeListener = cardChangeListener;
    }

    public interface CardChangeListener{

        void onSizeChange(FrameViewExtended view,int w,int h);
    }

    @Override
    public void setDraggability(Draggability mDraggability) {
        // Kept by reference; flipping the shared flag changes interception with no further call.
        this.mDraggability = mDraggability;
    }

    CardChangeListener cardChangeListener;

    public FrameViewExtended(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (cardChangeListener != null) {
            cardChangeListener.onSizeChange(this, w, h);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Without a Draggability, FrameLayout's own interception decides. Returning true sends the
        // rest of the gesture to this view instead of its children.
        if(mDraggability!=null){
            //Intercept touch events from the children while draggable,
            //otherwise let them pass to the children
            return mDraggability.Draggable;
        }

        return super.onInterceptTouchEvent(ev);

    }

}
