/*
 * Each drag event on a section or MotherPage goes through a fixed path. Enter and exit events
 * first go to the intercept listener of the owning MotherPage, and then switch the background. A
 * drop either creates a module through the static ModuleCreator or re-parents the dragged view.
 * The end of the drag makes the view visible again. The normalShape field is shared between
 * events: entering a section overwrites it, and a later exit or drop restores from it.
 * setAddItemInterface must be called before a drop for ClassInfo-tagged views to create modules.
 */
package com.nio.core.frontpanel.mega.drag;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nio.core.classinfo.ClassInfo;
import com.nio.core.frontpanel.mega.mother.MotherPage;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.module.callback.ModuleCreator;

/**
 * Drop target for sections and MotherPage. It highlights on enter and restores the background on
 * exit or drop. On drop it either creates a module from a ClassInfo tag or moves the dragged view.
 */
public class SectionDragListener implements View.OnDragListener {
    Drawable normalShape;
    Drawable enterShape;

    /**
     * Static, so one creator serves every listener instance. While it is null, ClassInfo-tagged
     * drops fall through to the move logic below.
     */
    static ModuleCreator mAddItemInterface;

    public SectionDragListener(Drawable normalShape, Drawable enterShape) {
        this.normalShape = normalShape;
        this.enterShape = enterShape;
    }

    public static void setAddItemInterface(ModuleCreator addItemInterface) {
        mAddItemInterface = addItemInterface;
    }

    @Override
    public boolean onDrag(View dropedView, DragEvent event) {
        int action = event.getAction();
        if (action == DragEvent.ACTION_DRAG_ENTERED || action == DragEvent.ACTION_DRAG_EXITED) {
            if (dropedView instanceof SectionInterface) {
                SectionInterface sectionInterface = (SectionInterface) dropedView;
                // The section's current background is captured before it is replaced with
                // enterShape, so exit and drop restore that background rather than the constructor
                // value.
                if (action == DragEvent.ACTION_DRAG_ENTERED) normalShape = sectionInterface.getViewGroup().getBackground();
                // Any exception from the parent lookup chain or the intercept listener is printed
                // and swallowed, so the background switch below still runs.
                try {
                    if (sectionInterface.getFrameParent().getMotherParent().getInterceptOnDragListener() != null)
                        sectionInterface.getFrameParent().getMotherParent().getInterceptOnDragListener().onDrag(dropedView, event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (dropedView instanceof MotherPage) {
                MotherPage motherPage = (MotherPage) dropedView;
                if (motherPage.getInterceptOnDragListener() != null)
                    motherPage.getInterceptOnDragListener().onDrag(dropedView, event);
            }
        }
        Log.v("SectionDragListener", "dropedView= " + dropedView + "     Action=" + event.getAction());
        // Handles each of the expected events
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                // Shows the enter background, indicates a potential drop target
                dropedView.setBackground(enterShape);
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                // Restores the normal background on exit
                dropedView.setBackground(normalShape);
                break;

            case DragEvent.ACTION_DROP:

                // Restores the normal background on drop
                dropedView.setBackground(normalShape);
                // The local state is the view passed to startDrag; ItemTouchListener passes the
                // touched view itself.
                View child = (View) event.getLocalState();
                Log.v("child", "ACTION_DROP=" + child);
                Log.v("child", "child.getTag()=" + child.getTag());

                int targetLocation[] = {0, 0};
                dropedView.getLocationOnScreen(targetLocation);
                // Event coordinates are relative to the drop target. Subtracting half the child's
                // size, using integer division, gives a top-left that centers the child under the
                // finger: a drop at (300, 200) of a 100x40 child gives (250, 180).
                float x_diff = event.getX() - child.getMeasuredWidth() / 2;
                float y_diff = event.getY() - child.getMeasuredHeight() / 2;


                ViewGroup childParent = (ViewGroup) child.getParent();
                // A ClassInfo tag means a new module is created by class name at the offset, with
                // a null section when the drop lands on a MotherPage. The dragged view itself is
                // not moved, and the early return skips the move logic.
                if (mAddItemInterface != null && child.getTag() != null && child.getTag() instanceof ClassInfo){

                    SectionInterface sectionInterface = null;
                    MotherPage motherPage =null;
                    if (dropedView instanceof SectionInterface){
                        sectionInterface=(SectionInterface)dropedView;
                        motherPage = sectionInterface.getFrameParent().getMotherParent();
                    }else if(dropedView instanceof MotherPage){
                        sectionInterface=null;
                        motherPage =(MotherPage)dropedView;
                    }

                    mAddItemInterface.addModuleByName(childParent.getContext(),motherPage,sectionInterface, ((ClassInfo) child.getTag()).getClassName(),x_diff,y_diff,0,0);
                    return true;
                }
                if (dropedView instanceof SectionInterface) {
                    SectionInterface sectionInterface = (SectionInterface) dropedView;
                    // A drop inside the child's current section calls resizeView with the offsets.
                    // A drop from elsewhere first detaches the child from its old parent and then
                    // calls translateView, whatever the detach returned.
                    if (childParent == dropedView) {
                        sectionInterface.resizeView(child,x_diff,y_diff);
                    } else {
                        removeFromParent(childParent, child);
                        sectionInterface.translateView(child,x_diff,y_diff);
                    }
                }
                if (dropedView instanceof MotherPage) {
                    MotherPage motherPage = (MotherPage) dropedView;
                    // On a MotherPage the child is placed, at its current width and height, only
                    // when its old parent was a section or a MotherPage and the detach happened.
                    if (removeFromParent(childParent, child)) {
                        motherPage.placeView(child,x_diff,y_diff,child.getWidth(),child.getHeight());
                    }
                }

                return true;

            case DragEvent.ACTION_DRAG_ENDED:
                View child_exited = (View) event.getLocalState();
                if (child_exited != null) {
                    // No matter what happened we want to redisplay the dropped view
                    child_exited.post(new Runnable() {
                        @Override
                        public void run() {
                            child_exited.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;

            // An unknown action type was received.
            default:
                break;

        }
        // Returning true for ACTION_DRAG_STARTED and the other actions keeps this view receiving
        // the rest of the drag's events.
        return true;
    }

    /**
     * Returns whether the child was detached. It is false when the parent is neither a section nor
     * a MotherPage.
     */
    private boolean removeFromParent(ViewGroup childParent, View child) {
        // Sections detach the child through detachView and MotherPage through removeView. Any
        // other parent leaves the child attached and returns false.
        if (childParent instanceof SectionInterface) {
            ((SectionInterface) childParent).detachView(child);
            return true;
        }
        if (childParent instanceof MotherPage) {
            MotherPage motherPage = (MotherPage) childParent;
            motherPage.removeView(child);
            return true;
        }
        return false;
    }

}
