package com.ui.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A round-corner progress bar with a text drawn at the end of the progress.
 */
public class TextRoundCornerProgressBar extends RoundCornerProgressBar {

    private String text = "";
    private int textColor = 0xFFFFFFFF, textSize = 30, textMargin = 10;

    public TextRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressText(String text) { this.text = text == null ? "" : text; invalidate(); }
    public void setTextProgressColor(int color) { textColor = color; invalidate(); }
    public void setTextProgressSize(int size) { textSize = size; invalidate(); }
    public void setTextProgressMargin(int margin) { textMargin = margin; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float end = width * getProgress() / getMax();
        float textWidth = paint.measureText(text);
        float x = isReverse() ? getWidth() - getPaddingRight() - end + textMargin : getPaddingLeft() + end - textWidth - textMargin;
        x = Math.max(getPaddingLeft() + textMargin, Math.min(x, getWidth() - getPaddingRight() - textWidth - textMargin));
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
