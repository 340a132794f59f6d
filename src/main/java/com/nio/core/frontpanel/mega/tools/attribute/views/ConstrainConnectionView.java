/*
 * Draws an interactive editor for one ConstraintLayout child's constraints. A centered box stands
 * for the child's slot, with bars at the view edges, a connector line and delete circle for each
 * constrained side, margin labels, and a preview of the child shaped by its bias, match-constraint
 * sizes and dimension ratio. setLinkedView supplies the layout params and onSizeChanged computes
 * the fixed geometry. onDraw reads the params and also rebuilds the margin and preview rectangles
 * that onTouchEvent hit-tests, so resize, then draw, then touch is the order the code relies on.
 * Edits are only reported through ValueChangeListener; the view never writes the params itself.
 */
package com.nio.core.frontpanel.mega.tools.attribute.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nio.core.frontpanel.mega.tools.attribute.ratio.DimensionRatioParser;
import com.nio.core.ui.BitmapUtils;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.NumberPickerDialog;

import java.text.DecimalFormat;

import nio.core_nio.R;

/**
 * Keeps all geometry in reusable Rect, RectF and Path fields that are refilled in place, so
 * drawing and touch handling allocate no shapes.
 */
public class ConstrainConnectionView extends View {

    @Override
    protected void onDraw(Canvas canvas) {
        // In the layout editor preview, the sample params built by the constructor are attached to
        // the placeholder view before anything is drawn.
        if (isInEditMode())
            linkedView.setLayoutParams(param);

        // With nothing linked, only a gray box is drawn and the margin and preview rectangles are
        // not refreshed, so taps there use whatever the last full draw left in them.
        if (linkedView == null || param == null) {
            canvas.drawRect(center_rect, inactivePaint);
            return;
        }

        // The fill and the dashed outline share the same corner radius, so the dashes run along
        // the edge of the dotted fill.
        canvas.drawRoundRect(center_rect, CornerRadius, CornerRadius, paintCentralBox);
        canvas.drawRoundRect(center_rect, CornerRadius, CornerRadius, paintBorderDashhed);


        // The solid edge bars are sized in onSizeChanged to cover only the box's extent along each
        // side.
        canvas.drawRect(_rect_border_top, paintBorderBoxNormal);
        canvas.drawRect(_rect_border_bottom, paintBorderBoxNormal);
        canvas.drawRect(_rect_border_left, paintBorderBoxNormal);
        canvas.drawRect(_rect_border_right, paintBorderBoxNormal);


        canvas.drawPath(_path_border, paintBorder);

        // For each constrained side the draw order is: connector line, filled circle, the clear
        // icon scaled into the circle's bounds (a null source rect means the whole bitmap), then
        // the circle outline on top.
        if (hasTopConnection()) {
            canvas.drawPath(_path_connection_top, paintBorder);
            canvas.drawOval(rect_connection_top, paintConnectionButton);
            canvas.drawBitmap(Bitmap_delete, null, rect_connection_top, paint_bitmap);
            canvas.drawOval(rect_connection_top, paintBorder);

        }

        if (hasBottomConnection()) {
            canvas.drawPath(_path_connection_bottom, paintBorder);
            canvas.drawOval(rect_connection_bottom, paintConnectionButton);
            canvas.drawBitmap(Bitmap_delete, null, rect_connection_bottom, paint_bitmap);
            canvas.drawOval(rect_connection_bottom, paintBorder);
        }

        if (hasLeftConnection()) {
            canvas.drawPath(_path_connection_left, paintBorder);
            canvas.drawOval(rect_connection_left, paintConnectionButton);
            canvas.drawBitmap(Bitmap_delete, null, rect_connection_left, paint_bitmap);
            canvas.drawOval(rect_connection_left, paintBorder);
        }

        if (hasRightConnection()) {
            canvas.drawPath(_path_connection_right, paintBorder);
            canvas.drawOval(rect_connection_right, paintConnectionButton);
            canvas.drawBitmap(Bitmap_delete, null, rect_connection_right, paint_bitmap);
            canvas.drawOval(rect_connection_right, paintBorder);
        }


        // Both calls also refresh the rectangles that onTouchEvent tests, so margin taps and bias
        // drags only work after at least one full draw.
        drawMarginLabels(canvas);
        drawRatioView(canvas);

    }

