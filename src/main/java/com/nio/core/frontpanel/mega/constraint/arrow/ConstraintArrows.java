/*
 * Builds a debug overlay of a ConstraintLayout's constraints by turning each child's layout params
 * into arrows and margin labels drawn on a Canvas. drawConstraints is the entry point. It prepares
 * the shared text paint and arrow size, then, for every child except ConstraintDrawer overlays,
 * runs one add method per anchor attribute. Each add method looks up the target's bounds and
 * appends either a straight arrow (guideline or barrier target) or a curved arrow plus a
 * ConnectionDrawer margin line into three shared paths and a label list. The paths are stroked
 * once after the loop, and the labels are painted last so their text sits on top.
 */
package com.nio.core.frontpanel.mega.constraint.arrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.nio.core.frontpanel.mega.constraint.ConstraintDrawer;
import com.nio.core.frontpanel.mega.constraint.blueprint.Ball;

import java.util.ArrayList;

/**
 * Helpers to compute arrow paths for a ConstraintLayout
 */
public class ConstraintArrows {
    /**
     * Length in pixels of each arrow-head wing. drawConstraints resets it to three times the
     * stroke width on every call, so a 2 px stroke gives 6 px wings.
     */
    static int arrow_size = 10;
    /**
     * Text paint shared with ConnectionDrawer and read by getTargetBounds for its stroke width. It
     * stays null until drawConstraints assigns it, so the add helpers rely on that call having run
     * first.
     */
    static Paint paint_text;

    // Anchor sides of a view bound
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int TOP = 3;
    private static final int BOTTOM = 4;
    /**
     * getSideAngle maps START and END to the same angles as LEFT and RIGHT, and the add methods
     * read the view's left and right edges for them, so they give the same geometry as their left
     * and right counterparts.
     */
    private static final int START = 6;
    private static final int END = 7;

