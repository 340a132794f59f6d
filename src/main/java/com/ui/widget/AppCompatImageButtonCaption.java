/*
 * Draws an optional caption centred horizontally near the bottom edge of an image button, on top
 * of whatever the button itself draws. loadAttributes reads the caption and a preferred pixel size
 * from XML, and setText or setTextColor change them later and request a redraw. On each draw the
 * size is shrunk just enough for the caption to fit the canvas width. It is never grown past the
 * preferred size.
 */
package com.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageButton;

import ui.uicore.R;

public class AppCompatImageButtonCaption extends AppCompatImageButton {

    TextPaint paintText = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    String text;
    /**
     * Preferred caption size in pixels; 10 is used when the textSize attribute is absent.
     */
    int  text_size =10;

    public AppCompatImageButtonCaption(Context context) {
        this(context, null);
    }

    public AppCompatImageButtonCaption(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    void loadAttributes(AttributeSet attrs) {
        paintText.setTypeface(Typeface.DEFAULT);
        paintText.setColor(Color.DKGRAY);
        paintText.setTextAlign(Paint.Align.CENTER);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.AppCompatImageButtonCaption);
        text = attributes.getString(R.styleable.AppCompatImageButtonCaption_text);
        text_size = attributes.getDimensionPixelSize(R.styleable.AppCompatImageButtonCaption_textSize, text_size);

        // The TypedArray is recycled right after its two reads and must not be used afterwards.
        attributes.recycle();
        paintText.setTextSize(text_size);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            // fitText is the size at which the caption would span the full width. For example,
            // width 200 and a measured 100 at size 20 give 40, so a preferred 30 is kept and a
            // preferred 50 is cut to 40.
            float fitText = AppCompatImageButtonCaption.fitTextSize(paintText, canvas.getWidth(), text);

            if (text_size > fitText) paintText.setTextSize(fitText);
            else paintText.setTextSize(text_size);

            // Centre alignment makes x the middle of the text. The baseline sits half a text size
            // plus one pixel above the bottom, e.g. 89 for height 100 and size 20.
            canvas.drawText(
                    text,
                    canvas.getWidth() / 2,
                    canvas.getHeight()-paintText.getTextSize() / 2 -1,
                    paintText
            );
        }
    }

    public static float fitTextSize(TextPaint textPaint, float maxTextWidth, String text) {
        // Scales the paint's current size by how many times the measured text fits into the width.
        return maxTextWidth / textPaint.measureText(text) * textPaint.getTextSize();
    }

    public void setTextColor(@ColorInt int color) {
        paintText.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setText(@StringRes int resource) {
        text = getResources().getString(resource);
        invalidate();
    }
}
