/*
 * Shows a section as a blueprint-styled constraint editing surface, drawing on a hardware layer
 * over a fixed opaque background with white connection paints. When LinkViewGroup is set, it
 * drives both measuring and touch: the view copies LinkViewGroup's measured size within the
 * parent's limits, and it swallows touches while LinkViewGroup reports run mode. A section is
 * attached through setSectionParent and read back with getSectionParent. Calling refresh after
 * changes re-runs layout and drawing.
 */
package com.nio.core.frontpanel.mega.blueprints;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nio.core.frontpanel.mega.blueprints.host.SectionHost;
import com.nio.core.frontpanel.mega.constraint.ConstraintDrawer;
import com.nio.core.frontpanel.mega.sections.ConstraintSection;
import com.nio.core.frontpanel.mega.sections.SectionInterface;

public class BluePrintConstraintDrawerLayout extends ConstraintDrawer implements SectionHost<ConstraintSection> {
    SectionInterface sectionInterface;

    public BluePrintConstraintDrawerLayout(Context context) {
        this(context, null);
    }

    public BluePrintConstraintDrawerLayout(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so every constructor ends in the three-argument one and gets
        // the same styling.
        this(context, attrs, -1);
    }

    public BluePrintConstraintDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateParentBlueprint();
    }

    private void updateParentBlueprint() {
        // The layer uses a new default Paint, so the layer adds no alpha, color filter or blend of
        // its own.
        setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());

        setBackgroundColor(0xFF455A64);
    }

    @Override
    protected void onPaintsChanged(Paint backLine, Paint ball) {
        // Both paints become white, with the ball at alpha 150 of 255, and the line stroke is set
        // to twice the ball's stroke width, read after the ball is updated.
        ball.setColor(Color.WHITE);

        ball.setAlpha(150);

        ball.setAlpha((150));
        backLine.setColor(Color.WHITE);
        backLine.setStrokeWidth(2 * ball.getStrokeWidth());
    }

    public SectionInterface getSectionParent() {
        return sectionInterface;
    }

    @Override
    public void setSectionParent(SectionInterface s) {
        sectionInterface = s;
    }

    @Override
    public void refresh() {
        // Layout is requested before invalidating so the LinkViewGroup-based size in onMeasure is
        // recomputed as well as redrawn.
        requestLayout();
        invalidate();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The touch is consumed only in run mode, and LinkViewGroup is asked to stop its parents
        // intercepting the rest of the gesture; in every other case the event passes on.
        if (LinkViewGroup != null && LinkViewGroup.getRunModeSection()) {
            LinkViewGroup.requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (LinkViewGroup != null) {
            // LinkViewGroup's measured size is the preferred size, clamped by the spec. For
            // example, with 800x600 measured, width AT_MOST 500 and height EXACTLY 300, the result
            // is 500x300; UNSPECIFIED keeps 800 or 600.
            int mySize[] = {LinkViewGroup.getMeasuredWidth(), LinkViewGroup.getMeasuredHeight()};
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int finalSizeX = mySize[0];
            int finalSizeY = mySize[1];
            if (widthMode == MeasureSpec.EXACTLY) {
                finalSizeX = widthSize;
            } else if (widthMode == MeasureSpec.AT_MOST) {
                finalSizeX = Math.min(mySize[0], widthSize);
            }
            if (heightMode == MeasureSpec.EXACTLY) {
                finalSizeY = heightSize;
            } else if (heightMode == MeasureSpec.AT_MOST) {
                finalSizeY = Math.min(mySize[1], heightSize);
            }
            this.setMeasuredDimension(finalSizeX, finalSizeY);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean getAlwaysShowConstraints() {
        // Returns true unconditionally for this subclass, whatever the parent would decide.
        return true;
    }

    @Override
    public View getView() {
        return this;
    }


}