    /**
     * Draw arrows from the constraint layout
     *
     * @param canvas     the canvas to draw on
     * @param layout     the constraint layout
     * @param paintColor the paint to draw the arrows with
     */
    public static void drawConstraints(Canvas canvas, ConstraintLayout layout, Paint paintColor) {

        // Copying the caller's paint keeps the text settings below from changing the paint used
        // for arrow strokes. Setting full alpha keeps labels opaque even when the arrow colour is
        // translucent.
        paint_text = new Paint(paintColor);
        paint_text.setTextAlign(Paint.Align.CENTER);
        // 12 dp is converted to whole pixels, e.g. 24 px on a display with density 2.
        paint_text.setTextSize(dpToPx(layout.getContext(), 12));
        paint_text.setAlpha(255);
        paint_text.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        paint_text.setStyle(Paint.Style.FILL);
        paint_text.setDither(true);

        // path collects the solid arrows, pathParent receives the ConnectionDrawer output passed
        // in as Wpath, and dashedPath receives the segments ConnectionDrawer routes there. All
        // three accumulate across every child and are stroked only once after the loop.
        Path path = new Path(), pathParent = new Path(), dashedPath = new Path();

        // Margin labels that ConnectionDrawer queues while the paths are built; they are painted
        // after all paths.
        ArrayList<Label> labels = new ArrayList<Label>();

        // The cast truncates, so a 1.5 px stroke gives 4 px wings (4.5 truncated).
        arrow_size = (int) (paintColor.getStrokeWidth() * 3);
        androidx.constraintlayout.widget.ConstraintSet set = new androidx.constraintlayout.widget.ConstraintSet();
        set.clone(layout);

        int N = layout.getChildCount();
        for (int k = 0; k < N; k++) {
            View view = layout.getChildAt(k);
            // isAssignableFrom also matches subclasses, so any ConstraintDrawer-derived overlay
            // child is skipped and gets no arrows of its own.
            if (ConstraintDrawer.class.isAssignableFrom(view.getClass())) {
                continue;
            }
            // The cast requires every remaining child to carry ConstraintLayout.LayoutParams; any
            // other params type throws ClassCastException here.
            ConstraintLayout.LayoutParams layoutParams
                    = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            Rect viewBound = new Rect();
            // The hit rect is in the ConstraintLayout's coordinate space. The negative inset then
            // grows it by OFFSET_DRAW_BOUND on every side, so arrows start just outside the view.
            view.getHitRect(viewBound);
            viewBound.inset(-ConstraintDrawer.OFFSET_DRAW_BOUND, -ConstraintDrawer.OFFSET_DRAW_BOUND);
            // Each call inspects a single anchor attribute and returns at once when that attribute
            // is unset. A view with both start and left constraints therefore gets an arrow for
            // each, and the calls do not depend on one another.
            addStartConstraintArrows(path, pathParent, dashedPath, labels, layout, layoutParams, viewBound);
            addLeftConstraintArrows(path, pathParent, dashedPath, labels, layout, layoutParams, viewBound);
            addTopConstraintArrows(path, pathParent, dashedPath, labels, layout, layoutParams, viewBound);
            addBottomConstraintArrows(path, pathParent, dashedPath, labels, layout, layoutParams, viewBound);
            addEndConstraintArrows(path, pathParent, dashedPath, labels, layout, layoutParams, viewBound);
            addRightConstraintArrows(path, pathParent, dashedPath, labels, layout, layoutParams, viewBound);
            addBottomToTopArrows(path, pathParent, dashedPath, labels, layout, layoutParams, viewBound);
            addTopToBottomArrows(path, pathParent, dashedPath, labels, layout, layoutParams, viewBound);
            addLeftToRightArrows(path, pathParent, dashedPath, labels, layout, layoutParams, viewBound);

            addStartToEndArrows(path, pathParent, dashedPath, labels, layout, layoutParams, viewBound);
            addRightToLeftArrows(path, pathParent, dashedPath, labels, layout, layoutParams, viewBound);
            addEndToStartArrows(path, pathParent, dashedPath, labels, layout, layoutParams, viewBound);
        }

        Paint dashedPaint = new Paint(paintColor);
        // Dashes of 10 px alternate with gaps of 15 px, starting at phase 0.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{10, 15}, 0));

        Paint dashedPaintParent = new Paint(paintColor);
        // Solid arrows are drawn first, then the dashed segments, then pathParent; where they
        // overlap, later paths paint over earlier ones.
        drawOptionalPath(canvas, path, paintColor);
        drawOptionalPath(canvas, dashedPath, dashedPaint);
        drawOptionalPath(canvas, pathParent, dashedPaintParent);

        // Each label x is the horizontal centre of the text because paint_text is centre-aligned,
        // and y is the text baseline.
        for (Label label : labels) {
            canvas.drawText(label.text, label.x, label.y, paint_text);
        }
    }

    /**
     * Returns without drawing when the path is null, so Canvas.drawPath is never handed null.
     */
    private static void drawOptionalPath(Canvas canvas, Path path, Paint paint) {
        if (path == null) {
            return;
        }
        canvas.drawPath(path, paint);
    }

    private static boolean isGuideline(ConstraintLayout layout, int id) {
        // True only when the id resolves to a Guideline inside the layout; an id that finds no
        // view gives false.
        View v = layout.findViewById(id);
        return (v != null && (v instanceof Guideline));
    }

    private static boolean isBarrier(ConstraintLayout layout, int id) {
        View v = layout.findViewById(id);
        return (v != null && (v instanceof Barrier));
    }


    /*  anchor to anchor
      ***********************************************************************************************/

