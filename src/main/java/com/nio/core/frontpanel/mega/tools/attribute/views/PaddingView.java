/*
 * Draws an editor diagram of another view's padding: an outer hatched frame, a central content
 * box, connector lines with tick anchors between them, and a tappable label on each side showing
 * that side's padding in pixels. setLinkModule picks the view to show from a module; without one,
 * only a dashed box and a placeholder message are drawn. onSizeChanged builds all geometry, onDraw
 * paints it and also positions the four label rectangles, and onTouchEvent hit-tests those
 * rectangles to open a number picker. A picked value is written to the linked view and the
 * module's visual parameters, and through the module's setter when it implements ixPadding, then
 * the diagram is redrawn.
 */
package com.nio.core.frontpanel.mega.tools.attribute.views;

import android.annotation.SuppressLint;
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.nio.xcore.Module;
import com.nio.xcore.module.ix.ixPadding;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.NumberPickerDialog;

import nio.core_nio.R;

public class PaddingView extends View {
    /**
     * Static, so every instance shares it, and each constructor re-applies the same anti-aliasing,
     * filtering, dithering and white SRC_ATOP tint to it.
     */
    static final Paint paint_bitmap = new Paint(2);
    /**
     * These pixel defaults are replaced by dp-based values in initPaints during construction.
     */
    int CornerRadius = 5;
    int offset_border = 10;
    int anchor_line_length = 10;
    int circleRadius;
    /**
     * Whole view bounds; central_rect_padded is this rectangle inset by offset_border and holds
     * the hatched frame.
     */
    RectF central_rect = new RectF();
    RectF central_rect_padded = new RectF();
    Path _path_connection_top = new Path();
    Path _path_connection_bottom = new Path();
    Path _path_connection_left = new Path();
    Path _path_connection_right = new Path();
    Path _path_Anchor = new Path();
    /**
     * Middle half of the view, inset by a quarter of the width and height, drawn as the content
     * box.
     */
    RectF _rect_view = new RectF();
    /**
     * Hit areas of the four labels. They are filled only during onDraw, so they stay empty until
     * the first draw and keep their last positions afterwards.
     */
    RectF rect_margin_left = new RectF();
    RectF rect_margin_top = new RectF();
    RectF rect_margin_right = new RectF();
    RectF rect_margin_bottom = new RectF();

    /**
     * View whose padding is shown and edited; null switches onDraw to the placeholder and makes
     * taps do nothing.
     */
    View LinkedView;
    private Paint paintBorder;
    private Paint paintBorderAnchor;
    private Paint paintBorderDashed;
    private Paint paintCentralBox;
    private Paint paintView;
    private Paint paintText;
    private Paint paintTextMargins;

    private Paint paintMarginButton;

    /**
     * The picker callbacks dereference this, so it is expected to be set through setLinkModule
     * before a label is tapped.
     */
    Module module;

    public PaddingView(Context context) {
        super(context);

        paint_bitmap.setAntiAlias(true);
        paint_bitmap.setFilterBitmap(true);
        paint_bitmap.setDither(true);
        PorterDuffColorFilter pdcf = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        paint_bitmap.setColorFilter(pdcf);

        // In the layout editor a throwaway view with sample padding 5, 10, 15, 20 gives the
        // preview something to draw.
        if (isInEditMode()) {
            LinkedView = new View(getContext());
            LinkedView.setPadding(5, 10, 15, 20);
        }

        initPaints();
    }

    public PaddingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint_bitmap.setAntiAlias(true);
        paint_bitmap.setFilterBitmap(true);
        paint_bitmap.setDither(true);
        PorterDuffColorFilter pdcf = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        paint_bitmap.setColorFilter(pdcf);

        if (isInEditMode()) {
            LinkedView = new View(getContext());
            LinkedView.setPadding(5, 10, 15, 20);
        }

