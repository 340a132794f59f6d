/*
 * Draws a circular badge: a background disc, an inner filled circle, an outer stroke, connector
 * labels bent along the right and left halves of a ring, and a title and subtitle on an inner arc,
 * with an optional white title on the ring. onMeasure fixes mViewSize as the smaller side; onDraw
 * rebuilds every rect, path and label map from that size and from mElements, ordering labels by
 * connector order number. Setters store a value and invalidate, routing colours through
 * refreshColors and text settings through refreshTextPaints. setElements and setShowTitle_In_Ring
 * do not invalidate, so their changes appear at the next draw.
 */
package com.nio.core.backpanel.blocks.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.Position;

import java.util.concurrent.LinkedBlockingQueue;

public class CircleView extends View {
    // Default values for the view

    private final static String DEFAULT_TITLE = "";
    private final static String DEFAULT_SUBTITLE = "";
    private final static int DEFAULT_TITLE_COLOR = Color.DKGRAY;
    private final static int DEFAULT_SUBTITLE_COLOR = Color.DKGRAY;
    private static int DEFAULT_STROKE_COLOR = Color.LTGRAY;
    private static int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#0097A7");
    private static int DEFAULT_FILL_COLOR = Color.WHITE;
    private final static float DEFAULT_TITLE_SIZE = 25f;
    private final static float DEFAULT_SUBTITLE_SIZE = 20f;
    private final static float DEFAULT_STROKE_WIDTH = 5f;
    private final static boolean DEFAULT_SHOW_TITLE = true;
    private final static boolean DEFAULT_SHOW_SUBTITLE = false;
    Bitmap mBitmap;
    /**
     * Read on every onDraw; setElements replaces the whole queue.
     */
    public LinkedBlockingQueue<Connector> mElements = new LinkedBlockingQueue<>();
    /**
     * Keys are connector order numbers; SparseArray keeps keys ascending, so keyAt(size − 1) is
     * the largest, and a repeated order number on one side keeps the last label put. Both maps are
     * cleared at the start of each draw.
     */
    SparseArray<String> LEFT_Arr = new SparseArray<>();
    SparseArray<String> RIGHT_Arr = new SparseArray<>();
    /**
     * Ring label size in pixels, also used as the inset of the label ring from the outer edge.
     */
    int TEXT_SIZE_ELEMENT = 12;
    Paint tPaint;
    double PI = 3.141592653589793;
    private Typeface mTypeface;
    private String mTitleText;
    private String mSubtitleText;
    private int mTitleColor = DEFAULT_TITLE_COLOR;
    private int mSubtitleColor = DEFAULT_SUBTITLE_COLOR;
    private int mStrokeColor = DEFAULT_STROKE_COLOR;
    private int mBackgroundColor = DEFAULT_BACKGROUND_COLOR;
    private int mFillColor = DEFAULT_FILL_COLOR;
    private float mTitleSize;
    private float mSubtitleSize;
    private float mStrokeWidth;
    private boolean mShowTitle;
    private boolean mShowSubtitle;
    private boolean mShowTitle_In_Ring = false;
    private String mTitleText_In_Ring;
    private Paint mBackgroundPaint;
    private Paint mStrokePaint;
    private Paint mFillPaint;
    private TextPaint mTitleTextPaint;
    private TextPaint mSubTextPaint;
    /**
     * Diameter of the circle: the smaller of the measured width and height.
     */
    private int mViewSize;
    private RectF mInnerRectF = new RectF();
    RectF mOval_title = new RectF();
    Path path_title = new Path();
    RectF mOval = new RectF();


    Path circle_right = new Path();
    Path circle_left = new Path();
    /**
     * Field initialisers run in order, so this uses the already-set default fill colour and
     * TEXT_SIZE_ELEMENT of 12; refreshColors never touches this paint, so setFillColor leaves the
     * ring labels' colour unchanged.
     */
    private final Paint TEXT_PAINT = new Paint() {
        {
            setFlags(Paint.ANTI_ALIAS_FLAG);
            setStyle(Style.FILL);
            setColor(mFillColor);
            setAntiAlias(true);
            setTextSize(TEXT_SIZE_ELEMENT);
            // getTypeface() here is this paint's own default typeface, made bold.
            setTypeface(Typeface.create(getTypeface(), Typeface.BOLD));
        }
    };

