/*
 * Draws a square, rounded rectangle centred in the view, with a background, an inner fill, a
 * border, a title and optional subtitle bent along one arc, and connector labels placed along a
 * second arc. onMeasure stores the square side in mViewSize, and onDraw derives every rectangle
 * and arc from it on each pass. The connectors in mElements are sorted by position: RIGHT labels
 * are spaced clockwise from the top and LEFT labels counter-clockwise from it. Setters store a
 * value and then refresh the paints through updatePaints or updateColors, or just invalidate, so
 * the next onDraw uses it.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.Position;

import java.util.ArrayList;
import java.util.List;

public class RoundedRectView extends View {

    private static boolean DEFAULT_SHOW_TITLE = true;
    private static boolean DEFAULT_SHOW_SUBTITLE = false;

    private static String DEFAULT_TITLE = "Title";
    private static String DEFAULT_SUBTITLE = "Subtitle";

    private static int DEFAULT_TITLE_COLOR = Color.WHITE;
    private static int DEFAULT_SUBTITLE_COLOR = Color.WHITE;

    private static int DEFAULT_STROKE_COLOR = Color.LTGRAY;
    private static int DEFAULT_BACKGROUND_COLOR = Color.WHITE;
    private static int DEFAULT_FILL_COLOR = Color.DKGRAY;

    private static float DEFAULT_TITLE_SIZE = 25f;
    private static float DEFAULT_SUBTITLE_SIZE = 20f;

    private static float DEFAULT_STROKE_WIDTH = 5f;
    private static float DEFAULT_FILL_RADIUS = 0.9f;

    Bitmap mBitmap;
    /**
     * onDraw walks every connector in this list on each pass and draws only those whose position
     * is LEFT or RIGHT; any other position is skipped.
     */
    List<Connector> mElements ;

    private final Paint mOvalPaint = new Paint() {{
        setStyle(Paint.Style.FILL);
        setColor(Color.TRANSPARENT);
    }};

    private final Paint mArcPaint = new Paint() {{
        setDither(true);                    // set the dither to true
        setStyle(Paint.Style.STROKE);       // set to STROKE
        setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        setStrokeJoin(Paint.Join.ROUND);    // set the join to round
        setColor(Color.BLUE);
        setStrokeWidth(2f);
        setAntiAlias(true);
    }};

    double PI = 	3.141592653589793;

    private int mTitleColor = DEFAULT_TITLE_COLOR;
    private int mSubtitleColor = DEFAULT_SUBTITLE_COLOR;
    private int mStrokeColor = DEFAULT_STROKE_COLOR;
    private int mBackgroundColor = DEFAULT_BACKGROUND_COLOR;
    private int mFillColor = DEFAULT_FILL_COLOR;

    private Paint mStrokePaint;
    private Paint mBackgroundPaint;
    private Paint mFillPaint;
    private TextPaint mTitleTextPaint;
    private TextPaint mSubTextPaint;

    /**
     * Field initializers run in declaration order, so mFillColor is already DKGRAY here; a later
     * setFillColor does not reach this paint, which draws the connector labels with the default
     * left text alignment.
     */
    private final Paint TEXT_PAINT = new Paint() {{
        setFlags(Paint.ANTI_ALIAS_FLAG);    // set the flag Paint.ANTI_ALIAS_FLAG
        setStyle(Paint.Style.FILL);         // set to FILL
        setColor(mFillColor);
        setAntiAlias(true);
        setTextSize(14f);
        setTypeface(Typeface.create(getTypeface(), Typeface.BOLD));
    }};

    private String mTitleText = DEFAULT_TITLE;
    private String mSubtitleText = DEFAULT_SUBTITLE;

    private float mTitleSize = DEFAULT_TITLE_SIZE;
    private float mSubtitleSize = DEFAULT_SUBTITLE_SIZE;

    private float mStrokeWidth = DEFAULT_STROKE_WIDTH;
    private float mFillRadius = DEFAULT_FILL_RADIUS;

    private boolean mShowTitle = DEFAULT_SHOW_TITLE;
    private boolean mShowSubtitle = DEFAULT_SHOW_SUBTITLE;

    private Typeface mTypeface;
    private RectF mInnerRectF;

    /**
     * Side of the drawn square, the smaller of the measured width and height; onDraw reads it, so
     * a measure pass must come before drawing.
     */
    private int mViewSize;

    public RoundedRectView(Context context) {
        super(context);
        initPaints(null, 0);
    }

    public RoundedRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs, 0);
    }

    public RoundedRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(attrs, defStyleAttr);
    }

    /**
     * Builds every paint from the current field values; the constructors call it first because
     * updatePaints and updateColors dereference these paints, and mTypeface is still null here.
     */
    private void initPaints(AttributeSet attrs, int defStyleAttr) {

        mTitleTextPaint = new TextPaint();
        mTitleTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTitleTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTitleTextPaint.setTextAlign(Paint.Align.CENTER);
        mTitleTextPaint.setLinearText(true);
        mTitleTextPaint.setColor(mTitleColor);
        mTitleTextPaint.setTextSize(mTitleSize);
        if (mTypeface != null)
            mTitleTextPaint.setTypeface(mTypeface);

        mSubTextPaint = new TextPaint();
        mSubTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mSubTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mSubTextPaint.setTextAlign(Paint.Align.CENTER);
        mSubTextPaint.setLinearText(true);
        mSubTextPaint.setColor(mSubtitleColor);
        mSubTextPaint.setTextSize(mSubtitleSize);

        mStrokePaint = new Paint();
        mStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(mBackgroundColor);

        mFillPaint = new Paint();
        mFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(mFillColor);

        mInnerRectF = new RectF();
    }

    /**
     * Pushes the text fields into both text paints; only the title paint takes mTypeface, and a
     * null typeface leaves the one already set.
     */
    private void updatePaints() {
        if (mTypeface != null)
            mTitleTextPaint.setTypeface(mTypeface);
        mTitleTextPaint.setColor(mTitleColor);
        mSubTextPaint.setColor(mSubtitleColor);
        mTitleTextPaint.setTextSize(mTitleSize);
        mSubTextPaint.setTextSize(mSubtitleSize);
        invalidate();
    }

    /**
     * Applies the three shape colours; text colours go through updatePaints instead.
     */
    private void updateColors() {
        mBackgroundPaint.setColor(mBackgroundColor);
        mStrokePaint.setColor(mStrokeColor);
        mFillPaint.setColor(mFillColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // resolveSize keeps 96 unless the spec is EXACTLY or a smaller AT_MOST; for example, an
        // exact 200 width with a wrap_content height gives 200 by 96, so mViewSize is 96.
        int desiredSize = 96;
        int width = resolveSize(desiredSize, widthMeasureSpec);
        int height = resolveSize(desiredSize, heightMeasureSpec);

        mViewSize = Math.min(width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Square area centred in the view
        mInnerRectF.set(0, 0, mViewSize, mViewSize);
        // With a 200 by 96 view and mViewSize 96, the square is shifted by (200 - 96) / 2 = 52
        // horizontally and 0 vertically.
        mInnerRectF.offset((getWidth() - mViewSize) / 2, (getHeight() - mViewSize) / 2);

        // Inset by half the stroke width so the border stays inside the view
        final int borderWidth = (int) (mStrokePaint.getStrokeWidth() / 2.0F + 0.5F);
        // With the default stroke width 5, 2.5 + 0.5 truncates to 3, so a 96 square shrinks to 90.
        mInnerRectF.inset(borderWidth, borderWidth);

        float centerX = mInnerRectF.centerX();
        float centerY = mInnerRectF.centerY();

        // Background, fill and then border are drawn in that order so the border stays on top of
        // both.
        canvas.drawRoundRect(mInnerRectF, 10, 10, mBackgroundPaint);

        // Draw the fill
        float fillRadius = (mViewSize / 2) * mFillRadius;
        RectF fillRectF = new RectF(mInnerRectF);
        // The int cast truncates toward zero: for stroke width 5, -(int)(0.5 - 5 - 10) =
        // -(int)(-14.5) = 14, so the fill sits 14 px inside the bordered square.
        int inset = -(int) (0.5f - mStrokePaint.getStrokeWidth() - 10);
        fillRectF.inset(inset, inset);

        canvas.drawRoundRect(fillRectF, 10, 10, mFillPaint);
        // measure the title text and position

        float titleYPos = -(mTitleTextPaint.descent() + mTitleTextPaint.ascent() );

        canvas.drawRoundRect(mInnerRectF, 10, 10, mStrokePaint);


        RectF newRectF = new RectF(mInnerRectF);
        // mViewSize / 2 is integer division; with size 96 and fill radius 0.9, fillRadius is 48 *
        // 0.9 = 43.2, and 48 - 43.2 + 5 + 20 = 29.8 truncates to an inset of 29, so mFillRadius
        // only moves this title arc, not the fill.
        int inset1 = (int) (mViewSize /2-fillRadius + mStrokePaint.getStrokeWidth() + 20);
        newRectF.inset(inset1 , inset1 );


        Path titlePath = new Path();

        // Android angles run clockwise from three o'clock, so the arc starts at the bottom and
        // sweeps 350 degrees, leaving a 10-degree gap.
        titlePath.addArc(newRectF, 90, 350);

        // Offset 0 places the centre-aligned title at the start of the arc, at the bottom of the
        // square.
        if (mShowTitle)
            drawTextOnPath(canvas, 0 , mTitleText,
                    newRectF.width()/2,
                    mTitleTextPaint,
                    titlePath);

        // Angle 180 gives half the circumference as offset, which puts the subtitle at the top of
        // the same arc.
        if (mShowSubtitle)
            drawTextOnPath(canvas,
                    180,
                    mSubtitleText,
                    newRectF.width()/2,
                    mSubTextPaint,
                    titlePath);

        // Draw connector labels along an inner arc

        Path path = new Path();

        RectF arcRectF = new RectF(mInnerRectF);
        arcRectF.inset(15, 15);

        // This arc starts at the top and sweeps clockwise, so label angles are measured from
        // twelve o'clock.
        path.addArc(arcRectF, 270, 350);

        List<String> mTopTypicalList = new ArrayList<String>();
        List<String> mBottomList = new ArrayList<String>();

        for(Connector connector : mElements){
            if(connector.getConnectorPosition().Get_pos() == Position.RIGHT){
                mBottomList.add(connector.getLabel());

            }else if(connector.getConnectorPosition().Get_pos() == Position.LEFT){
                mTopTypicalList.add(connector.getLabel());

            }
        }

        if(mBottomList.size() > 0){
            // 160 / (n + 1) is integer division before widening: three labels give 40 and angles
            // 10, 50, 90; two give 53 and angles 10, 63.
            float total_step = (160 / (mBottomList.size() + 1));
            // A single RIGHT label starts at step 1, so 160 / 2 = 80 puts it at 90 degrees, the
            // right middle, instead of at 10.
            int startPoint =  (mBottomList.size() == 1) ? 1 : 0;
            for(String str: mBottomList){
                int startAngle = (int)(10 + total_step * startPoint);
                drawLabelOnPath(canvas, startAngle, str, arcRectF.width()/2, TEXT_PAINT, path);
                startPoint++;
            }

        }

        if(mTopTypicalList.size() > 0){
            // LEFT labels count back from 350 starting at step 1: three labels give 310, 270, 230,
            // mirroring the right side on the left half.
            float total_step = (160 / (mTopTypicalList.size() + 1));
            int startPoint = 1;
            for(String str: mTopTypicalList){
                int startAngle = (int)(350 - total_step * startPoint);
                drawLabelOnPath(canvas, startAngle, str, arcRectF.width()/2, TEXT_PAINT, path);
                startPoint++;
            }
        }

    }
    // Draws a connector label on the path. Parameters:
    // 1. angle along the path in degrees
    // 2. text (labels of 6 or more characters are cut to 5 plus ".")
    // 3. radius ( oval width / 2),
    // 4. Paint, mPaint
    // 5. path

    public void drawLabelOnPath(Canvas canvas, float start_angle, String  text, double radius, Paint mPaint, Path path){
        // Converts degrees into arc length on a circle of the given radius; radius 40 and angle 90
        // give 40 * 90 * 2π / 360 ≈ 62.8 px along the path.
        float hOffset = (float) (radius * start_angle * PI *2 / 360 );
        final TextPaint mLabelTextPaint = new TextPaint();
        mLabelTextPaint.setColor(Color.DKGRAY);
        mLabelTextPaint.setStyle(Paint.Style.FILL);
        mLabelTextPaint.setAntiAlias(true);
        mLabelTextPaint.setTextSize(14f);
        mLabelTextPaint.setTextAlign(Paint.Align.CENTER);
        mLabelTextPaint.setLinearText(true);
        String text_for_length = text;
        TextUtils.ellipsize(text_for_length, mLabelTextPaint, 35f, TextUtils.TruncateAt.END);
        // Labels of 6 or more characters keep the first 5 plus a dot, so "ETHERNET" becomes
        // "ETHER."; shorter labels pass through unchanged.
        if(text.length() >= 6){
            text_for_length = text.substring(0,5) + ".";
        }
        // The label is drawn with the paint passed in, starting at hOffset along the path with no
        // offset across it.
        canvas.drawTextOnPath( text_for_length, path, hOffset, 0, mPaint);
    }

    // Draw title
    public void drawTextOnPath(Canvas canvas, float start_angle, String  text, double radius, Paint mPaint, Path path){
        // Uses the same degrees-to-arc-length conversion as drawLabelOnPath, so angle 180 on
        // radius r lands πr along the title arc.
        float hOffset = (float) (radius * start_angle * PI *2 / 360 );
        final TextPaint mLabelTextPaint = new TextPaint();
        mLabelTextPaint.setColor(Color.DKGRAY);
        mLabelTextPaint.setStyle(Paint.Style.FILL);
        mLabelTextPaint.setAntiAlias(true);
        mLabelTextPaint.setTextSize(14f);
        mLabelTextPaint.setTextAlign(Paint.Align.CENTER);
        mLabelTextPaint.setLinearText(true);

        // The title and subtitle paints are centre-aligned, so the text is centred on hOffset
        // rather than starting there.
        canvas.drawTextOnPath( text.toString(), path, hOffset, 0, mPaint);

    }

    public void setShowTitle(boolean showTitle) {
        mShowTitle = showTitle;
        invalidate();
    }

    public void setShowSubtitle(boolean showSubtitle) {
        mShowSubtitle = showSubtitle;
        invalidate();
    }

    public String getTitleText() {
        return mTitleText;
    }

    /**
     * Text is read only in onDraw, so storing it and invalidating is enough to show it.
     */
    public void setTitleText(String titleText) {
        mTitleText = titleText;
        invalidate();
    }

    public String getSubtitleText() {
        return mSubtitleText;
    }

    public void setSubtitleText(String subtitleText) {
        mSubtitleText = subtitleText;
        invalidate();
    }



    public int getStrokeColor() {
        return mStrokeColor;
    }

    /**
     * Shape colours reach their paints only through updateColors, which also invalidates.
     */
    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        updateColors();
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(float backgroundColor) {

        mStrokeWidth =  backgroundColor;
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        invalidate();
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
        updateColors();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor =  backgroundColor;
        updateColors();
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public float getFillRadius() {
        return mFillRadius;
    }

    /**
     * onDraw reads mFillRadius directly, so no paint needs refreshing.
     */
    public void setFillRadius(float fillRadius) {
        mFillRadius = fillRadius;
        invalidate();
    }

    public float getTitleSize() {
        return mTitleSize;
    }

    /**
     * Text sizes live in the text paints, so this setter and the subtitle size setter go through
     * updatePaints.
     */
    public void setTitleSize(float textSize) {
        mTitleSize = textSize;
        updatePaints();
    }

    public float getSubtitleSize() {
        return mSubtitleSize;
    }

    public void setSubtitleSize(float subtitleSize) {
        mSubtitleSize = subtitleSize;
        updatePaints();
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
        updatePaints();
    }

    public int getSubtitleColor() {
        return mSubtitleColor;
    }

    public void setSubtitleColor(int subtitleColor) {
        mSubtitleColor = subtitleColor;
        updatePaints();
    }

    /**
     * Only the title paint uses this typeface; passing null keeps whichever typeface the title
     * paint already has.
     */
    public void set_typface(Typeface typeface){
        mTypeface = typeface;
        updatePaints();
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        invalidate();
    }
}
