/*
 * Android drag listener that highlights a drop target while a drag hovers over it and, on drop,
 * forwards the dragged view's class name and a centred drop position to a callback. The callback
 * is one static field, so every listener instance shares it, and it must be set before a drop for
 * anything to be added. The dragged view is read from the drag event's local state, so drags must
 * be started with that view as local state.
 */
package com.nio.core.frontpanel.layouts.drop;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nio.core.classinfo.ClassInfo;
import com.nio.xcore.frontpanel.FrontPanel;

public class DragDropListener implements View.OnDragListener {
    Drawable enterShape;
    Drawable normalShape;
    /**
     * Static and shared by all instances, so the last call to setAddItemInterface wins everywhere.
     */
    static AddItemInterface mAddItemInterface;
    public DragDropListener(Drawable normalShape, Drawable enterShape ) {

        this.normalShape = normalShape;
        this.enterShape = enterShape;


    }

    public static void setAddItemInterface(AddItemInterface addItemInterface) {
        mAddItemInterface = addItemInterface;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:

                break;
            // Entering and exiting swap the target's background; a drop also restores the normal
            // shape.
            case DragEvent.ACTION_DRAG_ENTERED:
                v.setBackground(enterShape);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                v.setBackground(normalShape);
                break;
            case DragEvent.ACTION_DROP:
                // Dropped: hand the dragged item over to the add-item callback
                v.setBackground(normalShape);
                View child = (View) event.getLocalState();
                Log.v("child","ACTION_DROP="+child);
                Log.v("child","child.getTag()="+child.getTag());
                int[] location = new int[2];
                      v.getLocationOnScreen(location);
                // Shifts the drop point so the item is centred on the pointer; the halving uses
                // integer division, e.g. getX 300 and width 101 give 300 - 50 = 250.
                float xPosition = event.getX() -(child.getMeasuredWidth()/2);
                float yPosition = event.getY() - (child.getMeasuredHeight()/2);

                ViewGroup owner = (ViewGroup) child.getParent();
                // A missing callback, or a tag that is not a ClassInfo, ends the drop without
                // adding anything, yet onDrag still returns true.
                if (!(mAddItemInterface!=null&&v!=null&&child.getTag()!=null&&child.getTag() instanceof ClassInfo)) break;
                // Only a FrontPanel target gets an item.
                if(v instanceof FrontPanel)
                {
                    FrontPanel frontPanel=(FrontPanel)v;
                   mAddItemInterface.addItem(owner.getContext(),frontPanel,frontPanel.getBackPanel(),((ClassInfo)child.getTag()).getClassName(),xPosition,yPosition,200,200);
                }

                return true;
        }
        return true;
    }

}
