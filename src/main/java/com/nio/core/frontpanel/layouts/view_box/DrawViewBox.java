/*
 * Draws an editable selection box over another view: a dashed rounded rectangle through four
 * corner points, a handle bitmap beside each corner and a separate rotate handle. attachTo fits
 * the corners to the linked view's hit rectangle. The host passes touches to onTouch, which picks
 * a handle on ACTION_DOWN and moves it on ACTION_MOVE. onDraw then recomputes the edges and
 * reports them to the BoundChangeListener. The five ColorBall objects hold the same Point objects
 * as points and point_rotator, so moving a ball moves the corner that onDraw reads, and a ball's
 * id is also its index in colorballs.
 */
package com.nio.core.frontpanel.layouts.view_box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;

import nio.core_nio.R;

public class DrawViewBox extends View {

    /**
     * Rotation in degrees applied to the dashed rectangle and its corner dots; fitToView copies it
     * from the linked view and dragging the rotate handle recomputes it.
     */
    public float angle = 0;

    /**
     * Set by fitToView and onTouch; attachTo passes false and every onTouch call sets it true,
     * which lets onDraw notify the listener.
     */
    Boolean                     ENABLE_RESIZE;
    Canvas                      canvas;
    Paint                       paint;
    Paint                       paint_red_dot;
    /**
     * Corners in the order top-left, bottom-left, bottom-right, top-right; they stay null until
     * the first down event in onTouch or fitToView creates them.
     */
    Point[]                     points       = new Point[4];
    Point                       point_rotator = new Point();
    /**
     * 1 when balls 0 and 2 drive the rectangle, 2 when balls 1 and 3 do.
     */
    int                         groupId      = -1;
    /**
     * Gap between the points and the drawn rectangle and also the corner dot radius; handles are
     * shifted by three times this, 36 pixels.
     */
    int                         offset       = 12;
    /**
     * Next ColorBall id; balls are added once, in list order, so ids 0 to 4 match their indexes.
     */
    int                         count        = 0;
    private ArrayList<ColorBall> colorballs   = new ArrayList<ColorBall>();
    /**
     * Id of the handle being dragged, or -1 for none.
     */
    private int                 balID        = 0;
    /**
     * Edges cached by the last onDraw and read by the touch and hit tests.
     */
    int                         left;
    int                         top;
    int                         right;
    int                         bottom;
    BoundChangeListener _BoundChangeListener;
    private View mLink_view;

