/*
 * ViewPager that takes a move gesture away from its children only when exactly three fingers are
 * down, and leaves every other event to the normal ViewPager interception.
 */
package nio.runtime.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPager_Runtime extends ViewPager {
    public ViewPager_Runtime(Context context) {
        super(context);
    }

    public ViewPager_Runtime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Move events are intercepted only for three-finger gestures */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int touches = ev.getPointerCount();
        if (ev.getAction() != MotionEvent.ACTION_MOVE)
            return super.onInterceptTouchEvent(ev);
        // A move with one, two or four pointers returns false, so child views keep the gesture.
        return touches == 3;
    }
}