    private static void addStartConstraintArrows(Path path, Path Wpath, Path dashedPath, ArrayList<Label> labels,
                                                 ConstraintLayout layout, ConstraintLayout.LayoutParams layoutParams, Rect viewBound) {
        // ConstraintLayout stores UNSET (-1) for an absent constraint, so a negative id means
        // nothing to draw. PARENT_ID is 0 and passes through to getTargetBounds.
        int id = layoutParams.startToStart;
        if (id < 0) {
            return;
        }
        // Null when no view in the layout has this id; no arrow is drawn in that case.
        Rect anotherViewBound = getTargetBounds(layout, id);
        if (anotherViewBound == null) {
            return;
        }
        // Guidelines and barriers get a single straight arrow at the view's vertical centre,
        // reaching the target's left edge. No ConnectionDrawer margin line or label is added for
        // them.
        if (isGuideline(layout, id) || isBarrier(layout, id)) {
            drawHorizontalArrow(path, viewBound.left, viewBound.centerY(), START, anotherViewBound.left);
        } else {
            // Draws a curve from the midpoint of the view's left edge to the midpoint of the
            // target's left edge. A parent target flips the end tangent, so the curve enters the
            // parent edge from inside. ConnectionDrawer then adds the margin line and label using
            // the start margin.
            drawCurvedArrow(path, viewBound.left, viewBound.centerY(), START, anotherViewBound.left, anotherViewBound.centerY(), START, id == ConstraintLayout.LayoutParams.PARENT_ID);
            ConnectionDrawer.drawVerticalConnection(paint_text, Wpath, dashedPath, labels, viewBound, START, anotherViewBound, START, layoutParams.getMarginStart());
        }
    }

    private static void addLeftConstraintArrows(Path path, Path Wpath, Path dashedPath, ArrayList<Label> labels,
                                                ConstraintLayout layout, ConstraintLayout.LayoutParams layoutParams, Rect viewBound) {
        int id = layoutParams.leftToLeft;
        if (id < 0) {
            return;
        }
        Rect anotherViewBound = getTargetBounds(layout, id);
        if (anotherViewBound == null) {
            return;
        }
        if (isGuideline(layout, id) || isBarrier(layout, id)) {
            drawHorizontalArrow(path, viewBound.left, viewBound.centerY(), LEFT, anotherViewBound.left);
        } else {
            drawCurvedArrow(path, viewBound.left, viewBound.centerY(), LEFT, anotherViewBound.left, anotherViewBound.centerY(), LEFT, id == ConstraintLayout.LayoutParams.PARENT_ID);
            // Same geometry as the start case, but the label reports leftMargin instead of the
            // start margin.
            ConnectionDrawer.drawVerticalConnection(paint_text, Wpath, dashedPath, labels, viewBound, LEFT, anotherViewBound, LEFT, layoutParams.leftMargin);
        }
    }

    private static void addTopConstraintArrows(Path path, Path Wpath, Path dashedPath, ArrayList<Label> labels,
                                               ConstraintLayout layout, ConstraintLayout.LayoutParams layoutParams, Rect viewBound) {
        int id = layoutParams.topToTop;
        if (id < 0) {
            return;
        }
        Rect anotherViewBound = getTargetBounds(layout, id);
        if (anotherViewBound == null) {
            return;
        }
        if (isGuideline(layout, id) || isBarrier(layout, id)) {
            // Top anchors use the horizontal centre and vertical arrows, mirroring the start and
            // left cases on the other axis.
            drawVerticalArrow(path, viewBound.centerX(), viewBound.top, TOP, anotherViewBound.top);
        } else {
            drawCurvedArrow(path, viewBound.centerX(), viewBound.top, TOP, anotherViewBound.centerX(), anotherViewBound.top, TOP, id == ConstraintLayout.LayoutParams.PARENT_ID);
            ConnectionDrawer.drawHorizontalConnection(paint_text, Wpath, dashedPath, labels, viewBound, TOP, anotherViewBound, TOP, layoutParams.topMargin);
        }
    }

