/*
 * Draws a row of indicator dots, one per frame of an attached MotherPage, plus a rounded active
 * marker, and turns a tap on a dot into a scroll to that frame. setMotherPage registers this view
 * as the page's change listener and sizes the row from the frame count. The frame added and
 * removed callbacks refresh that count and request a new layout. Each draw rebuilds
 * maped_index_frame, which maps dot index to frame, and touch handling reads that map, so a tap
 * resolves against the frames as of the last draw.
 */
package com.nio.core.frontpanel.mega.mother.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.mother.MotherPage;

public class NavigationBarMotherPage extends View implements MotherPage.OnPageChangeListener {

    private MotherPage mMotherInterface;
    private int circleCount;
    private int circleRadius;
    private int circlePadding;
    private Paint activePaint;
    private Paint inactivePaint;
    private int mCurrentDragPage = 0;
    private int mSelectedPage = 0;
    private int mState;
    private float mPageOffset;
    private float startedSettlePageOffset;
    private float startedSettleNormalOffset;
    private float currentNormalOffset;
    private float currentRelativePageOffset;
    private int mGravity;

    SparseArray<FrameInterface> maped_index_frame = new SparseArray<>();


    public NavigationBarMotherPage(Context context) {
        super(context);
        initPaints(null);

    }

    public NavigationBarMotherPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs);
    }

    public NavigationBarMotherPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(attrs);
    }

    private void initPaints(AttributeSet attrs) {



        // In the layout editor preview, three dots give the view a size to measure.
        if (isInEditMode()) {
            this.circleCount = 3;
        }
        circleRadius = dpToPx(8);
        circlePadding = dpToPx(8);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        activePaint.setColor(0xFF2196F3);







        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        inactivePaint.setColor(0xFF888888);

    }

    public void setMotherPage(MotherPage motherInterface) {

        // Attaching the same page again returns early and does not register the listener a second
        // time.
        if(this.mMotherInterface==motherInterface)
            return;

        this.mMotherInterface = motherInterface;

        mMotherInterface.setOnPageChangeListener(NavigationBarMotherPage.this);

        // The frame count drives the desired width, so a new layout is requested as well as a
        // redraw.
        circleCount=motherInterface.getFrames().size();

        requestLayout();

        invalidate();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize follows the parent's constraints: an EXACTLY spec wins, and an AT_MOST spec
        // caps the desired size.
        int height = resolveSize(getDesiredHeight(), heightMeasureSpec);
        int width = resolveSize(getDesiredWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);

    }

    /**
     * Determines the height of this view
     *
     * @return The minimum height of the control needed to fully draw dots with padding
     */
    private int getDesiredHeight() {
        return getPaddingTop() + getPaddingBottom() + (circleRadius * 2);
    }

    /**
     * Determines the width of this view
     *
     * @return The minimum width of the control needed to show ALL dots in one line and its paddings.
     */
    private int getDesiredWidth() {
        // For 3 dots with radius 8 px, gap 8 px and no view padding: 3 * 16 + 2 * 8 = 64.
        return getPaddingLeft() + getPaddingRight() + (circleRadius * 2) * circleCount + (circleCount - 1) * circlePadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The map is cleared even when no page is attached, so frames from an earlier draw do not
        // linger.
        maped_index_frame.clear();

        if (this.mMotherInterface==null)
            return;

            // Refreshed on each draw so that dot positions and touch hit tests use the current
            // count.
            circleCount=mMotherInterface.getFrames().size();

        int i=0;
        for(FrameInterface frame: mMotherInterface.getFrames()) {
            Log.v("NavigationBarMotherPage", "onDraw  i="+i);
            float drawLong = getCircleCenterX(i);

            int drawShort = getPaddingTop() + circleRadius;

            canvas.drawCircle(drawLong, drawShort, circleRadius, inactivePaint);

            maped_index_frame.put(i,frame);

            i++;
        }





        drawActiveCircle(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN is handled. Returning true for a hit claims the rest of the gesture; a
        // miss returns false.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }

        int i = getTouchedIndex(event);

        Log.v("onTouchEvent", "i==" + i);
        if (i >= 0) {


            // The tapped dot becomes the drag page, and the active marker is drawn from it on the
            // next draw.
            mCurrentDragPage = i;

            invalidate();

            if(mMotherInterface!=null){
                mMotherInterface.scrollToFrame(maped_index_frame.get(i));
            }


        }


        return i >= 0;
    }

    /**
     * Hit-tests each dot's bounding square, which spans one diameter down from the top padding;
     * returns -1 when no dot contains the point.
     */
    private int getTouchedIndex(MotionEvent event) {
        for (int i = 0; i < circleCount; ++i) {

            float drawLong = getCircleCenterX(i);

            RectF circle = new RectF(drawLong - circleRadius, getPaddingTop(), drawLong + circleRadius, getPaddingTop() + (circleRadius * 2));
            if (circle.contains(event.getX(), event.getY())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The marker is a rounded rectangle stretched between dots. When the selected page is not
     * after the drag page, it starts at the drag page's dot: its left edge moves by 0.3 of the
     * offset and its right edge by up to 1.2 times it, in units of one dot plus one gap. With
     * radius 8, gap 8 and offset 0.5, the segment is 24, the left shift 3.6 and the right stretch
     * min(0.6, 1) * 24 = 14.4. Otherwise the mirror image is drawn from the selected dot using 1 -
     * mPageOffset.
     */
    private void drawActiveCircle(Canvas canvas) {


        if ( mMotherInterface == null) {
            return;
        }

        if ( mMotherInterface.getFrames() == null) {
            return;
        }

        if(mMotherInterface.getFrames().size()==0){
            return;
        }


        float onTop = getPaddingTop();
        float onBottom = getPaddingTop() + (circleRadius * 2);
        float segment = (circleRadius * 2) + circlePadding;
        boolean rightSide = (mSelectedPage - mCurrentDragPage) < 1;

        float pageOffset = rightSide ? mPageOffset : 1 - mPageOffset;


        currentRelativePageOffset = pageOffset;
        float actCirOff = pageOffset * 0.3f;
        float actCirStretch = 1.2f;

        // Maps pageOffset from startedSettlePageOffset..1 onto startedSettleNormalOffset..1, with
        // a floor of 0. It is used only in the settling state below, where the stretch factor also
        // rises to 1.4.
        float normalSegmentOffset = Math.max(0, interpolate(pageOffset, startedSettlePageOffset, 1, startedSettleNormalOffset, 1));


        // 2: settling state
        if (mState == 2) {
            actCirOff = normalSegmentOffset;
            actCirStretch = 1.4f;
        }

        currentNormalOffset = actCirOff;
        float stretchOffset = Math.min(pageOffset * actCirStretch, 1);
        float normalCircleX = getCircleCenterX(rightSide ? this.mCurrentDragPage : this.mSelectedPage);
        float offsetX = actCirOff * segment;
        float stretchX = stretchOffset * segment;
        float left = rightSide ? (normalCircleX - circleRadius) + offsetX : (normalCircleX - circleRadius) - stretchX;
        float right = rightSide ? (normalCircleX + circleRadius) + stretchX : (normalCircleX + circleRadius) - offsetX;
        RectF rectF = new RectF(left, onTop, right, onBottom);
        canvas.drawRoundRect(rectF, circleRadius, circleRadius, activePaint);
    }

    private float getCircleOffset(int index) {
        return ((circleRadius * 2) * index) + (circlePadding * index);
    }

    /**
     * Calculate the current x position of the center [cx] of one
     * of the balls
     *
     * @param index
     * @return the x coordinate of the center [cx] point
     */
    private float getCircleCenterX(int index) {
        return getStartedX() + circleRadius + getCircleOffset(index);
    }



    /**
     * With mGravity at its default 0, the default branch centres the row. For a measured width of
     * 200 and a row 64 wide, the start is 100 - 32 = 68, and the middle of three dots sits at 68 +
     * 8 + 24 = 100.
     */
    private float getStartedX() {
        switch (mGravity) {
            case Gravity.CENTER_HORIZONTAL:
            case Gravity.CENTER:
            default:
                return (getMeasuredWidth() / 2) - (getAllCirclesWidth() / 2);
            case Gravity.LEFT:
            case Gravity.START:
                return getPaddingLeft();
            case Gravity.RIGHT:
            case Gravity.END:
                return getMeasuredWidth() - getPaddingRight() - getAllCirclesWidth();
        }
    }

    private float getAllCirclesWidth() {
        //circleRadius*2 = Width Of One CIrcle.
        //All Circle Width = mCircleWidth * CircleCount.
        // Removing The LastSpacing on the end.
        return (circleRadius * 2) * circleCount + (circlePadding * (circleCount - 1));
    }




    @Override
    public void onFrameAdded(FrameInterface frame) {
        // The count and the size follow the page's frames after each add or remove.
        circleCount=mMotherInterface.getFrames().size();

        requestLayout();

        invalidate();
    }

    @Override
    public void onFrameRemoved(FrameInterface frame) {
        circleCount=mMotherInterface.getFrames().size();
        requestLayout();

        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();




    }



    /**
     * The cast truncates, so 8.5 px becomes 8.
     */
    public int dpToPx ( float dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Iterpolation function
     *
     * @param value Source value to be Interpolated
     * @param fromMin MIn|Max -> source range
     * @param fromMax
     * @param toMin Min|Max -> target range
     * @param toMax
     * @return the interpolated value
     */
    private float interpolate(float value, float fromMin, float fromMax, float toMin, float toMax)
    {
        // Linear map: a value of 0.5 taken from 0..1 onto 0.2..1 gives 0.8 * 0.5 + 0.2 = 0.6.
        return ((toMax - toMin) * (value - fromMin) / (fromMax - fromMin)) + toMin;
    }


}
