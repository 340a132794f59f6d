/*
 * Draws selection decoration over other views: a dashed oval or rectangle around each view in the
 * multi-select set, a white filled shape with a blue border around the single linked view,
 * optional corner bitmaps, and amber fills behind the views of given modules. setLinkedView,
 * through setBounds, copies a view's hit rectangle into four corner points and creates the corner
 * balls once. onDraw rebuilds the bounding box from those points and writes that box back into the
 * linked view's position and layout size. clear hides the drawer and drops the linked view and
 * highlights, and isRoundShape picks oval or rectangle for each outline.
 */
package com.nio.core.backpanel.drawers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nio.xcore.module.connector.enums.ModuleModel;
import com.ui.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import nio.core_nio.R;

public class SelectDrawer extends View {
    private static final String TAG_LOG = "SelectDrawer";
    /**
     * Corners in the order top-left, bottom-left, bottom-right, top-right, as written by
     * setBounds; they stay null until its first call, and onDraw skips the linked-view drawing
     * while points[3] is null.
     */
    Point points[] = new Point[4];
    int groupId = -1;
    Set<View> SelectedChildes = new HashSet<>();
    Paint MultiSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint HighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The defaults 8 and 5 are replaced in initPaints by 8dp and 2dp in pixels, so outlines sit
     * that far outside each view's hit rectangle.
     */
    int offset_multiSelect = 8;
    int offset = 5;
    private View linked_view;
    Paint paintStroke;
    RectF rectF = new RectF();
    RectF rect_linked_view = new RectF();
    Paint empty_paint = new Paint();
    /**
     * The corner bitmaps in color_balls are drawn only while this is true.
     */
    Boolean SHOW_RESIZE_BALLS = false;
    /**
     * Scratch rectangles reused for every outline, so onDraw creates no objects per frame.
     */
    Rect tempRect = new Rect();
    RectF tempRectF = new RectF();
    /**
     * Source of ResizeBall ids: each new ball takes the current value, then increments it.
     */
    int count = 0;
    private ArrayList<ResizeBall> color_balls = new ArrayList<>();
    /**
     * onDraw draws on its own parameter, which shadows this field.
     */
    Canvas canvas;

    /**
     * Modules whose backpanel views get an amber fill; set by highlightViews and reset to null by
     * clear and setLinkedView.
     */
    com.nio.xcore.Module[] highlightModules;


    /**
     * Every constructor sets up the same paints; initPaints must come after paintStroke is
     * created, because it configures that object and sets the dp-based widths and offsets.
     */
    public SelectDrawer(Context context) {
        super(context);

        MultiSelectPaint.setColor(Color.DKGRAY);
        MultiSelectPaint.setAlpha(120);
        MultiSelectPaint.setStyle(Paint.Style.STROKE);

        paintFill.setColor(Color.WHITE);
        paintFill.setStyle(Paint.Style.FILL);

        HighlightPaint.setStyle(Paint.Style.FILL);
        HighlightPaint.setColor(0xFFFFC107);
        HighlightPaint.setAlpha(180);

        paintStroke = new Paint();
        setFocusable(true);

        canvas = new Canvas();
        initPaints();
    }