    private static void addBottomConstraintArrows(Path path, Path Wpath, Path dashedPath, ArrayList<Label> labels,
                                                  ConstraintLayout layout, ConstraintLayout.LayoutParams layoutParams, Rect viewBound) {
        int id = layoutParams.bottomToBottom;
        if (id < 0) {
            return;
        }
        Rect anotherViewBound = getTargetBounds(layout, id);
        if (anotherViewBound == null) {
            return;
        }
        if (isGuideline(layout, id) || isBarrier(layout, id)) {
            drawVerticalArrow(path, viewBound.centerX(), viewBound.bottom, BOTTOM, anotherViewBound.bottom);
        } else {
            drawCurvedArrow(path, viewBound.centerX(), viewBound.bottom, BOTTOM, anotherViewBound.centerX(), anotherViewBound.bottom, BOTTOM, id == ConstraintLayout.LayoutParams.PARENT_ID);
            ConnectionDrawer.drawHorizontalConnection(paint_text, Wpath, dashedPath, labels, viewBound, BOTTOM, anotherViewBound, BOTTOM, layoutParams.bottomMargin);
        }
    }

    private static void addEndConstraintArrows(Path path, Path Wpath, Path dashedPath, ArrayList<Label> labels,
                                               ConstraintLayout layout, ConstraintLayout.LayoutParams layoutParams, Rect viewBound) {
        int id = layoutParams.endToEnd;
        if (id < 0) {
            return;
        }
        Rect anotherViewBound = getTargetBounds(layout, id);
        if (anotherViewBound == null) {
            return;
        }
        if (isGuideline(layout, id) || isBarrier(layout, id)) {
            // End anchors start from the right edge of the inflated bound, exactly as RIGHT does.
            drawHorizontalArrow(path, viewBound.right, viewBound.centerY(), END, anotherViewBound.right);
        } else {
            drawCurvedArrow(path, viewBound.right, viewBound.centerY(), END,
                    anotherViewBound.right, anotherViewBound.centerY(), END, id == ConstraintLayout.LayoutParams.PARENT_ID);
            ConnectionDrawer.drawVerticalConnection(paint_text, Wpath, dashedPath, labels,
                    viewBound, END, anotherViewBound, END, layoutParams.getMarginEnd());
        }
    }

    private static void addRightConstraintArrows(Path path, Path Wpath, Path dashedPath, ArrayList<Label> labels,
                                                 ConstraintLayout layout, ConstraintLayout.LayoutParams layoutParams, Rect viewBound) {
        int id = layoutParams.rightToRight;
        if (id < 0) {
            return;
        }
        Rect anotherViewBound = getTargetBounds(layout, id);
        if (anotherViewBound == null) {
            return;
        }
        if (isGuideline(layout, id) || isBarrier(layout, id)) {
            drawHorizontalArrow(path, viewBound.right, viewBound.centerY(), RIGHT, anotherViewBound.right);
        } else {
            drawCurvedArrow(path, viewBound.right, viewBound.centerY(), RIGHT, anotherViewBound.right, anotherViewBound.centerY(), RIGHT, id == ConstraintLayout.LayoutParams.PARENT_ID);
            ConnectionDrawer.drawVerticalConnection(paint_text, Wpath, dashedPath, labels, viewBound, RIGHT, anotherViewBound, RIGHT, layoutParams.rightMargin);
        }
    }

    /*  reverse anchors
      ***********************************************************************************************/

