/*
 * Draws the editing overlay for a constraint-layout section: dashed guidelines and barriers,
 * constraint arrows, outlines of the section's children, a selection box with four corner handles,
 * numbered markers for multi-selected views, and the side balls on each child and on the parent
 * that are dragged to create constraints. The host feeds touch events in through handleTouch, for
 * connecting side balls, and onScaleTouch, for corner handles and guideline or barrier picking.
 * Both update shared state: colorballs_scale, MAP_ConstraintViewBluePrint, the focused balls and
 * the selection fields. They then invalidate, and onDraw repaints from that state. Constraint
 * edits go through ConstraintTransitionHelper with constrain_transition, whose end callback asks
 * the section to refresh this drawer so the blueprints follow the new layout.
 */
package com.nio.core.frontpanel.mega.constraint;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.nio.core.frontpanel.mega.constraint.arrow.BarrierPainter;
import com.nio.core.frontpanel.mega.constraint.arrow.ConstraintArrows;
import com.nio.core.frontpanel.mega.constraint.arrow.GuidelineDrawer;
import com.nio.core.frontpanel.mega.constraint.blueprint.Ball;
import com.nio.core.frontpanel.mega.constraint.blueprint.ConstraintGroup;
import com.nio.core.frontpanel.mega.constraint.blueprint.Handle;
import com.nio.core.frontpanel.mega.guidelines.GuidelineToolsPanel;
import com.nio.core.frontpanel.mega.sections.ConstraintSection;
import com.nio.core.frontpanel.mega.sections.SectionDrawerInterface;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import nio.core_nio.R;

/**
 * A view stacked over the section it edits. setLinkViewgroup must be called before selectView,
 * clearSelection, selectGuideline or selectBarrier, because those dereference LinkViewGroup
 * without a null check.
 */
public class ConstraintDrawer extends View implements SectionDrawerInterface {
    /**
     * Receives the selection bounds from onDraw after each frame in which a view is bound and
     * resizing is enabled.
     */
    BoundChangeListener _BoundChangeListener;

    /**
     * The section whose children are outlined and connected. Most drawing and hit-test paths
     * quietly do nothing while it is null.
     */
    protected ConstraintSection LinkViewGroup;


    /**
     * Paint_connection_path_Active is the template that initPaints copies into most of the other
     * connection and selection paints.
     */
    protected Paint paint_connection_path_Active;
    protected Paint paint_connection_path_Inactive;
    protected Paint paint_connection_path_Preview;
    protected Paint paint_connection_path_Active_Fill;
    protected Paint paint_connection_path_Active_Fill_Barrier;
    protected Paint paint_guidelines_barrier;
    protected Paint paint_guidelines;

    protected Paint paint_multi_select_view;
    protected Paint paint_multi_select_view_circlefill;
    protected Paint paint_multi_select_view_text;


    protected Paint paint_dot_black;

    protected Paint paint_dot_white;
    protected Paint paint;
    protected Paint paintBitmapRed;
    protected Paint paintBitmapWhite;
    /**
     * Rotation in degrees applied around the centre of the selection box in onDraw. bindToView
     * copies it from the bound view, and onScaleTouch recomputes it when balID is 4.
     */
    public float angle = 0F;
    /**
     * Icons rasterised once at construction; they are tinted at draw time by the colour filters on
     * paintBitmapRed and paintBitmapWhite.
     */
    Bitmap Bitmap_dot_and_circle;
    Bitmap Bitmap_scale;
    Bitmap Bitmap_rotate;


    /**
     * Passed to every ConstraintTransitionHelper call. It is created only on API 19 and above and
     * stays null below that.
     */
    Transition.TransitionListener constrain_transition;


    public ConstraintDrawer(Context context) {
        this(context, null);

    }


    public ConstraintDrawer(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so no default style attribute is resolved from the theme.
        this(context, attrs, -1);

    }


    public ConstraintDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Below KitKat constrain_transition stays null and the helper calls receive null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            initTransitionListener();