    public SelectDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);

        MultiSelectPaint.setColor(Color.DKGRAY);
        MultiSelectPaint.setAlpha(120);
        MultiSelectPaint.setStyle(Paint.Style.STROKE);

        paintFill.setColor(Color.WHITE);
        paintFill.setStyle(Paint.Style.FILL);

        HighlightPaint.setStyle(Paint.Style.FILL);
        HighlightPaint.setColor(0xFFFFC107);
        HighlightPaint.setAlpha(180);

        paintStroke = new Paint();
        setFocusable(true);

        canvas = new Canvas();
        initPaints();
    }

    public SelectDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        MultiSelectPaint.setColor(Color.DKGRAY);
        MultiSelectPaint.setAlpha(120);
        MultiSelectPaint.setStyle(Paint.Style.STROKE);

        paintFill.setColor(Color.WHITE);
        paintFill.setStyle(Paint.Style.FILL);

        HighlightPaint.setStyle(Paint.Style.FILL);
        HighlightPaint.setColor(0xFFFFC107);
        HighlightPaint.setAlpha(180);

        paintStroke = new Paint();
        setFocusable(true);

        canvas = new Canvas();
        initPaints();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //drawing multiSelctedChilds border
        for (View v : SelectedChildes) {

            // A negative inset enlarges the rectangle: a hit rect from 100 to 200 with a 24 px
            // offset becomes 76 to 224 on that axis.
            v.getHitRect(tempRect);
            tempRectF.set(tempRect);
            tempRectF.inset(-offset_multiSelect, -offset_multiSelect);

            //drawing roundBorder if needed
            if (isRoundShape(v, tempRectF)) {
                canvas.drawOval(tempRectF, MultiSelectPaint);
            } else {
                canvas.drawRect(tempRectF, MultiSelectPaint);
            }
        }


        // Until setBounds has run, only the multi-select outlines are drawn.
        if (points[3] == null)

        {
            return;
        }


        //drawing mainDrawer : select- shape - positions

        //get bounds
        int minX = points[0].x;
        int minY = points[0].y;
        int maxX = points[0].x;
        int maxY = points[0].y;

        // Taking the min and max over all four corners gives the same bounding box whatever order
        // the corners are in.
        for (int i = 1; i < points.length; i++)

        {
            if (minX > points[i].x) {
                minX = points[i].x;
            }
            if (minY > points[i].y) {
                minY = points[i].y;
            }
            if (maxX < points[i].x) {
                maxX = points[i].x;
            }
            if (maxY < points[i].y) {
                maxY = points[i].y;
            }
        }

        rectF.set(minX, minY, maxX, maxY);

        //fill the selection, then draw its border outside by offset
        rect_linked_view.set(rectF);
        // The fill uses the exact bounds, then the box grown by offset gets the blue stroke, so
        // the border sits just outside the fill; with no linked view, the aspect-ratio test
        // decides the shape.
        if (isRoundShape(linked_view, rectF)) {
            canvas.drawOval(rect_linked_view, paintFill);
            rect_linked_view.inset(-offset, -offset);
            canvas.drawOval(rect_linked_view, paintStroke);
        } else {
            canvas.drawRect(rect_linked_view, paintFill);
            rect_linked_view.inset(-offset, -offset);
            canvas.drawRect(rect_linked_view, paintStroke);
        }


        if (SHOW_RESIZE_BALLS)

        {
            //draw balls on selected_shape_Corners
            for (int i = 0; i < color_balls.size(); i++) {
                ResizeBall b = color_balls.get(i);
                // Each ball is pushed 3 × offset away from the box: corners on minX or minY move
                // left or up, others right or down; with a 6 px offset the top-right ball draws 18
                // px right of and 18 px above its centred spot.
                int x1 = b.getPointX() <= minX ? -offset * 3 : offset * 3;
                int y1 = b.getPointY() <= minY ? -offset * 3 : offset * 3;
                canvas.drawBitmap(b.getBitmap(), x1 + b.getDrawX(), y1 + b.getDrawY(), empty_paint);
            }
            //drawing ends
        }

        // The linked view is moved to the box's top-left and sized to the box, so it needs layout
        // params, that is, a parent; each redraw reapplies these bounds.
        if (linked_view != null)
        {
            linked_view.setX(minX);
            linked_view.setY(minY);
            linked_view.getLayoutParams().width = (int) rectF.width();
            linked_view.getLayoutParams().height = (int) rectF.height();
            linked_view.requestLayout();
        }

        //drawing highlighted modules
        if (highlightModules != null) {
            for (com.nio.xcore.Module module : highlightModules) {
                if (module != null){
                    View v = module.getViewInBackpanel();
                    if (v != null && v.getVisibility() == View.VISIBLE) {
                        v.getHitRect(tempRect);
                        tempRectF.set(tempRect);
                        tempRectF.inset(-offset_multiSelect, -offset_multiSelect);

                        if (isRoundShape(v, tempRectF)) {
                            canvas.drawOval(tempRectF, HighlightPaint);
                        } else {
                            canvas.drawRect(tempRectF, HighlightPaint);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
        // Half the bottom padding is cut from both the top and the bottom edge: with a bottom
        // padding of 20 px, each edge moves in 10 px.
        outRect.top += getPaddingBottom() / 2;
        outRect.bottom -= getPaddingBottom() / 2;
    }


    private void initPaints() {
        MultiSelectPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 3f));
        offset_multiSelect = DisplayUtils.dpToPx(getContext(), 8f);
        offset = DisplayUtils.dpToPx(getContext(), 2f);

        paintStroke.setAntiAlias(true);
        paintStroke.setDither(true);
        paintStroke.setStrokeJoin(Paint.Join.ROUND);
        paintStroke.setStrokeCap(Paint.Cap.ROUND);
        paintStroke.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 3f));
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(0xFF03A9F4);

        // Each dash equals the stroke width and each gap is 1.4 times it; a 3dp stroke at density
        // 2 gives 6 px dashes and 8.4 px gaps, which is why the stroke width is set first.
        float[] intervals = new float[]{MultiSelectPaint.getStrokeWidth(), MultiSelectPaint.getStrokeWidth() * 1.4f};
        DashPathEffect dashPath = new DashPathEffect(intervals, 0);
        MultiSelectPaint.setPathEffect(dashPath);
        MultiSelectPaint.setStrokeJoin(Paint.Join.ROUND);
        MultiSelectPaint.setStrokeCap(Paint.Cap.ROUND);
    }


    // Module views use their model; anything else counts as round when nearly square
    private boolean isRoundShape(View view, RectF rectF) {
        boolean isRound = false;
        if (view != null && view.getTag() instanceof com.nio.xcore.Module) {
            ModuleModel type = ((com.nio.xcore.Module) view.getTag()).getModel();
            if (type == ModuleModel.MODULE || type == ModuleModel.INDICATOR) {
                isRound = true;
            }
        } else {
            // Adding .1f keeps a zero height from dividing by zero; 100×90 gives about 1.11 and
            // counts as round, while 100×80 gives 1.25 and stays a rectangle.
            double ratio = rectF.width() / (rectF.height() + .1f);
            if (ratio < 1.2 && ratio > .8) {
                isRound = true;
            }
        }
        return isRound;
    }

    /**
     * Replaces any earlier highlights instead of adding to them; a call with no arguments gives an
     * empty array and clears them.
     */
    public void highlightViews(com.nio.xcore.Module... views) {
        Log.v(TAG_LOG, "highlightView");
        highlightModules = views;
        invalidate();
    }


    /**
     * Each ball keeps the same Point object that points[] holds, so later setBounds calls move the
     * balls without recreating them; the inner class reads the outer count for its id.
     */
    public class ResizeBall {
        int id = count++;

        Bitmap bitmap;
        Context mContext;
        Point point;

        ResizeBall(Context context, int resourceId, Point p) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            mContext = context;
            point = p;
        }

        int getBitmapWidth() {
            return bitmap.getWidth();
        }

        int getBitmapHeight() {
            return bitmap.getHeight();
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getDrawX() {
            // Centres the bitmap on the point: a 20 px wide bitmap at x = 100 draws from x = 90.
            return point.x - getBitmapWidth() / 2;
        }

        public int getDrawY() {
            return point.y - getBitmapHeight() / 2;
        }

        public int getPointX() {
            return point.x;
        }

        public int getPointY() {
            return point.y;
        }
    }


    public void setBounds(View v) {
        Log.v(TAG_LOG, "drawBound > v = " + v);

        Rect rect = new Rect();
        v.getHitRect(rect);

        // Only the first call allocates the Points and one ball per corner; later calls just
        // rewrite coordinates below.
        if (points[0] == null) {
            points[0] = new Point();
            points[1] = new Point();
            points[2] = new Point();
            points[3] = new Point();
            points[0].x = rect.left;
            points[0].y = rect.top;
            points[1].x = rect.left;
            points[1].y = rect.bottom;
            points[2].x = rect.right;
            points[2].y = rect.bottom;
            points[3].x = rect.right;
            points[3].y = rect.top;

            groupId = 1;

            for (Point point : points) {
                color_balls.add(new ResizeBall(getContext(), R.drawable.dot_move, point));
            }
        }

        points[0].x = rect.left;
        points[0].y = rect.top;
        points[1].x = rect.left;
        points[1].y = rect.bottom;
        points[2].x = rect.right;
        points[2].y = rect.bottom;
        points[3].x = rect.right;
        points[3].y = rect.top;

        invalidate();
    }


    /**
     * The points and the multi-select set are kept; the next setLinkedView overwrites the points.
     */
    public void clear() {
        Log.v(TAG_LOG, "clear");
        linked_view = null;
        setVisibility(INVISIBLE);
        highlightModules = null;
    }


    /**
     * Returns the live set, not a copy; changes to it show only after the next invalidate.
     */
    public Set<View> getSelectedChildes() {
        return SelectedChildes;
    }

    public View getLinkedView() {
        return linked_view;
    }


    public void setLinkedView(View view) {
        // Passing null behaves like clear.
        if (view == null) {
            clear();
            return;
        }

        setVisibility(VISIBLE);
        // setBounds runs before linked_view is assigned, but its invalidate only schedules a
        // redraw, and by then the view is linked.
        setBounds(view);
        linked_view = view;
        highlightModules = null;
    }
}