    private static void addBottomToTopArrows(Path path, Path Wpath, Path dashedPath, ArrayList<Label> labels,
                                             ConstraintLayout layout, ConstraintLayout.LayoutParams layoutParams, Rect viewBound) {
        int id = layoutParams.bottomToTop;
        if (id < 0) {
            return;
        }
        Rect anotherViewBound = getTargetBounds(layout, id);
        if (anotherViewBound == null) {
            return;
        }
        if (isGuideline(layout, id) || isBarrier(layout, id)) {
            // The view's bottom is constrained to the target's top, so the straight arrow runs
            // from the view's bottom edge to the target's top edge.
            drawVerticalArrow(path, viewBound.centerX(), viewBound.bottom, BOTTOM, anotherViewBound.top);
        } else {
            // Passing TOP as the end direction places the last control point above a sibling
            // target. For a parent target, the added half turn puts it below the parent's top edge
            // instead.
            drawCurvedArrow(path, viewBound.centerX(), viewBound.bottom, BOTTOM, anotherViewBound.centerX(), anotherViewBound.top, TOP, id == ConstraintLayout.LayoutParams.PARENT_ID);
            ConnectionDrawer.drawHorizontalConnection(paint_text, Wpath, dashedPath, labels, viewBound, BOTTOM, anotherViewBound, TOP, layoutParams.bottomMargin);
        }
    }

    private static void addTopToBottomArrows(Path path, Path Wpath, Path dashedPath, ArrayList<Label> labels,
                                             ConstraintLayout layout, ConstraintLayout.LayoutParams layoutParams, Rect viewBound) {
        int id = layoutParams.topToBottom;
        if (id < 0) {
            return;
        }
        Rect anotherViewBound = getTargetBounds(layout, id);
        if (anotherViewBound == null) {
            return;
        }
        if (isGuideline(layout, id) || isBarrier(layout, id)) {
            drawVerticalArrow(path, viewBound.centerX(), viewBound.top, TOP, anotherViewBound.bottom);
        } else {
            drawCurvedArrow(path, viewBound.centerX(), viewBound.top, TOP, anotherViewBound.centerX(), anotherViewBound.bottom, BOTTOM, id == ConstraintLayout.LayoutParams.PARENT_ID);
            ConnectionDrawer.drawHorizontalConnection(paint_text, Wpath, dashedPath, labels, viewBound, TOP, anotherViewBound, BOTTOM, layoutParams.topMargin);
        }
    }


    /*  left and right
      ***********************************************************************************************/

    private static void addLeftToRightArrows(Path path, Path Wpath, Path dashedPath, ArrayList<Label> labels,
                                             ConstraintLayout layout, ConstraintLayout.LayoutParams layoutParams, Rect viewBound) {
        int id = layoutParams.leftToRight;
        if (id < 0) {
            return;
        }
        Rect anotherViewBound = getTargetBounds(layout, id);
        if (anotherViewBound == null) {
            return;
        }
        if (isGuideline(layout, id) || isBarrier(layout, id)) {
            // The arrow runs from this view's left edge to the target's right edge.
            drawHorizontalArrow(path, viewBound.left, viewBound.centerY(), LEFT, anotherViewBound.right);
        } else {
            drawCurvedArrow(path, viewBound.left, viewBound.centerY(), LEFT, anotherViewBound.right, anotherViewBound.centerY(), RIGHT, id == ConstraintLayout.LayoutParams.PARENT_ID);
            ConnectionDrawer.drawVerticalConnection(paint_text, Wpath, dashedPath, labels, viewBound, LEFT, anotherViewBound, RIGHT, layoutParams.leftMargin);
        }
    }

    /*  start and end
      ***********************************************************************************************/

    private static void addStartToEndArrows(Path path, Path Wpath, Path dashedPath, ArrayList<Label> labels,
                                            ConstraintLayout layout, ConstraintLayout.LayoutParams layoutParams, Rect viewBound) {
        int id = layoutParams.startToEnd;
        if (id < 0) {
            return;
        }
        Rect anotherViewBound = getTargetBounds(layout, id);
        if (anotherViewBound == null) {
            return;
        }
        if (isGuideline(layout, id) || isBarrier(layout, id)) {
            drawHorizontalArrow(path, viewBound.left, viewBound.centerY(), START, anotherViewBound.right);
        } else {
            // Same endpoints as left-to-right, but the label uses the start margin.
            drawCurvedArrow(path, viewBound.left, viewBound.centerY(), START, anotherViewBound.right, anotherViewBound.centerY(), END, id == ConstraintLayout.LayoutParams.PARENT_ID);
            ConnectionDrawer.drawVerticalConnection(paint_text, Wpath, dashedPath, labels, viewBound, START, anotherViewBound, END, layoutParams.getMarginStart());
        }
    }