    public ConstrainConnectionView(Context context) {
        super(context);
        // paint_bitmap is static and shared by every instance, so each constructor sets the same
        // flags on the one shared object.
        paint_bitmap.setAntiAlias(true);
        paint_bitmap.setFilterBitmap(true);
        paint_bitmap.setDither(true);
        // A white SRC_ATOP filter keeps the icon's alpha but paints its opaque pixels white, so
        // the icon shows on the dark circle.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        paint_bitmap.setColorFilter(filter);

        // Layout editor sample: all four sides get non-negative ids so every has*Connection check
        // is true, width 0 selects the match-constraint path, and "H,1:1" exercises the ratio path
        // in drawRatioView.
        if (isInEditMode()) {
            linkedView = new View(getContext());
            param.startToStart = 1;
            param.endToEnd = 1;
            param.topToTop = 1;
            param.bottomToBottom = 1;

            param.width = 0;
            param.dimensionRatio = "H,1:1";

        }

        // initPaints needs the context's resources for dp conversion and bitmap loading, so it
        // runs only after super has stored the context.
        initPaints();
    }

    /**
     * Same setup as the one-argument constructor; a change to one needs copying into all three.
     */
    public ConstrainConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint_bitmap.setAntiAlias(true);
        paint_bitmap.setFilterBitmap(true);
        paint_bitmap.setDither(true);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        paint_bitmap.setColorFilter(filter);
        if (isInEditMode()) {
            linkedView = new View(getContext());
            param.startToStart = 1;
            param.endToEnd = 1;
            param.topToTop = 1;
            param.bottomToBottom = 1;

            param.width = 0;
            param.dimensionRatio = "H,1:1";
        }

