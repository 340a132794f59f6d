/*
 * Turns touches on a RecyclerView into item click and long-press callbacks. Each callback carries
 * the child view, its adapter position and the view's tag. A GestureDetector decides which gesture
 * occurred. A single tap fires onItemClick from interception, plays the click sound and consumes
 * the event. A long press fires from the detector's own callback.
 */
package nio.runtime.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener<T> implements RecyclerView.OnItemTouchListener {

    /**
     * Raw type, so the tag is passed to the listener unchecked. A null listener disables both
     * callbacks.
     */
    private ItemClickListener mListener;
    GestureDetector mGestureDetector;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, ItemClickListener<T> listener){
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Returning true makes the detector report the tap, which triggers the click in
                // onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if(childView!=null && mListener!=null){
                    // The position is RecyclerView.NO_POSITION when the view has no adapter
                    // position.
                    mListener.onItemLongClick(childView,recyclerView.getChildAdapterPosition(childView),childView.getTag());
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // Short-circuiting means the detector sees an event only when a child is under it and a
        // listener is set.
        if(childView!=null && mListener!=null && mGestureDetector.onTouchEvent(motionEvent)){
            mListener.onItemClick(childView,recyclerView.getChildAdapterPosition(childView),childView.getTag());
            recyclerView.playSoundEffect(SoundEffectConstants.CLICK);
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) { }
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) { }




}