    private static void addRightToLeftArrows(Path path, Path Wpath, Path dashedPath, ArrayList<Label> labels,
                                             ConstraintLayout layout, ConstraintLayout.LayoutParams layoutParams, Rect viewBound) {
        int id = layoutParams.rightToLeft;
        if (id < 0) {
            return;
        }
        Rect anotherViewBound = getTargetBounds(layout, id);
        if (anotherViewBound == null) {
            return;
        }
        if (isGuideline(layout, id) || isBarrier(layout, id)) {
            // The arrow runs from this view's right edge back to the target's left edge.
            drawHorizontalArrow(path, viewBound.right, viewBound.centerY(), RIGHT, anotherViewBound.left);
        } else {
            drawCurvedArrow(path, viewBound.right, viewBound.centerY(), RIGHT, anotherViewBound.left, anotherViewBound.centerY(), LEFT, id == ConstraintLayout.LayoutParams.PARENT_ID);
            ConnectionDrawer.drawVerticalConnection(paint_text, Wpath, dashedPath, labels, viewBound, RIGHT, anotherViewBound, LEFT, layoutParams.rightMargin);
        }
    }

    private static void addEndToStartArrows(Path path, Path Wpath, Path dashedPath, ArrayList<Label> labels,
                                            ConstraintLayout layout, ConstraintLayout.LayoutParams layoutParams, Rect viewBound) {
        int id = layoutParams.endToStart;
        if (id < 0) {
            return;
        }
        Rect anotherViewBound = getTargetBounds(layout, id);
        if (anotherViewBound == null) {
            return;
        }
        if (isGuideline(layout, id) || isBarrier(layout, id)) {
            drawHorizontalArrow(path, viewBound.right, viewBound.centerY(), END, anotherViewBound.left);
        } else {
            // Same endpoints as right-to-left, but the label uses the end margin.
            drawCurvedArrow(path, viewBound.right, viewBound.centerY(), END, anotherViewBound.left, anotherViewBound.centerY(), START, id == ConstraintLayout.LayoutParams.PARENT_ID);
            ConnectionDrawer.drawVerticalConnection(paint_text, Wpath, dashedPath, labels, viewBound, END, anotherViewBound, START, layoutParams.getMarginEnd());
        }
    }

    /**
     * Passing 0 to a view gives the bounds of the parent
     *
     * @param layout ConstraintLayout
     * @param id     View id that correspond to one of the child or 0
     * @return Rect with bounds for the view, or null if not found
     */
    private static Rect getTargetBounds(ConstraintLayout layout, int id) {
        Rect rect = new Rect();
        // PARENT_ID means the layout itself rather than a child lookup.
        if (id == ConstraintLayout.LayoutParams.PARENT_ID) {
            rect.left = 0;
            // Uses the measured size, so the result is only meaningful after measurement. Before
            // that, both sizes are 0 and the inset below yields an inverted rect.
            rect.right = layout.getMeasuredWidth();
            rect.top = 0;
            rect.bottom = layout.getMeasuredHeight();
            // A positive inset shrinks the parent rect by OFFSET_DRAW_BOUND + 1 on each side, so
            // parent arrows land just inside the layout edges. For example, if the offset were 4,
            // a 1080 px wide layout would give left 5 and right 1075.
            rect.inset(ConstraintDrawer.OFFSET_DRAW_BOUND + 1, ConstraintDrawer.OFFSET_DRAW_BOUND + 1);
            return rect;
        }
        View view = layout.findViewById(id);
        if (view == null) {
            // Callers treat null as nothing to draw.
            return null;
        }
        view.getHitRect(rect);
        // Grows the target like the source view, plus the truncated stroke width of paint_text.
        // This reads paint_text, which must already be set.
        rect.inset(-ConstraintDrawer.OFFSET_DRAW_BOUND - (int) paint_text.getStrokeWidth(), -ConstraintDrawer.OFFSET_DRAW_BOUND - (int) paint_text.getStrokeWidth());
        return rect;
    }