        initPaints();
    }

    /**
     * Same setup again for the style-attribute variant.
     */
    public ConstrainConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint_bitmap.setAntiAlias(true);
        paint_bitmap.setFilterBitmap(true);
        paint_bitmap.setDither(true);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        paint_bitmap.setColorFilter(filter);

        if (isInEditMode()) {
            linkedView = new View(getContext());
            param.startToStart = 1;
            param.endToEnd = 1;
            param.topToTop = 1;
            param.bottomToBottom = 1;

            param.width = 0;
            param.dimensionRatio = "H,1:1";
        }

        initPaints();

    }


    /**
     * These starting values are pixels; initPaints replaces them with dp-converted ones, and every
     * constructor calls it before any layout pass.
     */
    int CornerRadius = 5;

    int offset_border = 10;
    /**
     * The delete circle's diameter is four border widths, for example 5dp borders give 20dp
     * circles.
     */
    int size_circle_remove_connection = offset_border * 4;
    /**
     * Gap between an edge bar and its delete circle.
     */
    int offset_border_to_remove_circle = 2;


    /**
     * The central box, written by onSizeChanged and read by every draw, the label placement and
     * the bias drag math.
     */
    RectF center_rect = new RectF();


    /**
     * A single path holding four separate segments, one per side, drawn with one call.
     */
    Path _path_border = new Path();

    Rect _rect_border_top = new Rect();
    Rect _rect_border_bottom = new Rect();
    Rect _rect_border_left = new Rect();
    Rect _rect_border_right = new Rect();

    Path _path_connection_top = new Path();
    Path _path_connection_bottom = new Path();
    Path _path_connection_left = new Path();
    Path _path_connection_right = new Path();

    /**
     * Bounds of the child preview, rebuilt on each draw and used as the drag target.
     */
    RectF _rect_view = new RectF();

    /**
     * One parser reused on every draw instead of creating one per frame.
     */
    DimensionRatioParser ratioConstrain = new DimensionRatioParser();
    /**
     * Starts as WRAP_CONTENT defaults until setLinkedView replaces it with the linked view's own
     * params object.
     */
    ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Receives requested changes only; since the view neither changes param nor invalidates
     * itself, the owner has to apply the values and trigger a redraw for them to show.
     */
    public interface ValueChangeListener {
        /**
         * Both values arrive already clamped to the range 0 to 1.
         */
        void onBiasChanged(float _bH, float _bV);

        void onStartMarginChanged(
                int margin
        );

        void onEndMarginChanged(
                int margin
        );

        void onTopMarginChanged(
                int margin
        );

        void onBottomMarginChanged(
                int margin
        );

        /**
         * Receives a ConstraintLayout.LayoutParams side constant; horizontal sides fire twice,
         * LEFT then START or RIGHT then END.
         */
        void onConnectionClicked(
                int startType
        );
    }

    private void initPaints() {


        // Sizes are recomputed in pixels here, before the first onSizeChanged reads them.
        offset_border = dpToPx(5);
        size_circle_remove_connection = offset_border * 4;
        offset_border_to_remove_circle = dpToPx(2);

        Bitmap_delete = BitmapUtils.resourceToBitmap(getContext(), R.drawable.ic_clear_black_24dp);
        circleRadius = dpToPx(16);
        CornerRadius = dpToPx(4);


        // Template paint that only serves as the source for inactivePaint's copy.
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setDither(true);
        p.setStrokeWidth(dpToPx(1));


        inactivePaint = new Paint(p);
        inactivePaint.setColor(Color.GRAY);


        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setDither(true);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setColor(Color.WHITE);
        paintBorder.setStrokeWidth(dpToPx(1));


        paintBorderDashhed = new Paint(paintBorder);
        // Dash lengths are raw pixels, 10 on and 10 off, not scaled by density.
        paintBorderDashhed.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));


        paintCentralBox = new Paint();
        paintCentralBox.setAntiAlias(true);
        paintCentralBox.setDither(true);
        paintCentralBox.setStyle(Paint.Style.FILL);
        // With the shader set below, the dot bitmap supplies the pixels and the alpha of 150 out
        // of 255 makes the pattern translucent.
        paintCentralBox.setColor(0xFF455EDE);
        paintCentralBox.setAlpha(150);

        // tiled dot pattern as the background of the central box
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.dot_bg_pattern);
        BitmapShader textureShader = null;
        // REPEAT on both axes tiles the pattern over whatever area the box covers.
        textureShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paintCentralBox.setShader(textureShader);


        paintView = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Amber fill for the child preview drawn by drawRatioView.
        paintView.setColor(0xFFFFC107);


        paintBorderBoxNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBorderBoxNormal.setColor(0xFF0277BD);


        paintTextMargins = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextMargins.setTextSize(dpToPx(12));
        paintTextMargins.setColor(Color.DKGRAY);
        paintTextMargins.setTextAlign(Paint.Align.CENTER);

        // White pill drawn behind each margin label.
        paintMarginButton = new Paint(new Paint(Paint.ANTI_ALIAS_FLAG));
        paintMarginButton.setColor(Color.WHITE);


        paintConnectionButton = new Paint(new Paint(Paint.ANTI_ALIAS_FLAG));
        // Fill for the delete circles, drawn under the white icon.
        paintConnectionButton.setColor(0xFF01579B);


    }

    /**
     * Null means nothing valid is linked, and onDraw then shows only the inactive box.
     */
    View linkedView;
    ValueChangeListener mValueChange;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The geometry depends only on size and the dp values, so it is computed once per resize
        // rather than on each draw.
        super.onSizeChanged(w, h, oldw, oldh);


        // central box: a square of 40% of the height, centered in the view
        center_rect.left = (w / 2) - (int) (h * 0.4f) / 2;
        // Example w=400, h=200: (int)(200*0.4)=80, half 40, so left 160, right 240, top 60, bottom
        // 140; the side comes from the height alone, so a wider view just leaves more room beside
        // the box.
        center_rect.top = (h / 2) - (int) (h * 0.4f) / 2;

        center_rect.right = (w / 2) + (int) (h * 0.4f) / 2;
        center_rect.bottom = (h / 2) + (int) (h * 0.4f) / 2;


        // Reset only here; the three later moveTo/lineTo pairs append to the same path, and
        // without the reset each resize would pile up old segments.
        _path_border.reset();
        _path_border.moveTo(offset_border, (int) center_rect.bottom);
        _path_border.lineTo(offset_border, (int) center_rect.top);
        // The left bar runs from the view edge to offset_border and spans the box's height.
        _rect_border_left.left = 0;
        _rect_border_left.right = offset_border;
        _rect_border_left.top = (int) center_rect.top;
        _rect_border_left.bottom = (int) center_rect.bottom;


        _path_connection_left.reset();
        // The left connector runs from the border line to the box's left edge at the box's
        // vertical center.
        _path_connection_left.moveTo(offset_border, (int) center_rect.centerY());
        _path_connection_left.lineTo((int) center_rect.left, (int) center_rect.centerY());


        // The left circle starts at the border line, is centered on the connector, then is nudged
        // right by the gap.
        rect_connection_left.left = offset_border;
        rect_connection_left.right = offset_border + size_circle_remove_connection;
        rect_connection_left.top = (int) center_rect.centerY() - size_circle_remove_connection / 2;
        rect_connection_left.bottom = (int) center_rect.centerY() + size_circle_remove_connection / 2;
        rect_connection_left.offset(offset_border_to_remove_circle, 0);


        // The right side mirrors the left one using w - offset_border.
        _path_border.moveTo(w - offset_border, (int) center_rect.bottom);
        _path_border.lineTo(w - offset_border, (int) center_rect.top);
        _rect_border_right.left = w - offset_border;
        _rect_border_right.right = w;
        _rect_border_right.top = (int) center_rect.top;
        _rect_border_right.bottom = (int) center_rect.bottom;

        _path_connection_right.reset();
        _path_connection_right.moveTo((int) center_rect.right, (int) center_rect.centerY());
        _path_connection_right.lineTo(w - offset_border, (int) center_rect.centerY());

        // The right circle ends at the right bar and is then shifted left by the gap.
        rect_connection_right.left = _rect_border_right.left - size_circle_remove_connection;
        rect_connection_right.right = _rect_border_right.left;
        rect_connection_right.top = (int) center_rect.centerY() - size_circle_remove_connection / 2;
        rect_connection_right.bottom = (int) center_rect.centerY() + size_circle_remove_connection / 2;
        rect_connection_right.offset(-offset_border_to_remove_circle, 0);

        // The top segment spans the box's width at y = offset_border.
        _path_border.moveTo((int) (center_rect.left), offset_border);
        _path_border.lineTo((int) (center_rect.right), offset_border);
        _rect_border_top.left = (int) center_rect.left;
        _rect_border_top.right = (int) center_rect.right;
        _rect_border_top.top = 0;
        _rect_border_top.bottom = offset_border;

        _path_connection_top.reset();
        _path_connection_top.moveTo((int) (center_rect.centerX()), offset_border);
        _path_connection_top.lineTo((int) center_rect.centerX(), (int) center_rect.top);

        // The top circle hangs below the top bar, centered on the box's center x, then moves down
        // by the gap.
        rect_connection_top.top = _rect_border_top.bottom;
        rect_connection_top.bottom = _rect_border_top.bottom + size_circle_remove_connection;
        rect_connection_top.left = (int) center_rect.centerX() - size_circle_remove_connection / 2;
        rect_connection_top.right = (int) center_rect.centerX() + size_circle_remove_connection / 2;
        rect_connection_top.offset(0, offset_border_to_remove_circle);

        // The bottom side mirrors the top one using h - offset_border.
        _path_border.moveTo((int) (center_rect.left), h - offset_border);
        _path_border.lineTo((int) (center_rect.right), h - offset_border);
        _rect_border_bottom.left = (int) center_rect.left;
        _rect_border_bottom.right = (int) center_rect.right;
        _rect_border_bottom.top = (h - offset_border);
        _rect_border_bottom.bottom = (h);


        _path_connection_bottom.reset();
        _path_connection_bottom.moveTo((int) (center_rect.centerX()), (int) center_rect.bottom);
        _path_connection_bottom.lineTo((int) center_rect.centerX(), (h - offset_border));

        // The bottom circle sits above the bottom bar, then moves up by the gap.
        rect_connection_bottom.top = _rect_border_bottom.top - size_circle_remove_connection;
        rect_connection_bottom.bottom = _rect_border_bottom.top;
        rect_connection_bottom.left = (int) center_rect.centerX() - size_circle_remove_connection / 2;
        rect_connection_bottom.right = (int) center_rect.centerX() + size_circle_remove_connection / 2;
        rect_connection_bottom.offset(0, -offset_border_to_remove_circle);
    }


    /**
     * Shared by all instances; the constructors configure it.
     */
    static final Paint paint_bitmap = new Paint(Paint.FILTER_BITMAP_FLAG);
    Bitmap Bitmap_delete;
    int circleRadius;
    /**
     * Keeps at most one fractional digit: 2.0 gives "2" and 0.75 gives "0.8".
     */
    static final DecimalFormat decimalFormat = new DecimalFormat("#.#");
    private Paint inactivePaint;
    private Paint paintBorder;
    private Paint paintBorderDashhed;
    private Paint paintCentralBox;
    private Paint paintView;
    private Paint paintBorderBoxNormal;
    private Paint paintTextMargins;
    private Paint paintMarginButton;
    private Paint paintConnectionButton;


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Margin labels are tested before the delete circles, and only the first match acts. The
        // preview test below is separate, so one press can open a picker and also start a drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (rect_margin_left.contains(event.getX(), event.getY())) {
                // The picker opens at the current start margin, and its callback only forwards the
                // chosen value.
                NumberPickerDialog.showNumberPicker(getContext(), "LEFT margin", param.getMarginStart(), new ResponseCallback<Integer>() {
                    @Override
                    public void NewValue(Integer newValue) {
                        applyValue(newValue);

                    }

                    public void applyValue(Integer newValue) {
                        if (mValueChange != null) mValueChange.onStartMarginChanged(newValue);
                    }
                });
            } else if (rect_margin_right.contains(event.getX(), event.getY())) {
                NumberPickerDialog.showNumberPicker(getContext(), "RIGHT margin", param.getMarginEnd(), new ResponseCallback<Integer>() {
                    @Override
                    public void NewValue(Integer newValue) {
                        applyValue(newValue);
                    }

                    public void applyValue(Integer newValue) {
                        if (mValueChange != null) mValueChange.onEndMarginChanged(newValue);
                    }
                });
            } else if (rect_margin_top.contains(event.getX(), event.getY())) {
                NumberPickerDialog.showNumberPicker(getContext(), "TOP margin", param.topMargin, new ResponseCallback<Integer>() {
                    @Override
                    public void NewValue(Integer newValue) {
                        applyValue(newValue);
                    }

                    public void applyValue(Integer newValue) {
                        if (mValueChange != null) mValueChange.onTopMarginChanged(newValue);
                    }
                });
            } else if (rect_margin_bottom.contains(event.getX(), event.getY())) {
                NumberPickerDialog.showNumberPicker(getContext(), "BOTTOM margin", param.bottomMargin, new ResponseCallback<Integer>() {
                    @Override
                    public void NewValue(Integer newValue) {
                        applyValue(newValue);
                    }

                    public void applyValue(Integer newValue) {
                        if (mValueChange != null) mValueChange.onBottomMarginChanged(newValue);
                    }
                });
            } else if (rect_connection_left.contains(event.getX(), event.getY())) {
                // Reports both the left and start sides, matching hasLeftConnection, which counts
                // either one.
                if (mValueChange != null) {
                    mValueChange.onConnectionClicked(ConstraintLayout.LayoutParams.LEFT);
                    mValueChange.onConnectionClicked(ConstraintLayout.LayoutParams.START);
                }
            } else if (rect_connection_right.contains(event.getX(), event.getY())) {

                // Reports both the right and end sides, matching hasRightConnection.
                if (mValueChange != null) {
                    mValueChange.onConnectionClicked(ConstraintLayout.LayoutParams.RIGHT);
                    mValueChange.onConnectionClicked(ConstraintLayout.LayoutParams.END);
                }

            } else if (rect_connection_top.contains(event.getX(), event.getY())) {
                if (mValueChange != null) {
                    mValueChange.onConnectionClicked(ConstraintLayout.LayoutParams.TOP);
                }

            } else if (rect_connection_bottom.contains(event.getX(), event.getY())) {
                if (mValueChange != null) {
                    mValueChange.onConnectionClicked(ConstraintLayout.LayoutParams.BOTTOM);
                }
            }

            // A press inside the preview asks the parent not to intercept, so a scrolling parent
            // does not take over the drag, and stores the press point.
            if (_rect_view.contains(event.getX(), event.getY())) {
                if (getParent() != null && getParent() instanceof ViewGroup)
                    getParent().requestDisallowInterceptTouchEvent(true);
                X_DOWN_RECT_VIEW = event.getX();
                Y_DOWN_RECT_VIEW = event.getY();

            } else {
                // Zero on both coordinates means no drag is in progress, and later moves are
                // ignored.
                X_DOWN_RECT_VIEW = 0;
                Y_DOWN_RECT_VIEW = 0;
            }


            // DOWN must be consumed, or the following MOVE events would not be delivered to this
            // view.
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // Each move adds the distance moved divided by the box size to the current bias. For
            // example, bias 0.5, box width 80 and an 8px move give 0.5 + 8/80 = 0.6.
            if (X_DOWN_RECT_VIEW > 0 && Y_DOWN_RECT_VIEW > 0) {
                float _bH = param.horizontalBias + (event.getX() - X_DOWN_RECT_VIEW) / center_rect.width();
                float _bV = param.verticalBias + (event.getY() - Y_DOWN_RECT_VIEW) / center_rect.height();

                // The anchor moves to the latest point, so each event adds only the delta since
                // the previous one. The base is still param's bias, so moves count only as far as
                // the owner applies them.
                X_DOWN_RECT_VIEW = event.getX();
                Y_DOWN_RECT_VIEW = event.getY();


                // clamp the biases to [0, 1]
                if (_bH < 0) _bH = 0;
                else if (_bH > 1) _bH = 1;

                if (_bV < 0) _bV = 0;
                else if (_bV > 1) _bV = 1;


                // Fired on every move while dragging, not only when the finger lifts.
                if (mValueChange != null) mValueChange.onBiasChanged(_bH, _bV);
            }
        }

        // MOVE and every other action fall through to the default View handling.
        return super.onTouchEvent(event);
    }


    float X_DOWN_RECT_VIEW = 0;
    float Y_DOWN_RECT_VIEW = 0;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Renders ratio values for the preview labels.
     */
    private static String formatValue(float value) {
        return decimalFormat.format(value);
    }

    /**
     * Starts from the central box inset by a quarter per side, half its size, positioned by bias.
     * A box of 80 at left 160 with bias 0.5 gives a 40-wide preview whose left edge is 160 +
     * 0.5*80/2 = 180.
     */
    private void drawRatioView(Canvas canvas) {
        _rect_view.set(center_rect);
        float inset_w = _rect_view.width() / 4;
        float inset_h = _rect_view.height() / 4;
        float offset_x = center_rect.left + ((this.param.horizontalBias * center_rect.width()) / 2);
        float offset_y = center_rect.top + ((this.param.verticalBias * center_rect.height()) / 2);
        // A width of 0 means match constraint, so the preview fills the box minus 3dp per side,
        // and the horizontal bias no longer applies.
        if (this.param.width == 0) {
            inset_w = dpToPx(3);
            offset_x = center_rect.left + inset_w;
        }
        // Height 0 likewise fills the box vertically minus 3dp.
        if (this.param.height == 0) {
            inset_h = dpToPx(3);
            offset_y = center_rect.top + inset_h;
        }
        _rect_view.inset(inset_w, inset_h);
        _rect_view.offsetTo(offset_x, offset_y);
        // A ratio shrinks one dimension of the preview further, and which one comes from the
        // parser's height or width flag.
        if (this.param.dimensionRatio != null) {
            Log.v("*****>", "param.dimensionRatio=" + this.param.dimensionRatio);
            float min_inset = dpToPx(3);
            ratioConstrain.parseRatio(param);
            if (ratioConstrain.isHeightRatio()) {
                // Example: a 40x40 preview and a parsed value of 0.5 give (40 - 0.5*40)/2 = 10 per
                // side, so the height becomes 20.
                float inset_h2 = (_rect_view.height() - (ratioConstrain.dimensionRatioValue * _rect_view.width())) / 2f;
                Log.v("====>", "inset_h=" + inset_h2);
                // Negative or tiny insets become 3dp, so the preview never grows past its current
                // rect and always loses at least 6dp in that dimension.
                if (inset_h2 < min_inset) {
                    inset_h2 = min_inset;
                }
                _rect_view.inset(0, inset_h2);
            } else {
                float inset_w2 = (_rect_view.width() - (ratioConstrain.dimensionRatioValue * _rect_view.height())) / 2f;
                Log.v("------>", "inset_w=" + inset_w2);
                // Same clamp for the width case.
                if (inset_w2 < min_inset) {
                    inset_w2 = min_inset;
                }
                _rect_view.inset(inset_w2, 0);
            }
        }
        canvas.drawRoundRect(_rect_view, dpToPx(3), dpToPx(3), paintView);
        if (this.param.dimensionRatio != null) {
            // The top label shows the value for a width ratio and "1" otherwise, and the left
            // label shows the reverse. The left text is offset by half its own width plus 2dp
            // because the paint centers text.
            canvas.drawText(ratioConstrain.isWidthRatio() ? formatValue(ratioConstrain.dimensionRatioValue) : "1", _rect_view.centerX(), _rect_view.top + paintTextMargins.getTextSize(), paintTextMargins);
            canvas.drawText(ratioConstrain.isWidthRatio() ? "1" : formatValue(ratioConstrain.dimensionRatioValue), _rect_view.left + (paintTextMargins.measureText(ratioConstrain.isWidthRatio() ? "1" : formatValue(ratioConstrain.dimensionRatioValue)) / 2) + dpToPx(2), _rect_view.centerY() + paintTextMargins.descent(), paintTextMargins);
        }
    }

    /**
     * Builds a label's hit and background rect: half the text width plus 3dp on each side of
     * offset_x, and one text size above and below offset_y.
     */
    private void setMarginRect(RectF r, String text, float offset_x, float offset_y) {
        float w = paintTextMargins.measureText(text) / 2;
        r.left = offset_x - w - dpToPx(3);
        r.top = offset_y - paintTextMargins.getTextSize();
        r.right = offset_x + w + dpToPx(3);
        r.bottom = offset_y + paintTextMargins.getTextSize();
    }

    /**
     * ConstraintLayout marks unset anchors with -1, so any id including the parent (0) counts as a
     * connection.
     */
    private boolean hasTopConnection() {
        return this.param.topToTop >= 0 || this.param.topToBottom >= 0;
    }

    private boolean hasBottomConnection() {
        return this.param.bottomToBottom >= 0 || this.param.bottomToTop >= 0;
    }

    /**
     * Start anchors count as left connections, so RTL-aware constraints still show on the left.
     */
    private boolean hasLeftConnection() {
        return this.param.leftToLeft >= 0 || this.param.leftToRight >= 0 || this.param.startToStart >= 0 || this.param.startToEnd >= 0;
    }

    /**
     * End anchors count as right connections.
     */
    private boolean hasRightConnection() {
        return this.param.rightToRight >= 0 || this.param.rightToLeft >= 0 || this.param.endToEnd >= 0 || this.param.endToStart >= 0;
    }

    /**
     * Set by drawMarginLabels and emptied when a side has no connection, so taps on an unconnected
     * side never open a picker.
     */
    RectF rect_margin_left = new RectF();
    RectF rect_margin_top = new RectF();
    RectF rect_margin_right = new RectF();
    RectF rect_margin_bottom = new RectF();

    /**
     * Set in onSizeChanged and fixed between resizes.
     */
    RectF rect_connection_left = new RectF();
    RectF rect_connection_top = new RectF();
    RectF rect_connection_right = new RectF();
    RectF rect_connection_bottom = new RectF();


    private void drawMarginLabels(Canvas canvas) {

        RectF view_rect = center_rect;
        // The gap between the left circle and the box. At density 1 with the box left at 160: 160
        // - 5 - 1 - 20 - 2 = 132, and the label center is 160 - 66 = 94.
        int marginLeft = (int) ((view_rect.left - _rect_border_left.right - paintBorder.getStrokeWidth() - size_circle_remove_connection - offset_border_to_remove_circle));
        // The vertical gap is computed the same way, from the top bar to the box.
        int marginTop = (int) ((view_rect.top - _rect_border_top.bottom - paintBorder.getStrokeWidth() - size_circle_remove_connection - offset_border_to_remove_circle));

        if (hasLeftConnection()) {
            float centerX = (view_rect.left - marginLeft / 2);
            float centerY = (view_rect.centerY());
            // Labels show the raw margin value with a "px" suffix.
            String margin_label = this.param.getMarginStart() + "px";
            setMarginRect(rect_margin_left, margin_label, centerX, centerY);
            canvas.drawRoundRect(rect_margin_left, dpToPx(3), dpToPx(3), paintMarginButton);
            canvas.drawText(margin_label, centerX, centerY + paintTextMargins.descent(), paintTextMargins);
        } else {
            rect_margin_left.setEmpty();
        }
        if (hasRightConnection()) {
            // The right label mirrors the left one using the same horizontal gap.
            float centerX = (view_rect.right + marginLeft / 2);
            float centerY = (int) view_rect.centerY();
            String margin_label = this.param.getMarginEnd() + "px";
            setMarginRect(rect_margin_right, margin_label, centerX, centerY);
            canvas.drawRoundRect(rect_margin_right, dpToPx(3), dpToPx(3), paintMarginButton);
            canvas.drawText(margin_label, centerX, centerY + paintTextMargins.descent(), paintTextMargins);
        } else {
            rect_margin_right.setEmpty();
        }
        if (hasTopConnection()) {
            float centerX = (view_rect.centerX());
            // The top label sits halfway across the gap above the box, and the bottom label
            // mirrors it below.
            float centerY = view_rect.top - marginTop / 2;
            String margin_label = this.param.topMargin + "px";
            setMarginRect(rect_margin_top, margin_label, centerX, centerY);
            canvas.drawRoundRect(rect_margin_top, dpToPx(3), dpToPx(3), paintMarginButton);
            canvas.drawText(margin_label, centerX, centerY + paintTextMargins.descent(), paintTextMargins);
        } else {
            rect_margin_top.setEmpty();
        }
        if (hasBottomConnection()) {
            float centerX = (view_rect.centerX());
            float centerY = view_rect.bottom + marginTop / 2;
            String margin_label = this.param.bottomMargin + "px";
            setMarginRect(rect_margin_bottom, margin_label, centerX, centerY);
            canvas.drawRoundRect(rect_margin_bottom, dpToPx(3), dpToPx(3), paintMarginButton);
            canvas.drawText(margin_label, centerX, centerY + paintTextMargins.descent(), paintTextMargins);
        } else {
            rect_margin_bottom.setEmpty();
        }
    }


    /**
     * The result is truncated, not rounded: at density 2.625, 5dp is 13.125 and becomes 13.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Only views whose params are ConstraintLayout.LayoutParams are accepted. Otherwise linkedView
     * is cleared, while param keeps its previous object and onDraw falls back to the gray box.
     */
    public void setLinkedView(View _linkedView) {
        if (_linkedView != null && _linkedView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            this.linkedView = _linkedView;
            param = (ConstraintLayout.LayoutParams) this.linkedView.getLayoutParams();
        } else {
            this.linkedView = null;
        }

    }

    /**
     * Null is allowed, and every callback site checks for it before calling.
     */
    public void setValueChange(ValueChangeListener valueChange) {
        this.mValueChange = valueChange;
    }
}
