/*
 * CardView that lets a Draggability object decide whether it takes touch events away from its
 * children. Without one it behaves like a normal CardView.
 */
package com.nio.core.frontpanel.layouts.extended_layouts;

import android.content.Context;
import android.view.MotionEvent;

import androidx.cardview.widget.CardView;

import com.nio.xcore.frontpanel.touch.Draggability;
import com.nio.xcore.frontpanel.touch.DraggableInterface;

public class CardViewExtended  extends CardView implements DraggableInterface {
    public CardViewExtended(Context context) {
        super(context);

    }

    Draggability  mDraggability;
    @Override
    public void setDraggability(Draggability draggability) {
        mDraggability=draggability;


    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When a Draggability is set, its Draggable flag alone decides interception, so true sends
        // every gesture to this card instead of its children.
        if(mDraggability!=null)
        {

            return mDraggability.Draggable;
        }
        else
            return super.onInterceptTouchEvent(event);

    }

    CardChangeListener cardChangeListener;
    public void setCardChangeListener(CardChangeListener cardChangeListener) {
        this.cardChangeListener = cardChangeListener;
    }

    public interface CardChangeListener {


    }
}