    /**
     * A BitmapDrawable yields its own bitmap, vector and other drawables are drawn into a new
     * bitmap at their intrinsic size, and a missing drawable gives a blank 10 by 10 bitmap.
     */
    public static Bitmap loadBitmap(Context context,int resId) {
        Drawable d = ContextCompat.getDrawable(context, resId);
        if (d == null) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        else if (d instanceof BitmapDrawable) {
            return((BitmapDrawable)d).getBitmap();
        }
        else if (d instanceof VectorDrawableCompat || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && d instanceof VectorDrawable)) {
            Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
            return bitmap;
        }
        else {
            Bitmap bitmap;
            if (d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            else {
                // Without a positive intrinsic size the drawable gets a 1 by 1 bitmap, because
                // createBitmap needs positive dimensions.
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
            return bitmap;
        }
    }

    public void setBoundChangeListener(BoundChangeListener boundChangeListener) {
        this._BoundChangeListener = boundChangeListener;
    }

    /**
     * Each constructor sets up the same two paints; the box has no points until onTouch or
     * fitToView runs.
     */
    public DrawViewBox(Context context) {

        super(context);
        paint = new Paint();
        paint_red_dot = new Paint();
        setFocusable(true);
        canvas = new Canvas();
        initPaints();
    }

    public DrawViewBox(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        paint = new Paint();
        paint_red_dot = new Paint();
        setFocusable(true);
        canvas = new Canvas();
        initPaints();
    }

    public DrawViewBox(Context context, AttributeSet attrs) {

        super(context, attrs);
        paint = new Paint();
        paint_red_dot = new Paint();
        setFocusable(true);
        canvas = new Canvas();
        initPaints();

    }

    private void initPaints() {

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        // Dash pattern of 6 pixels drawn, 3 skipped.
        PathEffect effects = new DashPathEffect(new float[]{6, 3}, 0);
        paint.setPathEffect(effects);

        paint_red_dot.setAntiAlias(true);
        paint_red_dot.setDither(true);
        paint_red_dot.setStyle(Paint.Style.FILL);
        // Filled paint for the four corner dots.
        paint_red_dot.setColor(Color.DKGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until all four corners exist, which also means colorballs already holds
        // the rotate handle read below.
        if (points[3] == null) {
            return;
        }
        // Finds the bounding edges of the corners; right and bottom start at 0, so they never go
        // below 0. Example: corners at x 100 and 200 give left 100 and right 200.
        left = Integer.MAX_VALUE;
        top = Integer.MAX_VALUE;
        right = 0;
        bottom = 0;
        //fit to rectangle
        for (int i = 0; i < points.length; i++) {
            left = (left > points[i].x) ? points[i].x : left;
            top = (top > points[i].y) ? points[i].y : top;
            right = (right < points[i].x) ? points[i].x : right;
            bottom = (bottom < points[i].y) ? points[i].y : bottom;
        }
        // Grows the box by offset on each side, so in the example the rectangle runs from 88 to
        // 212.
        RectF rect_box = new RectF(left - offset, top - offset, right + offset, bottom + offset);
        //Draw rectangle
        canvas.save();
        // Only the rectangle and dots are rotated; the handles drawn after restore stay upright.
        canvas.rotate(angle, rect_box.centerX(), rect_box.centerY());
        canvas.drawRoundRect(rect_box, 6, 6, paint);

        //Draw corner dots
        canvas.drawCircle(left - offset, top - offset, offset, paint_red_dot);
        canvas.drawCircle(right + offset, top - offset, offset, paint_red_dot);
        canvas.drawCircle(right + offset, bottom + offset, offset, paint_red_dot);
        canvas.drawCircle(left - offset, bottom + offset, offset, paint_red_dot);
        canvas.restore();
        //Draw color ball
        for (int i = 0; i < colorballs.size()-1; i++) {
            ColorBall ball = colorballs.get(i);
            int offset_x = 0, offset_y = 0;
            offset_x = (ball.getX() <= left) ? -offset * 3 : offset * 3;
            offset_y = (ball.getY() <= top) ? -offset * 3 : offset * 3;
            ball.setOffest_x(offset_x);
            ball.setOffset_y(offset_y);
            canvas.drawBitmap(ball.getBitmap(), ball.getDrawX() + offset_x - ball.getWidth() / 2, ball.getDrawY() + offset_y - ball.getHeight() / 2, new Paint());

        }
        // The rotate handle is centered on its own point with no shift.
        canvas.drawBitmap(colorballs.get(4).getBitmap(),
                colorballs.get(4).getDrawX() - colorballs.get(4).getWidth()/2,
                colorballs.get(4).getDrawY() - colorballs.get(4).getHeight()/2,
                new Paint());
        // notify the listener of the new bounds while resizing is enabled
        if (mLink_view != null && ENABLE_RESIZE){
                // Runs on every redraw once the box is linked and resizable, passing the
                // unexpanded edges.
                if (_BoundChangeListener != null) {
                    _BoundChangeListener.onBoundsChanged(left, top, right, bottom);
                }
        }
    }

    /**
     * Takes a MotionEvent action code instead of overriding onTouchEvent; it returns true while a
     * handle is selected, so the host can tell whether the touch was taken.
     */
    public boolean onTouch(float x, float y, int event_id) {
        ENABLE_RESIZE = true;
        switch (event_id) {
            case MotionEvent.ACTION_DOWN:
                // With a box present, a down event selects a handle; without one it starts a new
                // 30 by 30 box at the touch point.
                if (points[0] != null) {
                    balID = -1;
                    groupId = -1;
                    // Checks from the last ball down, using the same shifted center as onDraw and
                    // a radius of half the bitmap width; the first hit wins.
                    for (int i = colorballs.size() - 1; i >= 0; i--) {
                        ColorBall ball = colorballs.get(i);
                        int offset_x = (ball.getX() <= left) ? -offset * 3 : offset * 3;
                        int offset_y = (ball.getY() <= top) ? -offset * 3 : offset * 3;
                        // center of the ball, shifted by its offset
                        int radCircle = ball.getDrawX() + offset_x + ball.getWidth() * 0 / 2;
                        int radCircle2 = ball.getDrawY() + offset_y + ball.getHeight() * 0 / 2;
                        float curRadius = (float) Math.sqrt(
                                (radCircle - x) * (radCircle - x)
                                        + (radCircle2 - y) * (radCircle2 - y));
                        // if the distance is smaller than half the ball's width it must be on the ball
                        if (curRadius < ball.getWidth() / 2) {
                            balID = ball.getId();
                            // Balls 1 and 3 form group 2; any other hit, including the rotate
                            // handle, uses group 1.
                            if (balID == 1 || balID == 3) {
                                groupId = 2;
                            }
                            else {
                                groupId = 1;
                            }
                            invalidate();
                            break;
                        }
                        invalidate();
                    }
                    //Check hit rotate handle
                    int radCircle = colorballs.get(4).getDrawX() + colorballs.get(4).getWidth()* 0 / 2;
                    int radCircle2 = colorballs.get(4).getDrawY() + colorballs.get(4).getWidth()* 0 / 2;
                    float curRadius = (float) Math.sqrt(
                            (radCircle - x) * (radCircle - x)
                                    + (radCircle2 - y) * (radCircle2 - y));
                    if (curRadius < colorballs.get(4).getWidth() / 2) {
                        balID = 4;
                    }
                }
                else {
                    points[0] = new Point();
                    points[0].x = (int) x;
                    points[0].y = (int) y;
                    points[1] = new Point();
                    points[1].x = (int) x;
                    points[1].y = (int) (y + 30);
                    points[2] = new Point();
                    points[2].x = (int) (x + 30);
                    points[2].y = (int) (y + 30);
                    points[3] = new Point();
                    points[3].x = (int) (x + 30);
                    points[3].y = (int) (y);
                    point_rotator = new Point();
                    point_rotator.x =(int) (x + 60);
                    point_rotator.y =(int) (y + 60);
                    // Starts with the bottom-right corner selected, so the same drag that created
                    // the box also sizes it.
                    balID = 2;
                    groupId = 1;
                    //create bubble
                    for (Point pnt : points) {
                        colorballs.add(new ColorBall(this.getContext(),R.drawable.ic_open_with_black_48dp, pnt));
                    }
                    // Added last, so its id and its index are 4.
                    colorballs.add(new ColorBall(this.getContext(), R.drawable.ic_tools_ui_rotaten, point_rotator));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (balID > -1) {
                    Rect rect_box = new Rect();
                    // Moves do nothing until a view is linked, because its hit rectangle gives the
                    // rotation center.
                    if(getLink_view() != null) {
                        getLink_view().getHitRect(rect_box);
                        if (balID == 4) {
                            // Angle of the touch around the linked view's center, less 90 degrees;
                            // a touch straight below the center gives atan2 of 90 degrees and an
                            // angle of 0.
                            angle = (float) Math.toDegrees(Math.atan2(y - rect_box.centerY(), x - rect_box.centerX())) - 90;
                        }

                        // balID is used as a list index here, which depends on ids matching
                        // positions.
                        colorballs.get(balID).setX((int) x);
                        colorballs.get(balID).setY((int) y);
                        // Rebuilds the other two corners from the dragged diagonal so the corners
                        // stay an axis-aligned rectangle: in group 1, ball 1 takes x from ball 0
                        // and y from ball 2, and ball 3 takes x from ball 2 and y from ball 0.
                        if (groupId == 1) {
                            colorballs.get(1).setX(colorballs.get(0).getX());
                            colorballs.get(1).setY(colorballs.get(2).getY());
                            colorballs.get(3).setX(colorballs.get(2).getX());
                            colorballs.get(3).setY(colorballs.get(0).getY());
                        }
                        else {
                            colorballs.get(0).setX(colorballs.get(1).getX());
                            colorballs.get(0).setY(colorballs.get(3).getY());
                            colorballs.get(2).setX(colorballs.get(3).getX());
                            colorballs.get(2).setY(colorballs.get(1).getY());
                        }
                        invalidate();
                    }
                }
                break;
        }
        invalidate();
        return balID < 0 ? false : true;
    }

    /**
     * A draggable handle: a bitmap plus a Point reference that it holds in common with the view's
     * points or point_rotator.
     */
    public class ColorBall {
        Bitmap    bitmap;
        Context   mContext;
        int       offest_x;
        int       offset_y;
        Point     point  = new Point();
        /**
         * Ids come from the enclosing view's counter, so each new ball gets the next number.
         */
        int       id =    count++;


        public ColorBall(Context context, int resourceId, Point point) {
            bitmap = loadBitmap(context, resourceId);
            if(bitmap == null){
                bitmap= Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            }

            mContext = context;
            this.point = point;
        }


        public void setOffest_x(int offest_x) {
            this.offest_x = offest_x;
        }

        public void setOffset_y(int offset_y) {
            this.offset_y = offset_y;
        }

        public int getWidth() {
            return bitmap.getWidth();
        }

        public int getHeight() {
            return bitmap.getHeight();
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Equals point.x, because the width term is multiplied by zero; callers subtract half the
         * width themselves to center the bitmap.
         */
        public int getDrawX() {
            return point.x - getWidth() * 0 / 2;
        }

        public int getDrawY() {
            return point.y - getHeight() * 0 / 2;
        }

        public int getX() {
            return point.x;
        }

        public void setX(int x) {
            point.x = x;
        }

        public int getY() {
            return point.y;
        }

        public void setY(int y) {
            point.y = y;
        }


        public int getId() {
            return id;
        }

    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
        outRect.top += this.getPaddingBottom() / 2;
        outRect.bottom -= this.getPaddingBottom() / 2;
    }

    /**
     * Sets the corners to the linked view's size, centered on its hit rectangle, and copies its
     * rotation. The first call also creates the five balls; later calls reuse them and only move
     * their points.
     */
    public void fitToView(View linked_view, Boolean isEnableResize) {
            angle = linked_view.getRotation();
            ENABLE_RESIZE = isEnableResize;
            Rect rect_box = new Rect();
            linked_view.getHitRect(rect_box);
            if (points[0] == null) {
                points[0] = new Point();
                points[1] = new Point();
                points[2] = new Point();
                points[3] = new Point();
                point_rotator = new Point();
                points[0].x = rect_box.left;
                points[0].y = rect_box.top;
                points[1].x = rect_box.left;
                points[1].y = rect_box.bottom;
                points[2].x = rect_box.right;
                points[2].y = rect_box.bottom;
                points[3].x = rect_box.right;
                points[3].y = rect_box.top;
                balID = 2;
                groupId = 1;
                //create bubble
                for (Point pnt : points) {
                    colorballs.add(new ColorBall(this.getContext(), R.drawable.ic_open_with_black_48dp, pnt));
                }
                colorballs.add(new ColorBall(this.getContext(), R.drawable.ic_tools_ui_rotaten, point_rotator));
                // The rotate point is placed after its ball exists because its height comes from
                // the ball's bitmap.
                point_rotator.x = rect_box.centerX();
                point_rotator.y = rect_box.bottom + this.colorballs.get(4).getHeight();

            }
            Matrix m = new Matrix();
            // The hit rectangle can be larger than the view when the view is rotated or scaled, so
            // scaling it around its center by measured size over hit size gives the view's own
            // size. Example: measured 100 by 50 with a 120 by 60 hit rectangle gives about 0.833
            // on both axes and a 100 by 50 rectangle on the same center.
            float scaleX = (float) linked_view.getMeasuredWidth() / rect_box.width();
            float scaleY = (float) linked_view.getMeasuredHeight() / rect_box.height();
            Log.v("Scale", "scaleX= " + scaleX + "   scaleY=" + scaleY);
            m.setScale(scaleX, scaleY, rect_box.centerX(), rect_box.centerY());
            RectF rectF = new RectF(rect_box);
            m.mapRect(rectF, rectF);
            points[0].x = (int) rectF.left;
            points[0].y = (int) rectF.top;
            points[1].x = (int) rectF.left;
            points[1].y = (int) rectF.bottom;
            points[2].x = (int) rectF.right;
            points[2].y = (int) rectF.bottom;
            points[3].x = (int) rectF.right;
            points[3].y = (int) rectF.top;
            // Update position of rotate dot
            point_rotator.x = rect_box.centerX();
            point_rotator.y = rect_box.bottom + this.colorballs.get(4).getHeight();
            invalidate();

    }

    /**
     * Resize starts off here, so the listener is only called once a touch goes through onTouch;
     * the link is set only after fitting.
     */
    public void attachTo(View linked_view){
        this.setVisibility(VISIBLE);
        Log.v("Link_View", "-------------");
        fitToView(linked_view,false);
        mLink_view = linked_view;
    }
    /**
     * Keeps the balls and points, so a later attachTo refits them without creating new ones.
     */
    public void detach(){
        mLink_view =  null;
        this.setVisibility(INVISIBLE);
    }

    /**
     * Tests against the edges from the last draw, widened by 36 pixels above and to the left and
     * by one handle width below and to the right; returns false when unlinked or before any balls
     * exist.
     */
    public Boolean isInBound(float x, float y){
        if (mLink_view != null && colorballs.size() != 0) {
            int pointWidth = colorballs.get(0).getWidth();
            Rect rect = new Rect(left - offset*3, top - offset*3, right + pointWidth, bottom + pointWidth);
            if (rect.contains((int) x, (int) y)) {
                Log.v(" in bound", " in bound");
                return true;
            } else {
                return false;
            }
        }
        else{
            return false;
        }
    }

    /**
     * Works like the down-event test but uses the full bitmap width as radius and selects nothing;
     * returns false while unlinked.
     */
    public Boolean hitColorBall(float x, float y) {
        if(mLink_view == null){
            return false;
        }
        for (int i = colorballs.size() - 1; i >= 0; i--) {
            ColorBall ball = colorballs.get(i);
            int offset_x = (ball.getX() <= left) ? -offset * 3 : offset * 3;
            int offset_y = (ball.getY() <= top) ? -offset * 3 : offset * 3;
            // center of the ball, shifted by its offset
            int radCircle = ball.getDrawX() + offset_x - ball.getWidth() * 0 / 2;
            int radCircle2 = ball.getDrawY() + offset_y - ball.getWidth() * 0 / 2;
            float curRadius = (float) Math.sqrt(
                    (radCircle - x) * (radCircle - x)
                            + (radCircle2 - y) * (radCircle2 - y));
            // a touch within the ball's width counts as a hit
            if (curRadius < ball.getWidth()) {
                return true;
            }
        }
        return false;
    }

    public View getLink_view() {
        return mLink_view;
    }
}