        // Both radii become 12dp in pixels. The parent blueprint is built with the side radius so
        // its balls match the children's balls.
        RadiusSizeBallDot = dpToPx(12);
        RadiusSideBallDot = dpToPx(12);
        PARENT_ConstraintViewBluePrint = new ConstraintGroup(RadiusSideBallDot);
        // These three paints must exist before initPaints runs, because initPaints configures them
        // rather than creating them.
        paint = new Paint();
        paintBitmapRed = new Paint(Paint.FILTER_BITMAP_FLAG);
        paintBitmapWhite = new Paint(Paint.FILTER_BITMAP_FLAG);
        setFocusable(true);
        initPaints();
        // The field is static, so each constructed drawer overwrites the value shared by all
        // instances with 4dp converted for its own display.
        OFFSET_DRAW_BOUND = dpToPx(4f);
        // Bitmap_dot_and_circle draws side balls and Bitmap_scale draws corner handles.
        Bitmap_dot_and_circle = loadBitmap(getContext(), R.drawable.ic_dot_and_circle);
        Bitmap_scale = loadBitmap(getContext(), R.drawable.ic_dot_and_circle);
        Bitmap_rotate = loadBitmap(getContext(), R.drawable.ic_refresh_black_24dp);
    }

    /**
     * Serves both as the gap between the bound view and the selection box and as the radius of the
     * four corner dots.
     */
    public static int OFFSET_DRAW_BOUND = 12;
    /**
     * The barrier and guideline picked by onScaleTouch. The painters highlight them and
     * removeSelected* deletes them.
     */
    Barrier SelectedBarrier;
    Guideline SelectedGuideline;


    /**
     * A missing resource yields a blank 10x10 transparent bitmap. A BitmapDrawable hands back its
     * own bitmap, vector drawables are rendered into a new bitmap at their intrinsic size, and any
     * other drawable type throws IllegalArgumentException.
     */
    public static Bitmap loadBitmap(Context ctx, int resID) {
        Drawable drawable = ContextCompat.getDrawable(ctx, resID);
        if (drawable == null) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof android.graphics.drawable.VectorDrawable)) {
            Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // The bounds cover the whole new canvas so the vector fills the bitmap exactly once.
            drawable.setBounds(0, 0, c.getWidth(), c.getHeight());
            drawable.draw(c);
            return b;
        } else {
            throw new IllegalArgumentException("unsupported IconDrawable type");
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a linked section the drawer asks for the section's measured size within the
        // parent's spec. For example, with a section 800px wide, AT_MOST 600 gives 600, EXACTLY
        // 500 gives 500, and UNSPECIFIED gives 800.
        if (LinkViewGroup != null) {
            int desiredWidth = LinkViewGroup.getMeasuredWidth();
            int desiredHeight = LinkViewGroup.getMeasuredHeight();

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int width;
            int height;

            //Measure Width
            if (widthMode == MeasureSpec.EXACTLY) {
                //Must be this size
                width = widthSize;
            } else if (widthMode == MeasureSpec.AT_MOST) {
                //Can't be bigger than...
                width = Math.min(desiredWidth, widthSize);
            } else {
                //Be whatever you want
                width = desiredWidth;
            }

            //Measure Height
            if (heightMode == MeasureSpec.EXACTLY) {
                //Must be this size
                height = heightSize;
            } else if (heightMode == MeasureSpec.AT_MOST) {
                //Can't be bigger than...
                height = Math.min(desiredHeight, heightSize);
            } else {
                //Be whatever you want
                height = desiredHeight;
            }

            setMeasuredDimension(width, height);
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        Log.v("DrawView_Constraint", "onSizeChanged");
    }


    /**
     * Returns the live list itself, so a caller that mutates it changes the selection that onDraw
     * numbers and the align methods act on.
     */
    public ArrayList<View> getMultiSelectViewArray() {
        return multiSelectViewArray;
    }

    public void setBoundChangeListener(BoundChangeListener _BoundChangeListener) {
        this._BoundChangeListener = _BoundChangeListener;
    }


    /**
     * Receives the integer extremes of the four corner-handle centres, without the
     * OFFSET_DRAW_BOUND margin added when drawing.
     */
    public interface BoundChangeListener {
        void onBoundsChanged(int left, int top, int right, int bottom);
    }


    /**
     * Derived paints are built with the Paint copy constructor, so each one inherits the
     * template's state at the moment of copying. For example, Preview copies Active's 2dp stroke
     * and then widens it to 6dp. Reordering these blocks changes the results.
     */
    protected void initPaints() {
        paint.setAntiAlias(true);
        paint.setDither(true);


        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        // Dash lengths here are raw pixels, not dp: 6px drawn, then 3px skipped.
        float[] intervals = new float[]{6.0f, 3.0f};
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);

        paint.setPathEffect(dashPathEffect);
        paint_dot_black = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_dot_black.setAntiAlias(true);
        paint_dot_black.setDither(true);
        paint_dot_black.setStyle(Paint.Style.FILL);
        paint_dot_black.setColor(Color.DKGRAY);
        paint_dot_white = new Paint(paint_dot_black);
        paint_dot_white.setColor(Color.WHITE);


        paintBitmapRed.setAntiAlias(true);
        paintBitmapRed.setFilterBitmap(true);
        paintBitmapRed.setDither(true);
        // SRC_IN keeps the icon's alpha and replaces its colour, so only the opaque shape of the
        // dot bitmap turns red.
        PorterDuffColorFilter r = new PorterDuffColorFilter(0xfff44336, PorterDuff.Mode.SRC_IN);
        paintBitmapRed.setColorFilter(r);


        paintBitmapWhite.setAntiAlias(true);
        paintBitmapWhite.setFilterBitmap(true);
        paintBitmapWhite.setDither(true);
        PorterDuffColorFilter WHTE = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        paintBitmapWhite.setColorFilter(WHTE);


        paint_connection_path_Active = new Paint();
        paint_connection_path_Active.setColor(0xff2196F3);
        paint_connection_path_Active.setAntiAlias(true);
        paint_connection_path_Active.setStyle(Paint.Style.STROKE
        );
        paint_connection_path_Active.setStrokeWidth(dpToPx(2f));
        paint_connection_path_Active.setDither(true);
        paint_connection_path_Active.setStrokeCap(Paint.Cap.ROUND);
        paint_connection_path_Active.setStrokeJoin(Paint.Join.ROUND);

        // The preview line, drawn while a side ball is dragged, is three times the width of the
        // active line.
        paint_connection_path_Preview = new Paint(paint_connection_path_Active);
        paint_connection_path_Preview.setStrokeWidth(dpToPx(6f));
        paint_connection_path_Active_Fill = new Paint(paint_connection_path_Active);
        paint_connection_path_Active_Fill.setStyle(Paint.Style.FILL);
        // Alpha 150 of 255 is about 59% opacity, so a filled area does not hide what lies under
        // it.
        paint_connection_path_Active_Fill.setAlpha(150);
        paint_connection_path_Active_Fill_Barrier = new Paint(paint_connection_path_Active_Fill);
        paint_connection_path_Active_Fill_Barrier.setColor(0xff8bc34a);
        paint_connection_path_Inactive = new Paint(paint_connection_path_Active);
        // setAlpha must follow setColor, because setColor replaces the alpha channel along with
        // the colour.
        paint_connection_path_Inactive.setColor(0xff888888);
        paint_connection_path_Inactive.setAlpha(150);

        paint_multi_select_view = new Paint(paint_connection_path_Active);
        paint_multi_select_view.setStyle(Paint.Style.STROKE);
        paint_multi_select_view.setColor(0xffffc107);
        paint_multi_select_view.setStrokeWidth(dpToPx(4f));
        paint_multi_select_view.setAlpha(150);

        // The solid disc behind each selection number; its alpha is raised back to 255 after
        // copying the translucent outline paint.
        paint_multi_select_view_circlefill = new Paint(paint_multi_select_view);
        paint_multi_select_view_circlefill.setStyle(Paint.Style.FILL);
        paint_multi_select_view_circlefill.setAlpha(255);

        paint_multi_select_view_text = new Paint(paint_connection_path_Active);
        paint_multi_select_view_text.setColor(Color.WHITE);
        paint_multi_select_view_text.setStyle(Paint.Style.FILL);
        paint_multi_select_view_text.setTextSize(dpToPx(14f));
        paint_multi_select_view_text.setAlpha(255);
        // Centre alignment lets drawMultiSelectIndices pass the view's centre x directly as the
        // text position.
        paint_multi_select_view_text.setTextAlign(Paint.Align.CENTER);


        paint_guidelines = new Paint();
        paint_guidelines.setColor(Color.DKGRAY);
        paint_guidelines.setAntiAlias(true);
        paint_guidelines.setStyle(Paint.Style.STROKE);
        paint_guidelines.setStrokeWidth(dpToPx(2f));
        // Guideline dashes are 2dp long with 5dp gaps. Barriers below use 5dp dashes and gaps with
        // a 3dp stroke, so the two can be told apart.
        paint_guidelines.setPathEffect(new DashPathEffect(new float[]{dpToPx(2f), dpToPx(5f)}, 0));
        paint_guidelines.setStrokeCap(Paint.Cap.ROUND);
        paint_guidelines.setStrokeJoin(Paint.Join.ROUND);


        paint_guidelines_barrier = new Paint();
        paint_guidelines_barrier.setColor(Color.DKGRAY);
        paint_guidelines_barrier.setAntiAlias(true);
        paint_guidelines_barrier.setStyle(Paint.Style.STROKE);
        paint_guidelines_barrier.setStrokeWidth(dpToPx(3f));
        paint_guidelines_barrier.setPathEffect(new DashPathEffect(new float[]{dpToPx(5f), dpToPx(5f)}, 0));
        paint_guidelines_barrier.setStrokeCap(Paint.Cap.ROUND);
        paint_guidelines_barrier.setStrokeJoin(Paint.Join.ROUND);


        // Label paint handed to GuidelineDrawer and BarrierPainter.
        paint_text = new Paint(paint);
        paint_text.setTextAlign(Paint.Align.CENTER);
        paint_text.setTextSize(dpToPx(12f));
        paint_text.setAlpha(255);
        paint_text.setColor(Color.DKGRAY);
        paint_text.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        paint_text.setStyle(Paint.Style.FILL);
        paint_text.setDither(true);
        // Called from the constructor chain, so an override runs before the subclass's own field
        // initialisers have run.
        onPaintsChanged(paint_connection_path_Active, paint_connection_path_Inactive);
    }

    protected void onPaintsChanged(Paint paint_connection_path_Active, Paint paint_connection_path_Inactive) {

    }


    protected Paint paint_text;


    public void setLinkViewgroup(ConstraintSection LinkViewGroup) {
        this.LinkViewGroup = LinkViewGroup;
    }


    /**
     * Tells onScaleTouch which diagonal pair of handles is being dragged: 1 means handles 0 and 2,
     * 2 means handles 1 and 3, and -1 means none.
     */
    int groupId = -1;


    /**
     * Layers are drawn in this order: guidelines, barriers, constraint arrows, selection numbers,
     * child outlines, the rotated selection box, the corner handles, the drag preview and the
     * blueprint balls. The first early return after the barriers leaves only the guidelines and
     * barriers on screen until corner handles exist.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Log.v(getClass().getSimpleName(), "onDraw");
        // Nothing is drawn while the top-level editor reports run-time or run mode.
        if (LinkViewGroup != null && (LinkViewGroup.getFrameParent().getMotherParent().getRunTimeMode() || LinkViewGroup.getFrameParent().getMotherParent().getRunMode())) {
            return;
        }
        // Records whether blueprints were rebuilt in this frame because the section changed size.
        // The bounds listener at the end is skipped for such a frame.
        boolean x = false;
        // The previous size starts at 0, so the first draw of a section with a nonzero size always
        // rebuilds the blueprints.
        if (LinkViewGroup != null && (LinkViewGroup.getMeasuredHeight() != prevHeight_LinkViewGroup || LinkViewGroup.getMeasuredWidth() != prevWidth_LinkViewGroup)) {
            refreshBlueprints();
            prevHeight_LinkViewGroup = LinkViewGroup.getMeasuredHeight();
            prevWidth_LinkViewGroup = LinkViewGroup.getMeasuredWidth();
            x = true;
        }

        // During a drag, only balls on the same axis as the start ball are shown. Sides 3 and 4
        // keep the top and bottom balls, and any other side keeps the left and right balls.
        boolean DRAW_BOTTOM = true;
        boolean DRAW_SIDE = true;
        if (FocusedSideBalStart != null) {
            if (FocusedSideBalStart.getSide() == 3 || FocusedSideBalStart.getSide() == 4) {
                DRAW_BOTTOM = true;
                DRAW_SIDE = false;
            } else {
                DRAW_BOTTOM = false;
                DRAW_SIDE = true;
            }
        }

        if (ShowGuideLine)
            GuidelineDrawer.drawGuidelines(canvas, LinkViewGroup, SelectedGuideline, DRAW_BOTTOM, DRAW_SIDE, paint_connection_path_Active_Fill, paint_guidelines, paint_text);
        if (ShowBarrier)
            BarrierPainter.drawBarrier(canvas, LinkViewGroup, SelectedBarrier, DRAW_BOTTOM, DRAW_SIDE, paint_connection_path_Active_Fill_Barrier, paint_guidelines_barrier, paint_text);
        // colorballs_scale is either empty or holds four handles, so this stops drawing until
        // bindToView or onScaleTouch has created them, unless a subclass overrides
        // getAlwaysShowConstraints.
        if (colorballs_scale.size() < 4 && !getAlwaysShowConstraints()) {
            return;
        }

        drawSectionConnections(canvas);

        drawMultiSelectIndices(canvas);


        if (LinkViewGroup != null)
            for (int i = 0; i < LinkViewGroup.getChildCount(); i++) {
                View view = LinkViewGroup.getChildAt(i);
                // Skips drawer views, the bound view (which gets the selection box instead), null
                // children and guidelines.
                if (view instanceof ConstraintDrawer || view == mLink_view || view == null) continue;

                if (view instanceof Guideline) {
                    continue;
                }
                Rect rect = new Rect();
                view.getHitRect(rect);

                // Each outline is grown by 5dp on every side, the same margin that createBlueprint
                // uses, so the side balls sit on the outline. Multi-selected views are drawn in
                // amber and the rest in grey.
                RectF oval = new RectF(rect);
                oval.inset(-dpToPx(5f), -dpToPx(5f));

                canvas.drawRoundRect(oval, dpToPx(2), dpToPx(2), multiSelectViewArray.contains(view) ? paint_multi_select_view : paint_connection_path_Inactive);


            }

        if (colorballs_scale.size() > 3 && mLink_view != null) {


            // Recomputes the bounding box of the handle centres each frame. For example, handles
            // at (100,50), (100,200), (300,200) and (300,50) give left 100, top 50, right 300 and
            // bottom 200.
            left = Integer.MAX_VALUE;
            top = Integer.MAX_VALUE;
            right = 0;
            bottom = 0;
            for (int i = 0; i < colorballs_scale.size(); i++) {
                left = left > colorballs_scale.get(i).getCenterX() ? colorballs_scale.get(i).getCenterX() : left;
                top = top > colorballs_scale.get(i).getCenterY() ? colorballs_scale.get(i).getCenterY() : top;
                right = right < colorballs_scale.get(i).getCenterX() ? colorballs_scale.get(i).getCenterX() : right;
                bottom = bottom < colorballs_scale.get(i).getCenterY() ? colorballs_scale.get(i).getCenterY() : bottom;

            }

            // The box and its corner dots sit OFFSET_DRAW_BOUND outside the handle centres.
            rectAroundSelectedView.set(left - OFFSET_DRAW_BOUND, top - OFFSET_DRAW_BOUND, right + OFFSET_DRAW_BOUND, bottom + OFFSET_DRAW_BOUND);
            // save and restore limit the rotation to the box and the four dots; the handles drawn
            // afterwards stay unrotated.
            canvas.save();
            canvas.rotate(angle, rectAroundSelectedView.centerX(), rectAroundSelectedView.centerY());
            canvas.drawRoundRect(rectAroundSelectedView, 6f, 6f, paint_connection_path_Active);

            canvas.drawCircle(left - OFFSET_DRAW_BOUND, top - OFFSET_DRAW_BOUND, OFFSET_DRAW_BOUND, paint_dot_black);


            canvas.drawCircle(right + OFFSET_DRAW_BOUND, top - OFFSET_DRAW_BOUND, OFFSET_DRAW_BOUND, paint_dot_black);

            canvas.drawCircle(right + OFFSET_DRAW_BOUND, bottom + OFFSET_DRAW_BOUND, OFFSET_DRAW_BOUND, paint_dot_black);
            canvas.drawCircle(left - OFFSET_DRAW_BOUND, bottom + OFFSET_DRAW_BOUND, OFFSET_DRAW_BOUND, paint_dot_black);

            canvas.restore();


        }
        // Each handle is a white disc under the handle icon, drawn with PaintBitmap, which has no
        // tint.
        if (ShowSizeBall) {
            for (int i = 0; i < colorballs_scale.size(); i++) {
                Handle _ball = colorballs_scale.get(i);
                canvas.drawCircle(_ball.getRect().centerX(), _ball.getRect().centerY(), _ball.getRadius(), paint_dot_white);
                canvas.drawBitmap(Bitmap_scale, null, _ball.getRect(), PaintBitmap);
            }
        }

        // Draws the preview path from the start ball to either the end ball or the last finger
        // point, then shows the candidate balls of the other views and the parent.
        if (ShowConnectionBall && FocusedSideBalStart != null) {
            //if side Ball  draw path to focused ball
            ConstraintArrows.drawAnchorPath(canvas, FocusedSideBalStart, FocusedSideBalEnd, focuse_X_point, focuse_Y_point, paint_connection_path_Preview);

            drawConnectionBalls(canvas);

        }
        // The bound view's own balls are drawn here, because drawConnectionBalls skips the bound
        // view.
        if (ShowConnectionBall && mLink_view != null) {
            drawBlueprint(canvas, MAP_ConstraintViewBluePrint.get(mLink_view));

        }


        // ENABLE_RESIZE is unboxed here. bindToView sets it before selectView assigns mLink_view,
        // so it is non-null whenever mLink_view is.
        if (mLink_view == null || !ENABLE_RESIZE || x || _BoundChangeListener == null) return;
        _BoundChangeListener.onBoundsChanged(left, top, right, bottom);


    }

    /**
     * Numbers the selected views from 1 in selection order. The disc radius equals the text size,
     * and the baseline is moved down by half the text size so the digit sits near the centre.
     */
    private void drawMultiSelectIndices(Canvas canvas) {
        int index = 1;
        for (View view : multiSelectViewArray) {
            Rect rect = new Rect();
            view.getHitRect(rect);
            canvas.drawCircle(rect.centerX(), rect.centerY(), paint_multi_select_view_text.getTextSize(), paint_multi_select_view_circlefill);

            canvas.drawText(String.valueOf(index), rect.centerX(), rect.centerY() + (paint_multi_select_view_text.getTextSize() / 2), paint_multi_select_view_text);
            index++;
        }


    }

    /**
     * Returns the first barrier, in child order, whose line passes near the point. The barrier's
     * rect is stretched along its axis to the drawer's size minus 16dp at each end, then grown 8dp
     * all round. For example, at a density of 1 in a 1000px-wide drawer, a top barrier at y=300
     * accepts x from 8 to 992 and y from 292 to 308.
     */
    private Barrier findBarrierAt(int eventX, int eventY) {
        if (!ShowBarrier)
            return null;
        if (LinkViewGroup != null && LinkViewGroup instanceof ConstraintLayout) {

            for (int i = 0; i < LinkViewGroup.getChildCount(); i++) {
                View child = LinkViewGroup.getChildAt(i);
                Rect rect = new Rect();
                child.getHitRect(rect);

                if (child instanceof Barrier) {
                    Barrier barrier = (Barrier) child;

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                    if (barrier.getType() == Barrier.TOP || barrier.getType() == Barrier.BOTTOM) {
                        rect.left = 0 + dpToPx(16);
                        rect.right = getWidth() - dpToPx(16);
                        rect.inset(-dpToPx(8f), -dpToPx(8f));
                        if (rect.contains(eventX, eventY))
                            return barrier;

                    } else {


                        rect.top = 0 + dpToPx(16);
                        rect.bottom = getHeight() - dpToPx(16);
                        rect.inset(-dpToPx(8f), -dpToPx(8f));
                        if (rect.contains(eventX, eventY))
                            return barrier;
                    }
                }
            }

            return null;
        }
        return null;
    }

    /**
     * Uses the same hit band as findBarrierAt but picks the axis from the guideline's orientation;
     * it returns null when guidelines are hidden or the section is not a ConstraintLayout.
     */
    private Guideline findGuidelineAt(int eventX, int eventY) {
        if (!ShowGuideLine)
            return null;
        if (LinkViewGroup != null && LinkViewGroup instanceof ConstraintLayout) {

            for (int i = 0; i < LinkViewGroup.getChildCount(); i++) {
                View child = LinkViewGroup.getChildAt(i);
                Rect rect = new Rect();
                child.getHitRect(rect);

                if (child instanceof Guideline) {
                    Guideline guideline = (Guideline) child;

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                    if (layoutParams.orientation == ConstraintLayout.LayoutParams.HORIZONTAL) {
                        rect.left = 0 + dpToPx(16);
                        rect.right = getWidth() - dpToPx(16);
                        rect.inset(-dpToPx(8f), -dpToPx(8f));
                        if (rect.contains(eventX, eventY))
                            return guideline;

                    } else {


                        rect.top = 0 + dpToPx(16);
                        rect.bottom = getHeight() - dpToPx(16);
                        rect.inset(-dpToPx(8f), -dpToPx(8f));
                        if (rect.contains(eventX, eventY))
                            return guideline;
                    }
                }
            }

            return null;
        }
        return null;
    }

    /**
     * Places the handles on the bound view's unscaled corners. getHitRect reports the transformed
     * bounds, so scaling the hit rect by measured size over hit size about its centre undoes the
     * view's scale. For example, a 100px-wide view at scaleX 2 has hit x from 50 to 250; a factor
     * of 0.5 about 150 gives 100 to 200.
     */
    private void refresh() {

        if (mLink_view == null || colorballs_scale.size() < 4) return;

        Rect rect = new Rect();
        mLink_view.getHitRect(rect);
        Matrix matrix = new Matrix();
        float scaleX, scaleY;

        scaleX = mLink_view.getMeasuredWidth() / (float) rect.width();
        scaleY = mLink_view.getMeasuredHeight() / (float) rect.height();


        Log.v("Scale", "scaleX= " + scaleX + "   scaleY=" + scaleY);
        matrix.setScale(scaleX, scaleY, rect.centerX(), rect.centerY() );

        RectF rectf = new RectF(rect);
        matrix.mapRect(rectf, rectf);


        // Handle order is 0 top-left, 1 bottom-left, 2 bottom-right and 3 top-right.
        // onScaleTouch's pairing rules rely on this order.
        colorballs_scale.get(0).setCenterX((int) rectf.left);
        colorballs_scale.get(0).setCenterY((int) rectf.top);
        colorballs_scale.get(1).setCenterX((int) rectf.left);
        colorballs_scale.get(1).setCenterY((int) rectf.bottom);
        colorballs_scale.get(2).setCenterX((int) rectf.right);
        colorballs_scale.get(2).setCenterY((int) rectf.bottom);
        colorballs_scale.get(3).setCenterX((int) rectf.right);
        colorballs_scale.get(3).setCenterY((int) rectf.top);

    }

    /**
     * Shows the connection targets: the balls of every child except the bound view and guidelines,
     * then the parent's four balls.
     */
    private void drawConnectionBalls(Canvas canvas) {

        for (ConstraintGroup group : MAP_ConstraintViewBluePrint.values()) {
            if (group.getLinkView() == mLink_view || group.getLinkView() instanceof Guideline)
                continue;
            drawBlueprint(canvas, group);

        }
        drawBlueprint(canvas, PARENT_ConstraintViewBluePrint);
    }


    /**
     * Accepts null because the map lookup in onDraw returns null for a view that has no blueprint
     * yet.
     */
    private void drawBlueprint(Canvas canvas, ConstraintGroup group) {
        if (group == null)
            return;
        boolean DRAW_BOTTOM = true;
        boolean DRAW_SIDE = true;
        if (FocusedSideBalStart != null) {
            if (FocusedSideBalStart.getSide() == 3 || FocusedSideBalStart.getSide() == 4) {
                DRAW_BOTTOM = true;
                DRAW_SIDE = false;
            } else {
                DRAW_BOTTOM = false;
                DRAW_SIDE = true;
            }
        }
        if (DRAW_BOTTOM) {
            drawSideBall(canvas, group.getTopBall());
            drawSideBall(canvas, group.getBottomBall());
        }
        if (DRAW_SIDE) {
            drawSideBall(canvas, group.getLeftBall());
            drawSideBall(canvas, group.getRightBall());

        }


    }

    /**
     * Arrows for existing constraints are drawn in the grey inactive paint, and only for
     * ConstraintLayout sections.
     */
    private void drawSectionConnections(Canvas canvas) {
        if (LinkViewGroup == null || !(LinkViewGroup instanceof ConstraintLayout))
            return;

        ConstraintArrows.drawConstraints(canvas, LinkViewGroup, paint_connection_path_Inactive);


    }


    /**
     * The start and end balls of the current drag are tinted red; every other ball is tinted
     * white.
     */
    private void drawSideBall(Canvas canvas, Ball b) {

        if (FocusedSideBalStart == b || FocusedSideBalEnd == b) {
            canvas.drawBitmap(Bitmap_dot_and_circle, null, b.getRect(), paintBitmapRed);

        }
        else
            canvas.drawBitmap(Bitmap_dot_and_circle, null, b.getRect(), paintBitmapWhite);

    }


    /**
     * Runs the gesture for creating a constraint. A down event on a ball starts it, and a down
     * event off any ball clears both focused balls. Later events track the finger and look for an
     * end ball, a guideline or a barrier. It returns true while a start ball is focused, or
     * whenever connection balls are hidden, so the caller knows the event was consumed.
     */
    public boolean handleTouch(float eventX, float eventY, int state_type_down_move_up) {
        // state_type_down_move_up: 0 down, 1 up, 2 move
        if (state_type_down_move_up == MotionEvent.ACTION_UP) {
            // The drag flag is cleared before the checks below. isBallDragged is therefore false
            // on the up event, which lets a connection found at release clear the focus.
            DragedBall = false;
        } else if (state_type_down_move_up == MotionEvent.ACTION_DOWN) {
            Ball b = findSideBallAt(eventX, eventY);
            // A second down event on a ball while one is already focused keeps the original start
            // ball.
            if (b != null && FocusedSideBalStart == null)
                FocusedSideBalStart = b;
            else if (b == null) {
                FocusedSideBalStart = null;
                FocusedSideBalEnd = null;
            }

            if (FocusedSideBalStart != null)
                DragedBall = true;
        }
        if (!ShowConnectionBall)
            return true;
        if (FocusedSideBalStart != null) {

            // On release after a move had found an end ball, both balls are cleared. The code
            // below still runs, with the start ball now null.
            if (state_type_down_move_up == MotionEvent.ACTION_UP && FocusedSideBalEnd != null) {
                FocusedSideBalStart = null;
                FocusedSideBalEnd = null;

                invalidate();
            }

            // The finger position becomes the loose end of the preview path in onDraw.
            focuse_X_point = (int) eventX;
            focuse_Y_point = (int) eventY;
            FocusedSideBalEnd = findSideBallAt(eventX, eventY);
            if (FocusedSideBalStart == FocusedSideBalEnd) FocusedSideBalEnd = null;
            // && evaluates from left to right, so connectFocusedSides is invoked for every event
            // that lands on another ball. The pair is cleared only when it reports success and no
            // drag is in progress.
            if (FocusedSideBalStart != null && FocusedSideBalEnd != null && ConstraintTransitionHelper.connectFocusedSides(LinkViewGroup, FocusedSideBalStart, FocusedSideBalEnd, constrain_transition) && !isBallDragged()) {
                FocusedSideBalStart = null;
                FocusedSideBalEnd = null;
            }


            // Guidelines take precedence over barriers at the finger position, and the helper is
            // called again for each event that lands on one.
            if (FocusedSideBalStart != null) {
                Guideline guideline = findGuidelineAt((int) eventX, (int) eventY);
                if (guideline != null) {
                    Log.v("onTouchEvent_Global", "guideline= " + guideline);
                    ConstraintTransitionHelper.connectToGuideline(LinkViewGroup, FocusedSideBalStart, guideline, constrain_transition);
                }  else {
                    Barrier barrier = findBarrierAt((int) eventX, (int) eventY);
                    if (barrier != null) {
                        Log.v("onTouchEvent_Global", "barrier= " + barrier);
                     ConstraintTransitionHelper.connectToBarrier(LinkViewGroup, FocusedSideBalStart, barrier, constrain_transition);
                    }
                }
            }

            invalidate();
            return true;
        } else
            return false;

    }


    /**
     * Only the end callback does work: it asks the section to refresh the drawer once a constraint
     * animation finishes.
     */
    void initTransitionListener() {
        constrain_transition = new TransitionListenerAdapter() {
            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                LinkViewGroup.refreshDrawer();

            }

            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }
        };
    }


    Point point_rotator = new Point();

    /**
     * Placeholder defaults; the constructor replaces both with 12dp in pixels.
     */
    int RadiusSizeBallDot = 20;
    int RadiusSideBallDot = 20;
    Paint PaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF rectAroundSelectedView = new RectF();
    /**
     * Written by onDraw and read later by isPointInBounds and the bounds listener, so between
     * frames they describe the last drawn box.
     */
    int left, top, right, bottom;
    /**
     * Holds either zero or four handles. Both places that add handles add all four, and only when
     * fewer than four exist.
     */
    private ArrayList<Handle> colorballs_scale = new ArrayList<>();
    /**
     * A concurrent map lets rebuildBlueprints remove entries while iterating its key set.
     */
    private ConcurrentHashMap<View, ConstraintGroup> MAP_ConstraintViewBluePrint = new ConcurrentHashMap<>();

    int prevWidth_LinkViewGroup = 0, prevHeight_LinkViewGroup = 0;


    /**
     * True while a corner handle or a side ball is being dragged; up events reset it.
     */
    boolean DragedBall = false;
    Boolean ENABLE_RESIZE;
    boolean ShowSizeBall = true;
    boolean ShowConnectionBall = true;
    boolean ShowGuideLine = true;
    boolean ShowBarrier = true;

    /**
     * This class never reassigns it, so selectView always appends to the selection.
     */
    boolean inMultiSelectMode = true;
    ArrayList<View> multiSelectViewArray = new ArrayList<>();

    public boolean isBallDragged() {
        return DragedBall;
    }

    /**
     * Index of the corner handle being dragged, or -1 when a down event missed every handle. It
     * keeps its last value across up events.
     */
    private int balID = 0;


    /**
     * The ball the drag started on and the ball currently under the finger; both are null when no
     * connection gesture is active.
     */
    private Ball FocusedSideBalStart = null;
    private Ball FocusedSideBalEnd = null;

    ConstraintGroup PARENT_ConstraintViewBluePrint;

    /**
     * These setters only store the flag and do not invalidate, so a change appears on the next
     * draw.
     */
    @Override
    public boolean isShowBarrier() {
        return ShowBarrier;
    }

    @Override
    public void setShowSizeBall(boolean showSizeBall) {
        this.ShowSizeBall = showSizeBall;
    }

    @Override
    public boolean isShowConnectionBall() {
        return ShowConnectionBall;
    }

    @Override
    public void setShowConnectionBall(boolean ShowConnectionBall) {
        this.ShowConnectionBall = ShowConnectionBall;
    }

    @Override
    public boolean isShowGuideLine() {
        return ShowGuideLine;
    }

    @Override
    public void setShowGuideLine(boolean ShowGuideLine) {
        this.ShowGuideLine = ShowGuideLine;
    }

    @Override
    public boolean isShowSizeBall() {
        return ShowSizeBall;
    }

    @Override
    public void setShowBarrier(boolean ShowBarrier) {
        this.ShowBarrier = ShowBarrier;
    }

    /**
     * A subclass may return true to draw constraints even when no handles exist.
     */
    public boolean getAlwaysShowConstraints() {
        return false;
    }


    /**
     * A down event creates the handles the first time, defaulting to handle 2, or else hit-tests
     * them. It then rebuilds the blueprints and tries to select a guideline and then a barrier
     * under the finger. A move event places the dragged handle under the finger and fixes the
     * other two corners so the four stay an axis-aligned rectangle. It returns true when a handle
     * or a side ball is active.
     */
    public boolean onScaleTouch(float eventX, float eventY, int state_type_down_move_up) {
        // Every call turns resizing on, so the bounds listener in onDraw fires after handle drags.
        ENABLE_RESIZE = true;

        switch (state_type_down_move_up) {
            case MotionEvent.ACTION_DOWN:
                if (colorballs_scale.size() < 4) {
                    colorballs_scale.add(new Handle(0, new Point(), RadiusSizeBallDot));
                    colorballs_scale.add(new Handle(1, new Point(), RadiusSizeBallDot));
                    colorballs_scale.add(new Handle(2, new Point(), RadiusSizeBallDot));
                    colorballs_scale.add(new Handle(3, new Point(), RadiusSizeBallDot));
                    // The first down event picks the bottom-right handle, so a following move
                    // resizes from that corner.
                    balID = 2;
                    groupId = 1;
                } else {
                    groupId = -1;
                    balID = findScaleBallAt(eventX, eventY);
                    if (balID >= 0)
                        DragedBall = true;
                }
                rebuildBlueprints();
                if (mLink_view != null) {
                    SelectedGuideline = findGuidelineAt((int) eventX, (int) eventY);
                    // A miss still passes null to the tools panel and returns false, so the
                    // barrier check runs next.
                    if (selectGuideline(SelectedGuideline)) return true;
                    SelectedBarrier = findBarrierAt((int) eventX, (int) eventY);
                    Log.e("SelectedBarrier", "SelectedBarrier="+SelectedBarrier);

                    if (selectBarrier(SelectedBarrier)) return true;


                } else {
                    // Assumes the frame's ruler is a GuidelineToolsPanel; any other type makes
                    // this cast throw.
                    GuidelineToolsPanel guidelineToolsPanel = (GuidelineToolsPanel) LinkViewGroup.getFrameParent().getRuler();
                    guidelineToolsPanel.reset();
                }
                break;
            case MotionEvent.ACTION_UP:
                DragedBall = false;
                break;
            case MotionEvent.ACTION_MOVE:


                if (!ShowSizeBall)
                    return false;
                if (balID > -1) {
                    Rect rect = new Rect();
                    if (getLink_view() == null) break;
                    getLink_view().getHitRect(rect);
                    // atan2 measures the angle from the view's centre to the finger in screen
                    // coordinates, where y grows downward. The -90 shift makes a finger straight
                    // below the centre give 0 and straight above give -180.
                    if (balID == 4) angle = (float) Math.toDegrees(Math.atan2(eventY - rect.centerY(), eventX - rect.centerX())) - 90F;
                    colorballs_scale.get(balID).setCenterX((int) eventX);
                    colorballs_scale.get(balID).setCenterY((int) eventY);
                    Log.v("scale mode", "------------" + eventX + "  " + eventY);

                    // With group 1 the dragged diagonal is 0 and 2: handle 1 takes x from 0 and y
                    // from 2, and handle 3 takes x from 2 and y from 0. For example, with 0 at
                    // (100,50) and 2 dragged to (300,200), 1 becomes (100,200) and 3 becomes
                    // (300,50).
                    if (groupId == 1) {
                        colorballs_scale.get(1).setCenterX(colorballs_scale.get(0).getCenterX());
                        colorballs_scale.get(1).setCenterY(colorballs_scale.get(2).getCenterY());

                        colorballs_scale.get(3).setCenterX(colorballs_scale.get(2).getCenterX());
                        colorballs_scale.get(3).setCenterY(colorballs_scale.get(0).getCenterY());
                    } else {
                        // With group 2 the dragged diagonal is 1 and 3, and handles 0 and 2 are
                        // rebuilt from them in the same way.
                        colorballs_scale.get(0).setCenterX(colorballs_scale.get(1).getCenterX());
                        colorballs_scale.get(0).setCenterY(colorballs_scale.get(3).getCenterY());

                        colorballs_scale.get(2).setCenterX(colorballs_scale.get(3).getCenterX());
                        colorballs_scale.get(2).setCenterY(colorballs_scale.get(1).getCenterY());

                    }
                    rebuildBlueprints();
                }
                break;
        }

        invalidate();
        // False means nothing here claimed the event, so the caller can pass it on.
        if (balID < 0 && FocusedSideBalStart == null) return false;
        else
            return true;
    }

    /**
     * Forwards the guideline, including null, to the tools panel, and returns true only when one
     * was picked, redrawing to show the highlight.
     */
    public boolean selectGuideline(Guideline guideline) {
        SelectedGuideline = guideline;
        GuidelineToolsPanel guidelineToolsPanel = (GuidelineToolsPanel) LinkViewGroup.getFrameParent().getRuler();
        guidelineToolsPanel.setGuideline(LinkViewGroup, guideline);
        if (SelectedGuideline != null) {
            invalidate();
            return true;
        }
        return false;

    }
    public boolean selectBarrier(Barrier barrier) {
        SelectedBarrier = barrier;
        GuidelineToolsPanel guidelineToolsPanel = (GuidelineToolsPanel) LinkViewGroup.getFrameParent().getRuler();
        guidelineToolsPanel.setBarrier(LinkViewGroup,barrier);
        if (barrier != null) {
            invalidate();
            return true;
        }
        return false;

    }

    /**
     * Blueprints of the children are checked first, in the map's unspecified iteration order and
     * in left, top, right, bottom order for each view, then the parent's. The first hit wins, so
     * where balls overlap the choice is not fixed. Guideline groups are skipped.
     */
    Ball findSideBallAt(float eventX, float eventY) {
        if (!ShowConnectionBall)
            return null;
        for (ConstraintGroup group : MAP_ConstraintViewBluePrint.values()) {
            if (group.isGuidline) {
                continue;
            }
            Ball ball = hitSideBall(group.getLeftBall(), eventX, eventY);
            if (ball != null)
                return ball;
            ball = hitSideBall(group.getTopBall(), eventX, eventY);
            if (ball != null)
                return ball;
            ball = hitSideBall(group.getRightBall(), eventX, eventY);
            if (ball != null)
                return ball;
            ball = hitSideBall(group.getBottomBall(), eventX, eventY);
            if (ball != null)
                return ball;
        }
        Ball ball = hitSideBall(PARENT_ConstraintViewBluePrint.getLeftBall(), eventX, eventY);
        if (ball != null)
            return ball;
        ball = hitSideBall(PARENT_ConstraintViewBluePrint.getTopBall(), eventX, eventY);
        if (ball != null)
            return ball;
        ball = hitSideBall(PARENT_ConstraintViewBluePrint.getRightBall(), eventX, eventY);
        if (ball != null)
            return ball;
        ball = hitSideBall(PARENT_ConstraintViewBluePrint.getBottomBall(), eventX, eventY);
        if (ball != null)
            return ball;
        return null;
    }


    /**
     * Truncates the float coordinates to ints before testing the ball's rect.
     */
    private Ball hitSideBall(Ball ball, float eventX, float eventY) {
        Rect absolute_ball = ball.getRect();
        if (absolute_ball.contains((int) eventX, (int) eventY)) return ball;
        else return null;

    }

    /**
     * Scans from the last handle to the first and, as a side effect, sets balID and groupId.
     * Handles 1 and 3 select group 2, and handles 0 and 2 select group 1. Because isPointOnControl
     * calls this, a plain hit test also changes which handle a later move event drags.
     */
    int findScaleBallAt(float eventX, float eventY) {
        for (int i = colorballs_scale.size() - 1; i >= 0; i--) {
            Handle _ball = colorballs_scale.get(i);
            if (_ball.getRect().contains((int) eventX, (int) eventY)) {
                balID = _ball.getId();
                if (balID == 1 || balID == 3)
                    groupId = 2;
                else
                    groupId = 1;
                return balID;
            }
        }
        return -1;
    }

    /**
     * Trims half the bottom padding from both the top and the bottom. For example, padding 20
     * removes 10px from each end of the hit rect.
     */
    @Override
    public void getHitRect(Rect hitRect) {
        super.getHitRect(hitRect);
        hitRect.top = hitRect.top + (getPaddingBottom() / 2);
        hitRect.bottom = hitRect.bottom - (getPaddingBottom() / 2);
    }

    /**
     * Links the handles to a view. It copies the view's rotation, stores the resize flag, creates
     * the handles if needed and refreshes every blueprint. It then places the handles on the
     * view's unscaled corners with the same matrix step as refresh, so existing handles are moved
     * as well.
     */
    public void bindToView(View view, Boolean resizeable) {

        angle = view.getRotation();
        ENABLE_RESIZE = resizeable;
        Rect rect = new Rect();
        view.getHitRect(rect);
        // The first placement uses the raw hit-rect corners and is overwritten by the scaled
        // placement below; it also preselects handle 2.
        if (colorballs_scale.size() < 4) {
            colorballs_scale.add(new Handle(0, new Point(), RadiusSizeBallDot));
            colorballs_scale.add(new Handle(1, new Point(), RadiusSizeBallDot));
            colorballs_scale.add(new Handle(2, new Point(), RadiusSizeBallDot));
            colorballs_scale.add(new Handle(3, new Point(), RadiusSizeBallDot));
            colorballs_scale.get(0).setCenterX(rect.left);
            colorballs_scale.get(0).setCenterY(rect.top);
            colorballs_scale.get(1).setCenterX(rect.left);
            colorballs_scale.get(1).setCenterY(rect.bottom);

            colorballs_scale.get(2).setCenterX(rect.right);
            colorballs_scale.get(2).setCenterY(rect.bottom);
            colorballs_scale.get(3).setCenterX(rect.right);
            colorballs_scale.get(3).setCenterY(rect.top);

            balID = 2;
            groupId = 1;
        }

        rebuildBlueprints();


        Matrix matrix = new Matrix();
        float scaleX, scaleY;

        scaleX = view.getMeasuredWidth() / (float) rect.width();
        scaleY = view.getMeasuredHeight() / (float) rect.height();


        Log.v("Scale", "scaleX= " + scaleX + "   scaleY=" + scaleY);
        matrix.setScale(scaleX, scaleY, rect.centerX(), rect.centerY());

        RectF rectf = new RectF(rect);
        matrix.mapRect(rectf, rectf);


        colorballs_scale.get(0).setCenterX((int) rectf.left);
        colorballs_scale.get(0).setCenterY((int) rectf.top);
        colorballs_scale.get(1).setCenterX((int) rectf.left);
        colorballs_scale.get(1).setCenterY((int) rectf.bottom);
        colorballs_scale.get(2).setCenterX((int) rectf.right);
        colorballs_scale.get(2).setCenterY((int) rectf.bottom);
        colorballs_scale.get(3).setCenterX((int) rectf.right);
        colorballs_scale.get(3).setCenterY((int) rectf.top);


        invalidate();


    }

    /**
     * Makes the overlay visible, adds the view to the selection without duplicates, and tells the
     * tools panel whether more than one view is selected. Resizing is disabled for the binding,
     * and mLink_view is assigned only after bindToView has run.
     */
    public void selectView(View view) {
        this.setVisibility(VISIBLE);


        if (inMultiSelectMode && !multiSelectViewArray.contains(view)) {
            multiSelectViewArray.add(view);
        }


        if (LinkViewGroup.getFrameParent().getMotherParent().getMotherTools() != null)
            if (inMultiSelectMode && multiSelectViewArray.size() > 1)
                LinkViewGroup.getFrameParent().getMotherParent().getMotherTools().setSectionToolsInterface(LinkViewGroup, true);
            else
                LinkViewGroup.getFrameParent().getMotherParent().getMotherTools().setSectionToolsInterface(LinkViewGroup, false);


        Log.v("Link_View", "-------------");
        bindToView(view, false);
        mLink_view = view;

    }


    /**
     * Empties the selection, unlinks the view, hides the overlay and detaches the section from the
     * tools panel. The corner handles are kept for the next binding.
     */
    public void clearSelection() {


        for (View view : multiSelectViewArray) {

        }
        multiSelectViewArray.clear();


        mLink_view = null;

        this.setVisibility(INVISIBLE);
        if (LinkViewGroup.getFrameParent().getMotherParent().getMotherTools() != null)
            LinkViewGroup.getFrameParent().getMotherParent().getMotherTools().setSectionToolsInterface(null, false);
    }

    /**
     * Tests against the box from the last draw, extended by three offsets on the left and top and
     * by one handle radius on the right and bottom. For example, with an offset of 8, a radius of
     * 24 and bounds 100, 50, 300, 200, the area is 76, 26, 324, 224. Outside it, the test falls
     * back to isPointOnControl.
     */
    public Boolean isPointInBounds(float x, float y) {
        if (mLink_view == null || colorballs_scale.size() == 0) {
            return false;
        } else {

            Rect area_rect = new Rect(left - OFFSET_DRAW_BOUND * 3, top - OFFSET_DRAW_BOUND * 3, right + RadiusSizeBallDot, bottom + RadiusSizeBallDot);

            if (area_rect.contains((int) x, (int) y)) {


                Log.v(" in bound", " in bound");
                return true;
            }
            return isPointOnControl(x, y);
        }

    }

    /**
     * True when the point is on a side ball, a corner handle, a guideline or a barrier.
     */
    public Boolean isPointOnControl(float x, float y) {
        if (mLink_view == null) {

            return false;
        } else {
            Ball ball = findSideBallAt(x, y);
            int _ball_Scale_index = findScaleBallAt(x, y);

            return (!(ball == null && _ball_Scale_index < 0) || findGuidelineAt((int)x,(int) y) !=null || findBarrierAt((int)x,(int) y) !=null);

        }

    }

    public View getLink_view() {
        return mLink_view;
    }

    private View mLink_view;

    /**
     * The cast truncates toward zero, so 2.5px becomes 2.
     */
    public int dpToPx(float dp) {

        Resources r = getContext().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }


    /**
     * Brings the blueprint map in line with the section's current children: it updates known
     * views, creates entries for new ones, moves the parent balls, and drops views that are no
     * longer children. Drawer views never get an entry.
     */
    void rebuildBlueprints() {

        if (LinkViewGroup == null)
            return;
        ArrayList all_views_collected = new ArrayList();
        for (int i = 0; i < LinkViewGroup.getChildCount(); i++) {
            View view = LinkViewGroup.getChildAt(i);
            if (view instanceof ConstraintDrawer) continue;
            all_views_collected.add(view);
            if (MAP_ConstraintViewBluePrint.containsKey(view)) {
                updateBlueprint(view);
            } else {
                createBlueprint(view);
            }

        }
        updateParentBlueprint();
        for (View view : MAP_ConstraintViewBluePrint.keySet()) {
            if (!all_views_collected.contains(view))
                MAP_ConstraintViewBluePrint.remove(view);
        }
    }

    /**
     * Parent balls sit at the midpoints of the section's edges, inset by their radius so they are
     * drawn fully inside. For example, an 800x600 section with a radius of 24 puts the left ball
     * at (24,300) and the top ball at (400,24).
     */
    private void updateParentBlueprint() {
        if (LinkViewGroup == null)
            return;
        Rect rect = new Rect(0, 0, LinkViewGroup.getMeasuredWidth(), LinkViewGroup.getMeasuredHeight());
        rect.inset(PARENT_ConstraintViewBluePrint.getLeftBall().getRadius(), PARENT_ConstraintViewBluePrint.getLeftBall().getRadius());
        if (PARENT_ConstraintViewBluePrint == null)
            return;
        PARENT_ConstraintViewBluePrint.getLeftBall().setCenterX(rect.left);
        PARENT_ConstraintViewBluePrint.getLeftBall().setCenterY(rect.centerY());

        PARENT_ConstraintViewBluePrint.getRightBall().setCenterX(rect.right);
        PARENT_ConstraintViewBluePrint.getRightBall().setCenterY(rect.centerY());

        PARENT_ConstraintViewBluePrint.getTopBall().setCenterX(rect.centerX());
        PARENT_ConstraintViewBluePrint.getTopBall().setCenterY(rect.top);

        PARENT_ConstraintViewBluePrint.getBottomBall().setCenterX(rect.centerX());
        PARENT_ConstraintViewBluePrint.getBottomBall().setCenterY(rect.bottom);


    }

    /**
     * Moves the existing balls to the edge midpoints of the child's hit rect grown by 5dp, the
     * same rect as its outline in onDraw.
     */
    private void updateBlueprint(View view) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        rect.inset(-dpToPx(5f), -dpToPx(5f));
        ConstraintGroup constraintGroup = MAP_ConstraintViewBluePrint.get(view);
        if (constraintGroup == null)
            return;
        constraintGroup.getLeftBall().setCenterX(rect.left);
        constraintGroup.getLeftBall().setCenterY(rect.centerY());

        constraintGroup.getRightBall().setCenterX(rect.right);
        constraintGroup.getRightBall().setCenterY(rect.centerY());

        constraintGroup.getTopBall().setCenterX(rect.centerX());
        constraintGroup.getTopBall().setCenterY(rect.top);

        constraintGroup.getBottomBall().setCenterX(rect.centerX());
        constraintGroup.getBottomBall().setCenterY(rect.bottom);

    }

    /**
     * The final flag marks guideline groups so that findSideBallAt and drawConnectionBalls skip
     * them.
     */
    void createBlueprint(View view) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        rect.inset(-dpToPx(5f), -dpToPx(5f));
        ConstraintGroup constraintGroup = new ConstraintGroup(view, new Ball(rect.left, rect.centerY(), RadiusSideBallDot),
                new Ball(rect.right, rect.centerY(), RadiusSideBallDot),
                new Ball(rect.centerX(), rect.top, RadiusSideBallDot),
                new Ball(rect.centerX(), rect.bottom, RadiusSideBallDot)
                , view instanceof Guideline
        );


        MAP_ConstraintViewBluePrint.put(view, constraintGroup);
    }

    /**
     * Last finger position of a connection drag, or -1 until the first such touch.
     */
    int focuse_X_point = -1, focuse_Y_point = -1;

    /**
     * onDraw calls this whenever the section's measured size changes, rebuilding the blueprints
     * before moving the handles.
     */
    public void refreshBlueprints() {

        rebuildBlueprints();
        refresh();


    }


    /**
     * Each multi-selection action needs a section and at least two selected views. It forwards the
     * selection, with the bound view as the reference and the position unchanged, to
     * ConstraintTransitionHelper.
     */
    public void alignSelected(int position) {
        if (LinkViewGroup == null || multiSelectViewArray.size() <= 1)
            return;

        ConstraintTransitionHelper.createHorizontalChain(LinkViewGroup, mLink_view, multiSelectViewArray, position, constrain_transition);


    }

    /**
     * Calls createVerticalChain with the same arguments that alignSelected passes to
     * createHorizontalChain.
     */
    public void distributeSelected(int position) {
        if (LinkViewGroup == null || multiSelectViewArray.size() <= 1)
            return;

        ConstraintTransitionHelper.createVerticalChain(LinkViewGroup, mLink_view, multiSelectViewArray, position, constrain_transition);
    }


    /**
     * Delegates to alignHorizontally with no position argument.
     */
    public void alignSelectedAuto() {
        if (LinkViewGroup == null || multiSelectViewArray.size() <= 1)
            return;
        ConstraintTransitionHelper.alignHorizontally(LinkViewGroup, mLink_view, multiSelectViewArray, constrain_transition);


    }

    /**
     * Delegates to alignVertically with no position argument.
     */
    public void distributeSelectedAuto() {
        if (LinkViewGroup == null || multiSelectViewArray.size() <= 1)
            return;
        ConstraintTransitionHelper.alignVertically(LinkViewGroup, mLink_view, multiSelectViewArray, constrain_transition);

    }

    /**
     * Calls ConstraintTransitionHelper.alignLeft on the selection.
     */
    public void stretchSelected() {
        if (LinkViewGroup == null || multiSelectViewArray.size() <= 1)
            return;
        ConstraintTransitionHelper.alignLeft(LinkViewGroup, mLink_view, multiSelectViewArray, constrain_transition);

    }

    /**
     * Calls ConstraintTransitionHelper.alignRight on the selection.
     */
    public void spreadSelected() {
        if (LinkViewGroup == null || multiSelectViewArray.size() <= 1)
            return;
        ConstraintTransitionHelper.alignRight(LinkViewGroup, mLink_view, multiSelectViewArray, constrain_transition);
    }

    /**
     * Calls ConstraintTransitionHelper.alignTop on the selection.
     */
    public void rotateSelected() {
        if (LinkViewGroup == null || multiSelectViewArray.size() <= 1)
            return;
        ConstraintTransitionHelper.alignTop(LinkViewGroup, mLink_view, multiSelectViewArray, constrain_transition);
    }

    /**
     * Calls ConstraintTransitionHelper.alignBottom on the selection.
     */
    public void flipSelected() {
        if (LinkViewGroup == null || multiSelectViewArray.size() <= 1)
            return;
        ConstraintTransitionHelper.alignBottom(LinkViewGroup, mLink_view, multiSelectViewArray, constrain_transition);
    }

    /**
     * Removes the picked guideline through the helper, forgets it and resets the tools panel; it
     * does nothing when no guideline is picked.
     */
    public void removeSelectedGuideline() {
        if (LinkViewGroup == null || SelectedGuideline == null)
            return;
        ConstraintTransitionHelper.removeGuideline(LinkViewGroup, SelectedGuideline, constrain_transition);
        SelectedGuideline = null;
        GuidelineToolsPanel guidelineToolsPanel = (GuidelineToolsPanel) LinkViewGroup.getFrameParent().getRuler();
        guidelineToolsPanel.reset();
    }

    /**
     * Removes the picked barrier through the helper, forgets it and resets the tools panel, in the
     * same way as removeSelectedGuideline.
     */
    public void removeSelectedBarrier() {
        if (LinkViewGroup == null || SelectedBarrier == null)
            return;
        ConstraintTransitionHelper.removeBarrier(LinkViewGroup, SelectedBarrier, constrain_transition);
        SelectedBarrier = null;
        GuidelineToolsPanel guidelineToolsPanel = (GuidelineToolsPanel) LinkViewGroup.getFrameParent().getRuler();
        guidelineToolsPanel.reset();
    }


}