    /**
     * Creates a path with a single straight segment
     */
    private static Path createLinePath(int x1, int y1, int x2, int y2) {
        Path path = new Path();
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }


    /**
     * Adds a cubic curve between two anchors to the path, ending in an arrow head.
     */
    private static void drawCurvedArrow(Path path, int x1, int y1, int d1, int x2, int y2, int d2, Boolean parent) {
        // Sets a minimum control-point distance of six arrow lengths, so anchors that are level or
        // nearly aligned still bend into a visible curve instead of a flat line.
        int limit = arrow_size * 6;
        // Example: arrow_size 6 gives limit 36. Anchors at (100,50) and (20,50) give w = 80, and h
        // = 0 is raised to 36.
        float w = Math.abs(x2 - x1), h = Math.abs(y2 - y1);
        if (w < limit) {
            w = limit;
        }
        if (h < limit) {
            h = limit;
        }
        // Side angles follow the math convention with y up, so each sin term below is subtracted
        // to convert to screen y, which grows downward.
        double a1 = getSideAngle(d1);
        double a2;

        // For a parent target the end direction is rotated half a turn, so the last control point
        // lies inside the parent rather than beyond its edge. For example, a LEFT parent anchor
        // gives pi + pi, which points right.
        if (parent) {
            a2 = getSideAngleAlt(d2) + Math.PI;
        } else {
            a2 = getSideAngleAlt(d2);
        }
        // Each control point is pushed out from its anchor along that anchor's side by w
        // horizontally and h vertically. Continuing the example with the start on a LEFT side: cx1
        // = 100 - 80 = 20, and cy1 stays at 50 because sin(pi) is effectively 0.
        float cx1 = (float) (x1 + w * Math.cos(a1));
        float cy1 = (float) (y1 - h * Math.sin(a1));
        float cx2 = (float) (x2 + w * Math.cos(a2));
        float cy2 = (float) (y2 - h * Math.sin(a2));

        path.moveTo(x1, y1);
        path.cubicTo(cx1, cy1, cx2, cy2, x2, y2);

        // The head is two wings of length arrow_size at a2 plus and minus 45 degrees from the tip.
        // Because the last control point also lies along a2, the wings open back along the
        // incoming curve.
        int s = arrow_size;

        float xf = x2, yf = y2;
        // Each moveTo starts a fresh sub-path at the tip, so the two wings are separate strokes
        // rather than one connected polyline.
        path.moveTo(xf, yf);
        path.lineTo((float) (x2 + s * Math.cos(a2 - Math.PI / 4)),
                (float) (y2 - s * Math.sin(a2 - Math.PI / 4)));
        path.moveTo(xf, yf);
        path.lineTo((float) (x2 + s * Math.cos(a2 + Math.PI / 4)),
                (float) (y2 - s * Math.sin(a2 + Math.PI / 4)));
    }


    private static void drawHorizontalArrow(Path path, int x1, int y1, int d1, int x2) {
        float x1f = x1, y1f = y1, x2f = x2;
        path.moveTo(x1f, y1f);
        path.lineTo(x2f, y1f);

        // The wings must point back toward the start: angle 0 (right) when the target lies to the
        // left, pi otherwise. Example: x1 = 100, x2 = 40, s = 6 puts the wing ends near (44.2, y1
        // + 4.2) and (44.2, y1 - 4.2).
        double a2 = (x2 < x1) ? 0 : Math.PI;
        int s = arrow_size;

        float xf = x2, yf = y1;
        path.moveTo(xf, yf);
        path.lineTo((float) (x2 + s * Math.cos(a2 - Math.PI / 4)),
                (float) (y1 - s * Math.sin(a2 - Math.PI / 4)));
        path.moveTo(xf, yf);
        path.lineTo((float) (x2 + s * Math.cos(a2 + Math.PI / 4)),
                (float) (y1 - s * Math.sin(a2 + Math.PI / 4)));
    }

