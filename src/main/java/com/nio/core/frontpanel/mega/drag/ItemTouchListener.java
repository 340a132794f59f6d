package com.nio.core.frontpanel.mega.drag;

import android.content.ClipData;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Starts a framework drag on touch-down and passes the touched view as local state, so drop
 * listeners can move it or read its tag.
 */
public class ItemTouchListener implements View.OnTouchListener {

    Boolean Enable = true;

    public void setEnable(Boolean enable) {
        Enable = enable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.v("ItemTouchListener  " + Enable, "onTouch  view=" + v);
        // When disabled, the touch is not consumed and other handlers receive it.
        if (!Enable) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.startDrag(ClipData.newPlainText("", ""),
                    new ScaledShadowBuilder(v),
                    v,
                    0);
            // The original view is hidden while its shadow moves. SectionDragListener makes it
            // visible again on ACTION_DRAG_ENDED.
            v.setVisibility(View.INVISIBLE);
            return true;
        } else {
            return false;
        }
    }

    public static class ScaledShadowBuilder extends View.DragShadowBuilder {
        int max_size = 500;
        private Point mScaleFactor;

        public ScaledShadowBuilder(View v) {
            super(v);
            max_size=dpToPx(250);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize,
                                           Point outShadowTouchPoint) {
            Rect r = new Rect();
            getView().getHitRect(r);

            int width = r.width();
            int height = r.height();


            // The hit-rect size already includes the view's own scale and is then multiplied by
            // each ancestor ViewGroup's scale. Example: width 200, view scale 1.0, parent scale 0.5
            // gives a 100 px shadow.
            int w = width;
            int h = height;

            // Apply the scale of every enclosing view group
            ViewParent p = getView().getParent();
            while (p!=null && p instanceof ViewGroup){
                View view=(View)p;
                 w = (int) (w*view.getScaleX());
                 h = (int) (h*view.getScaleY());
                 p=p.getParent();
            }

            outShadowSize.set(w, h);
            // Keeps the computed shadow size for onDrawShadow, which scales the view's measured
            // size to fit it.
            this.mScaleFactor = outShadowSize;

            // Set the position of the finger (centroid of the shadow)
            outShadowTouchPoint.set(w / 2, h / 2);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // Scale the canvas (which is of size specified above to be the size of the real view)
            canvas.scale(mScaleFactor.x / ((float) getView().getMeasuredWidth()),
                    mScaleFactor.y / ((float) getView().getMeasuredHeight()));
            getView().draw(canvas);
        }

        public int dpToPx(float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getView().getContext().getResources().getDisplayMetrics());
        }
    }
}