        initPaints();
    }

    public PaddingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint_bitmap.setAntiAlias(true);
        paint_bitmap.setFilterBitmap(true);
        paint_bitmap.setDither(true);
        PorterDuffColorFilter pdcf = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        paint_bitmap.setColorFilter(pdcf);

        if (isInEditMode()) {
            LinkedView = new View(getContext());
            LinkedView.setPadding(5, 10, 15, 20);
        }

        initPaints();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // Placeholder path draws a dashed outline and centred text and skips the labels, so their
        // hit rectangles are not refreshed.
        if (LinkedView==null) {
            canvas.drawRect(central_rect, paintBorderDashed);
            canvas.drawText("Unavailable UI!", _rect_view.centerX(), _rect_view.centerY(), paintText);

            return;
        }

        // Layering order: hatched frame, dashed border, connectors, labels, content box, and the
        // anchor ticks last so the ticks at the content edges stay visible over the box.
        canvas.drawRoundRect(central_rect_padded, CornerRadius, CornerRadius, paintCentralBox);
        canvas.drawRoundRect(central_rect, CornerRadius, CornerRadius, paintBorderDashed);

        canvas.drawPath(_path_connection_top, paintBorder);
        canvas.drawPath(_path_connection_bottom, paintBorder);
        canvas.drawPath(_path_connection_left, paintBorder);
        canvas.drawPath(_path_connection_right, paintBorder);

        // Also recomputes the four label hit rectangles that onTouchEvent depends on.
        drawMarginLabels(canvas);
        drawInnerRect(canvas);

        canvas.drawPath(_path_Anchor, paintBorderAnchor);

        canvas.drawText("Content",_rect_view.centerX(), _rect_view.centerY(), paintText);

    }


    @Override
    public void onSizeChanged(int w, int h,
                              int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        central_rect.left=0;
        central_rect.top=0;
        central_rect.right=w;
        central_rect.bottom=h;

        central_rect_padded.set(central_rect);
        central_rect_padded.inset(offset_border, offset_border);

        _rect_view.set(central_rect);
        // Example: a 400×200 view is inset by 100 and 50, giving a content box from (100,50) to
        // (300,150).
        float _ww=central_rect.width()/4;
        float _hh=central_rect.height()/4;

        _rect_view.inset(_ww,  _hh);

        // Left Anchor
        _path_Anchor.reset();
        // _path_Anchor is reset only here because all four sides append their ticks to it; without
        // the resets, each size change would add segments on top of the old ones.
        _path_connection_left.reset();
        // Each tick is 2 × anchor_line_length long and perpendicular to its connector, with one at
        // the frame edge and one at the content edge.
        _path_Anchor.moveTo(central_rect_padded.left, central_rect_padded.centerY() - anchor_line_length);
        _path_Anchor.lineTo(central_rect_padded.left, central_rect_padded.centerY() + anchor_line_length);

        _path_connection_left.moveTo(central_rect_padded.left, central_rect_padded.centerY());
        _path_connection_left.lineTo(_rect_view.left, central_rect_padded.centerY());

        _path_Anchor.moveTo(_rect_view.left, central_rect_padded.centerY() - anchor_line_length);
        _path_Anchor.lineTo(_rect_view.left, central_rect_padded.centerY() + anchor_line_length);

        // Right Anchor
        _path_connection_right.reset();

        _path_Anchor.moveTo(central_rect_padded.right, central_rect_padded.centerY() - anchor_line_length);
        _path_Anchor.lineTo(central_rect_padded.right, central_rect_padded.centerY() + anchor_line_length);

        _path_connection_right.moveTo(central_rect_padded.right, central_rect_padded.centerY());
        _path_connection_right.lineTo(_rect_view.right, central_rect_padded.centerY());

        _path_Anchor.moveTo(_rect_view.right, central_rect_padded.centerY() - anchor_line_length);
        _path_Anchor.lineTo(_rect_view.right, central_rect_padded.centerY() + anchor_line_length);

        //Top Anchor
        _path_connection_top.reset();

        _path_Anchor.moveTo(central_rect_padded.centerX() - anchor_line_length, central_rect_padded.top);
        _path_Anchor.lineTo(central_rect_padded.centerX() + anchor_line_length, central_rect_padded.top);

        _path_connection_top.moveTo(central_rect_padded.centerX(), central_rect_padded.top);
        _path_connection_top.lineTo(central_rect_padded.centerX(), _rect_view.top);

        _path_Anchor.moveTo(central_rect_padded.centerX() - anchor_line_length, _rect_view.top);
        _path_Anchor.lineTo(central_rect_padded.centerX() + anchor_line_length, _rect_view.top);

        // Bottom Anchor
        _path_connection_bottom.reset();

        _path_Anchor.moveTo(central_rect_padded.centerX() - anchor_line_length, central_rect_padded.bottom);
        _path_Anchor.lineTo(central_rect_padded.centerX() + anchor_line_length, central_rect_padded.bottom);

        _path_connection_bottom.moveTo(central_rect_padded.centerX(), central_rect_padded.bottom);
        _path_connection_bottom.lineTo(central_rect_padded.centerX(), _rect_view.bottom);

        _path_Anchor.moveTo(central_rect_padded.centerX() - anchor_line_length, _rect_view.bottom);
        _path_Anchor.lineTo(central_rect_padded.centerX() + anchor_line_length, _rect_view.bottom);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, and it is always consumed, even outside any label, so the
        // picker opens on press.
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            // Label rects may be stale from an earlier draw after the module was unlinked
            if (LinkedView == null)
                return true;

            // Labels are tested in the order left, right, top, bottom, and the first rectangle
            // containing the point wins.
            if (rect_margin_left.contains(event.getX(), event.getY())) {
                NumberPickerDialog.showNumberPicker(getContext(), "Left padding", LinkedView.getPaddingLeft(), new ResponseCallback() {
                    @Override
                    public void NewValue(Object _val) {
                        // The picker is expected to deliver an Integer; any other type throws
                        // ClassCastException at this cast.
                        onLeftPaddingChanged((Integer) _val);
                    }

                    public void onLeftPaddingChanged(Integer newMargin) {
                        // Only the left value changes; the other three are read back from the view
                        // so they are preserved.
                        LinkedView.setPadding(newMargin,LinkedView.getPaddingTop(),LinkedView.getPaddingRight(),LinkedView.getPaddingBottom());

                        // The value is also stored in the module's visual parameters and forwarded
                        // to ixPadding modules before the diagram redraws with the new label.
                        module.getVisualParamsNio().padding_left=newMargin;

                        if(module instanceof ixPadding)
                            ((ixPadding)module).setUIPaddingLeft(LinkedView,newMargin);
                        PaddingView.this.invalidate();

                    }
                });
            } else if (rect_margin_right.contains(event.getX(), event.getY())) {
                NumberPickerDialog.showNumberPicker(getContext(), "Right padding", LinkedView.getPaddingRight(), new ResponseCallback() {
                    @Override
                    public void NewValue(Object _val) {
                        onRightPaddingChanged((Integer) _val);
                    }

                    public void onRightPaddingChanged(Integer newMargin) {
                        LinkedView.setPadding(LinkedView.getPaddingLeft(),LinkedView.getPaddingTop(),newMargin,LinkedView.getPaddingBottom());

                        module.getVisualParamsNio().padding_right=newMargin;

                        if(module instanceof ixPadding)
                            ((ixPadding)module).setUIPaddingRight(LinkedView,newMargin);
                        PaddingView.this.invalidate();

                    }
                });
            } else if (rect_margin_top.contains(event.getX(), event.getY())) {
                NumberPickerDialog.showNumberPicker(getContext(), "Top padding", LinkedView.getPaddingTop(), new ResponseCallback() {
                    @Override
                    public void NewValue(Object _val) {
                        onTopPaddingChanged((Integer) _val);
                    }

                    public void onTopPaddingChanged(Integer newMargin) {
                        LinkedView.setPadding(LinkedView.getPaddingLeft(),newMargin,LinkedView.getPaddingRight(),LinkedView.getPaddingBottom());
                        module.getVisualParamsNio().padding_top=newMargin;

                        if(module instanceof ixPadding)
                            ((ixPadding)module).setUIPaddingTop(LinkedView,newMargin);
                        PaddingView.this.invalidate();

                    }
                });

            } else if (rect_margin_bottom.contains(event.getX(), event.getY())) {
                NumberPickerDialog.showNumberPicker(getContext(), "Bottom padding", LinkedView.getPaddingBottom(), new ResponseCallback() {
                    @Override
                    public void NewValue(Object _val) {
                        onBottomPaddingChanged((Integer) _val);
                    }

                    public void onBottomPaddingChanged(Integer newMargin) {
                        LinkedView.setPadding(LinkedView.getPaddingLeft(),LinkedView.getPaddingTop(),LinkedView.getPaddingRight(),newMargin);
                        module.getVisualParamsNio().padding_bottom=newMargin;

                        if(module instanceof ixPadding)
                            ((ixPadding)module).setUIPaddingBottom(LinkedView,newMargin);
                        PaddingView.this.invalidate();
                    }
                });
            }


            return true;
        }
        return super.onTouchEvent(event) ;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initPaints() {
        // Converted once here; dpToPx truncates, so 5 dp at density 1.5 gives 7 px.
        offset_border = dpToPx(5);
        anchor_line_length = dpToPx(16);
        circleRadius = dpToPx(16);
        CornerRadius = dpToPx(4);

        Paint paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.WHITE);
        paintFill.setAntiAlias(true);
        paintFill.setDither(true);
        paintFill.setStrokeWidth(dpToPx(1));

        Paint _paintFillGray = new Paint(paintFill);
        _paintFillGray.setColor(Color.GRAY);

        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setDither(true);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setColor(Color.WHITE);
        paintBorder.setStrokeWidth(dpToPx(1));

        paintBorderAnchor = new Paint(paintBorder);
        paintBorderAnchor.setStrokeWidth(dpToPx(3));

        paintBorderDashed = new Paint(paintBorder);
        paintBorderDashed.setColor(0xFFFFC107);
        // Dashes and gaps of 10 px each, not scaled by density.
        paintBorderDashed.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        paintCentralBox = new Paint();
        paintCentralBox.setAntiAlias(true);
        paintCentralBox.setDither(true);
        paintCentralBox.setStyle(Paint.Style.FILL);
        // Alpha 150 of 255 lets what lies behind show through the tiled hatch pattern.
        paintCentralBox.setAlpha(150);

        Bitmap bm;
        BitmapShader shader;
        bm = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hash_pattern_amber);
        // REPEAT on both axes tiles the bitmap over the whole frame, whatever its size.
        shader = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        paintCentralBox.setShader(shader);

        paintView = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintView.setColor(0xFFAD1457);

        Paint _paintViewBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        _paintViewBorder.setColor(0xFF0277BD);

        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setTextSize(dpToPx(12));
        paintText.setColor(Color.WHITE);
        // Centre alignment makes the x passed to drawText the middle of the text, which the labels
        // and layoutMarginRect rely on.
        paintText.setTextAlign(Paint.Align.CENTER);

        paintTextMargins = new Paint(paintText);
        // Copy of paintText, so it keeps the size and centre alignment but draws dark grey on the
        // white label buttons.
        paintTextMargins.setColor(Color.DKGRAY);

        paintMarginButton = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintMarginButton.setColor(Color.WHITE);

        Paint paintMarginBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintMarginBorder.setColor(0xFF01579B);

    }

    private void drawInnerRect(Canvas canvas) {
        canvas.drawRoundRect(_rect_view, dpToPx(3), dpToPx(3), paintView);
    }

    private void drawMarginLabels(Canvas canvas) {
        float tx;
        float ty;

        // Left
        String margin_text = LinkedView.getPaddingLeft() + "px";
        // The label sits midway between the frame edge and the content edge; e.g. edges at 5 and
        // 100 give x = 52.5.
        tx = (_rect_view.left + central_rect_padded.left) / 2;
        ty = central_rect_padded.centerY();

        layoutMarginRect(rect_margin_left, margin_text, tx, ty);

        canvas.drawRoundRect(rect_margin_left, dpToPx(3), dpToPx(3), paintMarginButton);
        // Adding the descent lowers the baseline below ty, which is the vertical centre of the
        // label rectangle.
        canvas.drawText(margin_text, tx, ty + paintTextMargins.descent(), paintTextMargins);


        // Right
        margin_text = LinkedView.getPaddingRight() + "px";
        tx = (central_rect_padded.right + _rect_view.right) / 2;
        // Unlike the other sides, this y is truncated to a whole pixel.
        ty = (int) central_rect_padded.centerY();

        layoutMarginRect(rect_margin_right, margin_text, tx, ty);

        canvas.drawRoundRect(rect_margin_right, dpToPx(3), dpToPx(3), paintMarginButton);
        canvas.drawText(margin_text, tx, ty + paintTextMargins.descent(), paintTextMargins);

        // Top
        margin_text = LinkedView.getPaddingTop() + "px";
        tx = central_rect_padded.centerX();
        ty = (_rect_view.top + central_rect_padded.top) / 2;

        layoutMarginRect(rect_margin_top, margin_text, tx, ty);

        canvas.drawRoundRect(rect_margin_top, dpToPx(3), dpToPx(3), paintMarginButton);
        canvas.drawText(margin_text, tx, ty + paintTextMargins.descent(), paintTextMargins);

        // Bottom
        margin_text = LinkedView.getPaddingBottom() + "px";
        tx = central_rect_padded.centerX();
        ty = (central_rect_padded.bottom + _rect_view.bottom) / 2;

        layoutMarginRect(rect_margin_bottom, margin_text, tx, ty);


        canvas.drawRoundRect(rect_margin_bottom, dpToPx(3), dpToPx(3), paintMarginButton);
        canvas.drawText(margin_text, tx, ty + paintTextMargins.descent(), paintTextMargins);


    }

    /**
     * Fills rect in place with half the text width plus 3 dp on each side of tx, and one text size
     * above and below ty. Example: text 40 px wide, 3 dp = 6 px and size 24 px give a 52 × 48 box
     * around (tx, ty).
     */
    private void layoutMarginRect(RectF rect, String margin_text, float tx, float ty) {
        float w;

        w = paintTextMargins.measureText(margin_text) / 2;

        rect.left = tx - w - dpToPx(3);
        rect.top = ty - paintTextMargins.getTextSize();
        rect.right = tx + w+ dpToPx(3);
        rect.bottom = ty + paintTextMargins.getTextSize();
    }


    /**
     * Resolves the view through the module's front-panel view. A null module, or a module with no
     * front-panel view, leaves LinkedView null, and invalidate repaints either way. Geometry is
     * not rebuilt here because it depends only on this view's size.
     */
    public void setLinkModule(Module _mod) {
        this.module=_mod;

        if(module!=null && module.getFrontPanelView()!=null)
            LinkedView= module.getFrontPanelView().resolveOriginalViewForPadding();
        else
            LinkedView=null;

        invalidate();
    }

    /**
     * Scales by display density and truncates toward zero; e.g. 16 dp at density 1.5 gives 24 px,
     * and 3 dp at 2.0 gives 6 px.
     */
    public int dpToPx(final float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getContext().getResources().getDisplayMetrics());
    }
}