    private static void drawVerticalArrow(Path path, int x1, int y1, int d1, int y2) {
        float x1f = x1, y1f = y1, y2f = y2;
        path.moveTo(x1f, y1f);
        path.lineTo(x1f, y2f);

        // When the target is below (y2 > y1), angle pi/2 is mapped upward by the minus-sin form,
        // turning the wings back toward the start. Example: y1 = 10, y2 = 90, s = 6 gives wing
        // ends near (x1 + 4.2, 85.8) and (x1 - 4.2, 85.8).
        double a2 = (y2 > y1) ? Math.PI / 2 : -(Math.PI / 2);
        int s = arrow_size;

        float xf = x1, yf = y2;
        path.moveTo(xf, yf);
        path.lineTo((float) (x1 + s * Math.cos(a2 - Math.PI / 4)),
                (float) (y2 - s * Math.sin(a2 - Math.PI / 4)));
        path.moveTo(xf, yf);
        path.lineTo((float) (x1 + s * Math.cos(a2 + Math.PI / 4)),
                (float) (y2 - s * Math.sin(a2 + Math.PI / 4)));
    }

    /**
     * Draws one straight segment starting at ball's centre. It ends at ballStart's centre, or at
     * the point (side, prevSide) when ballStart is null. Nothing is drawn when ball is null. It
     * uses none of the static state, so it works without a prior drawConstraints call.
     */
    public static void drawAnchorPath(Canvas canvas, Ball ball, Ball ballStart, int side,
                                      int prevSide, Paint paint) {
        if (ball == null) {
            return;
        }
        Path path;
        if (ballStart != null) {
            path = createLinePath(ball.getCenterX(), ball.getCenterY(),
                    ballStart.getCenterX(), ballStart.getCenterY());
        } else {
            path = createLinePath(ball.getCenterX(), ball.getCenterY(), side, prevSide);
        }

        canvas.drawPath(path, paint);
    }


    /*  utils.
   ***********************************************************************************************/
    public static int dpToPx(Context context, float dp) {
        // applyDimension scales by display density and returns a float, which the cast truncates
        // toward zero. So 12 dp at density 1.5 gives 18 px, and 1 dp at 0.75 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Maps a side constant to the direction pointing out of that side, in radians with y up: right
     * and end 0, left and start pi, top pi/2, bottom -pi/2. Any other value falls back to 0.
     */
    private static double getSideAngle(int d1) {
        switch (d1) {
            case RIGHT:
            case END:
                return 0;
            case LEFT:
            case START:
                return Math.PI;
            case TOP:
                return Math.PI / 2;
            case BOTTOM:
                return -Math.PI / 2;
        }
        return 0;
    }

    /**
     * Uses the same mapping as getSideAngle and is applied to the end anchor, where
     * drawCurvedArrow may add a half turn for parent targets.
     */
    private static double getSideAngleAlt(int d2) {
        switch (d2) {
            case RIGHT:
            case END:
                return 0;
            case LEFT:
            case START:
                return Math.PI;
            case TOP:
                return Math.PI / 2;
            case BOTTOM:
                return -Math.PI / 2;
        }
        return 0;
    }


    /**
     * One queued text item: the string plus the centre x and baseline y where drawConstraints
     * paints it with paint_text.
     */
    static class Label {
        String text;
        float x;
        float y;

        public Label(String text, float x, float y) {
            this.text = text;
            this.x = x;
            this.y = y;
        }
    }
}
