/*
 * A FrameLayout that lifts itself while pressed: on touch-down it scales to 112% and moves up by
 * 6% of its measured height, and on release or cancel it animates back. Because it intercepts
 * every touch, child views never receive touch events, and each press reaches this container's own
 * onTouchEvent.
 */
package nio.runtime.home.LiveTime.adabter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

public class FrameLiveContainer extends FrameLayout {
    public FrameLiveContainer(Context context) {
        super(context);
    }

    public FrameLiveContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLiveContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // For a measured height of 500 px, the lift is 500 × -0.06 = -30 px.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            animate().scaleX(1.12f).scaleY(1.12f).translationY(this.getMeasuredHeight()*-0.06f).setInterpolator(new AccelerateInterpolator()).start();
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)


            animate().scaleX(1F).scaleY(1f).translationY(0).setInterpolator(new AccelerateInterpolator()).start();


        // Passing the event on lets the normal View click handling run, so a click listener set on
        // this frame still fires.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