    public CircleView(Context context) {
        super(context);
        // initAttributes builds its paints from these fields, so they must be assigned before it
        // runs.
        mTitleText = DEFAULT_TITLE;
        mSubtitleText = DEFAULT_SUBTITLE;
        mTitleText_In_Ring = DEFAULT_TITLE;
        mTitleSize = DEFAULT_TITLE_SIZE;
        mSubtitleSize = DEFAULT_SUBTITLE_SIZE;
        mStrokeWidth = DEFAULT_STROKE_WIDTH;
        mShowTitle = DEFAULT_SHOW_TITLE;
        mShowSubtitle = DEFAULT_SHOW_SUBTITLE;
        initAttributes(null, 0);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleText = DEFAULT_TITLE;
        mSubtitleText = DEFAULT_SUBTITLE;
        mTitleText_In_Ring = DEFAULT_TITLE;

        mTitleSize = DEFAULT_TITLE_SIZE;
        mSubtitleSize = DEFAULT_SUBTITLE_SIZE;
        mStrokeWidth = DEFAULT_STROKE_WIDTH;
        mShowTitle = DEFAULT_SHOW_TITLE;
        mShowSubtitle = DEFAULT_SHOW_SUBTITLE;
        initAttributes(attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTitleText = DEFAULT_TITLE;
        mSubtitleText = DEFAULT_SUBTITLE;
        mTitleText_In_Ring = DEFAULT_TITLE;
        mTitleSize = DEFAULT_TITLE_SIZE;
        mSubtitleSize = DEFAULT_SUBTITLE_SIZE;
        mStrokeWidth = DEFAULT_STROKE_WIDTH;
        mShowTitle = DEFAULT_SHOW_TITLE;
        mShowSubtitle = DEFAULT_SHOW_SUBTITLE;
        initAttributes(attrs, defStyle);
    }

    /**
     * Creates all paints from the current field values; the stroke width set here is the one
     * onDraw uses for insets.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        mTitleTextPaint = new TextPaint();
        mTitleTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTitleTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTitleTextPaint.setTextAlign(Paint.Align.CENTER);
        mTitleTextPaint.setLinearText(true);
        mTitleTextPaint.setColor(mTitleColor);
        mTitleTextPaint.setTextSize(mTitleSize);
        if (mTypeface != null) {
            mTitleTextPaint.setTypeface(mTypeface);
        }
        mSubTextPaint = new TextPaint();
        mSubTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mSubTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mSubTextPaint.setTextAlign(Paint.Align.CENTER);
        mSubTextPaint.setLinearText(true);
        mSubTextPaint.setColor(mSubtitleColor);
        mSubTextPaint.setTextSize(mSubtitleSize);
        // Init stroke paint
        mStrokePaint = new Paint();
        mStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
// Init background paint
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(mBackgroundColor);
        mFillPaint = new Paint();
        mFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(mFillColor);
    }

    /**
     * The typeface is only applied to the title paint, and a null typeface leaves the previous one
     * in place.
     */
    private void refreshTextPaints() {
        if (mTypeface != null) {
            mTitleTextPaint.setTypeface(mTypeface);
        }
        mTitleTextPaint.setColor(mTitleColor);
        mSubTextPaint.setColor(mSubtitleColor);
        mTitleTextPaint.setTextSize(mTitleSize);
        mSubTextPaint.setTextSize(mSubtitleSize);
        invalidate();
    }

    private void refreshColors() {
        mBackgroundPaint.setColor(mBackgroundColor);
        mStrokePaint.setColor(mStrokeColor);
        mFillPaint.setColor(mFillColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize gives the spec size for EXACTLY, min(96, spec) for AT_MOST, and 96 for
        // UNSPECIFIED.
        int desiredWidth = (int) (192 / 2f);
        int desiredHeight = (int) (192 / 2f);
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        mViewSize = Math.min(width, height);// Support for only Circle
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LEFT_Arr.clear();
        RIGHT_Arr.clear();
        // A square of mViewSize is centred in the view and then inset by half the stroke so the
        // outline stays inside it; e.g. a 300×200 view with stroke 5 gives offset (50, 0), inset
        // 3, rect (53, 3, 247, 197).
        mInnerRectF.set(0, 0, mViewSize, mViewSize);
        mInnerRectF.offset((getWidth() - mViewSize) / 2, (getHeight() - mViewSize) / 2);
        int mTmpBorderWidth = (int) ((mStrokePaint.getStrokeWidth() / 2.f) + 0.5f);
        mInnerRectF.inset(mTmpBorderWidth, mTmpBorderWidth);
        float centerX = mInnerRectF.centerX();
        float centerY = mInnerRectF.centerY();
        // Radius left once 1.2 ring text heights are taken off; e.g. mViewSize 200, text 12 gives
        // 85.6, and the fill circle radius is then 85.6 − 5 + 0.5 = 81.1.
        float mPaddingDevice = mViewSize / 2 - (TEXT_PAINT.getTextSize() * 1.2f);
        // Draw border Only Circle
        canvas.drawArc(mInnerRectF, 0, 360, true, mBackgroundPaint);
        canvas.drawCircle(centerX, centerY, mPaddingDevice - mStrokePaint.getStrokeWidth() + 0.5f, mFillPaint);
        canvas.drawOval(mInnerRectF, mStrokePaint);
        mOval_title.set(mInnerRectF);
        // Inset by the label band, the stroke and R_Tag places the title arc inside the fill
        // circle; e.g. 14.4 + 5 + R_Tag 10 = 29.4, truncated to 29.
        mOval_title.inset((int) ((mViewSize / 2) - mPaddingDevice + mStrokePaint.getStrokeWidth() + ConnectorPosition.R_Tag), (int) ((mViewSize / 2) - mPaddingDevice + mStrokePaint.getStrokeWidth() + ConnectorPosition.R_Tag));
        // A view too small for the title arc draws only the discs, with no labels or titles.
        if (mOval_title.width() <= 0 || mOval_title.height() <= 0)
            return;
        // Rebuild the text paths for the current size on every draw
        path_title.reset();
        circle_right.reset();
        circle_left.reset();
        // Android angles run clockwise from 3 o'clock, so this path starts at the bottom;
        // circle_left also starts at the bottom and runs up the left side, while circle_right
        // starts at the top and runs down the right side.
        path_title.addArc(mOval_title, 90, 350);
        mOval.set(mInnerRectF);
        // The label ring sits one label text size inside the outer rect.
        mOval.inset(TEXT_SIZE_ELEMENT, TEXT_SIZE_ELEMENT);
        circle_right.addArc(mOval, 270, 350);
        circle_left.addArc(mOval, 90, 350);
        if (mShowTitle_In_Ring && mTitleText_In_Ring != null) {
            // This changes the shared title paint, so its colour is restored right after drawing.
            mTitleTextPaint.setColor(Color.WHITE);
            // Offset 0 on circle_left puts the ring title's centre at the bottom, since the title
            // paint is centre-aligned.
            drawCurvedText(canvas, 0, mTitleText_In_Ring, mOval.width() / 2, mTitleTextPaint, circle_left);
            mTitleTextPaint.setColor(mTitleColor);
        }
        for (Connector connector : mElements) {
            // Connectors without a position are not placed on either side.
            if (connector.getConnectorPosition() == null)
                continue;
            if (connector.getConnectorPosition().Get_pos() == Position.RIGHT) {
                RIGHT_Arr.put(connector.getConnectorPosition().getOrderNumber(), connector.getLabel());
            } else if (connector.getConnectorPosition().Get_pos() == Position.LEFT) {
                LEFT_Arr.put(connector.getConnectorPosition().getOrderNumber(), connector.getLabel());
            }
        }
        if (RIGHT_Arr.size() > 0) {
            // This is integer division, so 7 slots get 25° each rather than 25.7°, and 180 / 7 *
            // 7 leaves part of the half circle unused.
            int slots = Math.max(RIGHT_Arr.size(), RIGHT_Arr.keyAt(RIGHT_Arr.size() - 1));
            float angleBetween = (180) / (slots);
            for (int i = 0; i < RIGHT_Arr.size(); i++) {
                int index = RIGHT_Arr.keyAt(i);
                String label = RIGHT_Arr.get(index);
                if (label == null)
                    continue;
                int mTextSize = (int) TEXT_PAINT.measureText(label);
                // Text width converted to degrees on a circle of diameter d: 360·w/(π·d); e.g. w
                // 60, d 176 gives about 39.1°.
                double angle_label = 360 * (mTextSize / (PI * mOval.width()));
                double angle_max = (label.length() * angleBetween);
                // Characters that fit in one slot, minus a 0.55 margin, truncated; e.g. 10
                // characters at 39.1° with a 36° slot give 360/39.1 − 0.55 ≈ 8.66, so 8 characters
                // are kept.
                int count = (int) ((angle_max / angle_label) + -0.55f);
                if (count < 0)
                    count = 0;
                if (label.length() > count) {
                    label = label.substring(0, count);
                    // Re-measured so that centring uses the shortened label's angle.
                    mTextSize = (int) TEXT_PAINT.measureText(label);
                    angle_label = 360 * (mTextSize / (PI * mOval.width()));
                }
                // Order number 1 maps to the first slot and the label is centred on the slot's
                // middle; e.g. a 36° slot and index 2 give 18 + 36 = 54°.
                float sumAngle = (angleBetween / 2f) + 0 + ((index - 1) * angleBetween);
                // The angle is cast to int, so fractional degrees are dropped before conversion to
                // arc length.
                drawTextOnRing(canvas, (int) (sumAngle - (angle_label / 2)), label, mOval.width() / 2, TEXT_PAINT, circle_right);

            }

        }
        if (LEFT_Arr.size() > 0) {
            int slots = Math.max(LEFT_Arr.size(), LEFT_Arr.keyAt(LEFT_Arr.size() - 1));
            float angleBetween = (180) / (slots);
            for (int i = 0; i < LEFT_Arr.size(); i++) {
                int index = LEFT_Arr.keyAt(i);
                String label = LEFT_Arr.get(index);
                if (label == null)
                    continue;
                int mTextSize = (int) TEXT_PAINT.measureText(label);
                double angle_label = 360 * (mTextSize / (PI * mOval.width()));
                double angle_max = (label.length() * angleBetween);
                int count = (int) ((angle_max / angle_label) + -0.55f);
                if (count < 0)
                    count = 0;
                if (label.length() > count) {
                    label = label.substring(0, count);
                    mTextSize = (int) TEXT_PAINT.measureText(label);
                    angle_label = 360 * (mTextSize / (PI * mOval.width()));
                }
                // Left side labels are laid out in reverse order
                float sumAngle = (angleBetween / 2f) + 0 + ((slots - (index - 1) - 1) * angleBetween);
                // E.g. with 5 slots of 36°, index 1 lands at 162° along the bottom-to-top left
                // path, near the top, matching index 1 near the top of the right side.
                drawTextOnRing(canvas, (int) (sumAngle - (angle_label / 2)), label, mOval.width() / 2, TEXT_PAINT, circle_left);
            }

        }
        // The subtitle sits 180° along the title arc from the bottom start, at the top, while the
        // title stays at offset 0 at the bottom.
        if (mShowSubtitle)
            drawCurvedText(canvas, 180, mSubtitleText, mOval_title.width() / 2, mSubTextPaint, path_title);
        if (mShowTitle)
            drawCurvedText(canvas, 0, mTitleText, mOval_title.width() / 2, mTitleTextPaint, path_title);
    }

    /**
     * Places text at an angular offset along a ring path.
     */
    private void drawTextOnRing(Canvas canvas, float angle, String text, double radius, Paint paint, Path circle) {
        // Convert the angle in degrees to a distance along the ring path
        float arcLength = (float) (angle * radius * PI * 2.0 / 360.0);

        canvas.drawTextOnPath(text, circle, arcLength, 0, paint);
    }

    /**
     * Draws text centred or aligned by the supplied paint at a degree offset along the given path,
     * converting the angle to arc length the same way as drawTextOnRing.
     */
    private void drawCurvedText(Canvas canvas, float angle, String elt, double radius, Paint paint, Path circle) {
        // Convert the angle in degrees to a distance along the path
        float arcLength = (float) (angle * radius * PI * 2.0 / 360.0);
        TextPaint TEXT_PAINT = new TextPaint();
        TEXT_PAINT.setColor(Color.DKGRAY);
        TEXT_PAINT.setStyle(Paint.Style.FILL);
        TEXT_PAINT.setAntiAlias(true);
        TEXT_PAINT.setTextSize(14);
        TEXT_PAINT.setTextAlign(Paint.Align.CENTER);
        TEXT_PAINT.setLinearText(true);
        canvas.drawTextOnPath(elt, circle, arcLength, 0, paint);

    }

    /**
     * @param Size: set default text size to Elements within the Circle
     */
    public void setPinNameFontSize(int Size) {
        // Updates both the ring inset used in onDraw and the label paint size, so the ring shrinks
        // as the text grows.
        this.TEXT_SIZE_ELEMENT = Size;
        this.TEXT_PAINT.setTextSize(Size);
        invalidate();
    }

    public void setElements(LinkedBlockingQueue<Connector> value) {
        tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tPaint.setColor(Color.BLACK);
        tPaint.setTextSize(20);
        // No invalidate here; the new queue is used the next time the view is drawn.
        this.mElements = value;
    }

    public void setShowTitle(boolean enable) {
        this.mShowTitle = enable;
        invalidate();
    }

    public void setShowSubtitle(boolean enable) {
        this.mShowSubtitle = enable;
        invalidate();
    }

    public String getTitleText() {
        return mTitleText;
    }

    public void setTitleText(String customTitle) {
        this.mTitleText = customTitle;
        invalidate();
    }

    public String getSubtitleText() {
        return mSubtitleText;
    }

    public void setSubtitleText(String customSubtitle) {
        this.mSubtitleText = customSubtitle;
        invalidate();
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.mStrokeColor = strokeColor;
        refreshColors();
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Sets the disc paint's colour instead of calling View's version, so the view's own background
     * is unchanged.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
        refreshColors();
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int fillColor) {
        this.mFillColor = fillColor;
        refreshColors();
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.mStrokeWidth = strokeWidth;
        // The stroke width also changes the outer inset and the fill circle radius at the next
        // draw.
        this.mStrokePaint.setStrokeWidth(this.mStrokeWidth);
        invalidate();
    }

    public float getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(float textSize) {
        this.mTitleSize = textSize;
        refreshTextPaints();
    }

    public float getSubtitleSize() {
        return mSubtitleSize;
    }

    public void setSubtitleSize(float textSize) {
        this.mSubtitleSize = textSize;
        refreshTextPaints();
    }

    public int getTitleColor() {
        return mTitleColor;

    }

    public void setTitleColor(int textColor) {
        mTitleColor = textColor;
        refreshTextPaints();
    }

    public int getSubtitleColor() {
        return mSubtitleColor;
    }

    public void setSubtitleColor(int textColor) {
        mSubtitleColor = textColor;
        refreshTextPaints();
    }

    public void set_typface(Typeface value) {
        // Applied only to the title paint; the subtitle keeps its normal typeface.
        this.mTypeface = value;
        refreshTextPaints();
    }

    public void setBitmap(Bitmap bmp) {
        mBitmap = bmp;
        invalidate();
    }

    public void setShowTitle_In_Ring(boolean bShow) {
        // No invalidate here; the change shows the next time the view is drawn.
        mShowTitle_In_Ring = bShow;
    }

    public String getTitleText_In_Ring() {
        return mTitleText_In_Ring;
    }

    public void setTitleText_In_Ring(String titleText_In_Ring) {
        this.mTitleText_In_Ring = titleText_In_Ring;
        invalidate();
    }
}
