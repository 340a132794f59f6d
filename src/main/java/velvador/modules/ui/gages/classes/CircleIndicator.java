/*
 * Draws a filled circle sized to the view's smaller side, with optional centered text and an
 * optional icon in the upper part of the circle. The setters store the new value, update the
 * matching Paint where there is one, and call invalidate; onDraw then reads that state on each
 * pass. The circle gets its geometry from the rectangle that onSizeChanged fills, so it has no
 * size until a size change has happened.
 */
package velvador.modules.ui.gages.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circle indicator with optional text and icon
 */

public class CircleIndicator extends View
{
    /**
     * Icon drawn over the top of the circle; null means no icon is drawn.
     */
    Drawable drawable;

    String text;
    int TextColor = Color.WHITE;

    int color = 0xffffc107;
    Paint thePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint thePaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint thePaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);

    Rect rectIcon = new Rect();
    /**
     * When true, onDraw rescales the text to the canvas width on every draw; when false the text
     * paint keeps whatever size it already has.
     */
    boolean AutoSizeMode = true;

    public CircleIndicator(Context context)
    {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public int getColor()
    {
        return color;
    }

    public void setColor(int color)
    {
        this.color = color;
        thePaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color)
    {
        this.TextColor = color;
        thePaintText.setColor(TextColor);
        invalidate();
    }

    public void setText(String text)
    {
        this.text = text;
        invalidate();
    }

    /**
     * Shared by all three constructors, so each instance starts with a centered text paint and a
     * filled circle paint built from the field defaults.
     */
    void init()
    {
        thePaintText.setColor(Color.WHITE);
        thePaintText.setAntiAlias(true);
        thePaintText.setTextAlign(Paint.Align.CENTER);
        thePaintText.setColor(TextColor);

        thePaint.setAntiAlias(true);
        thePaint.setStyle(Paint.Style.FILL);
        thePaint.setColor(color);
    }


    /**
     * Set auto size of text
     */
    public void setAutoSizeMode(boolean trigger)
    {
        // Does not invalidate, so the new mode shows on the next draw.
        AutoSizeMode = trigger;
    }

    /**
     * canvas ICON
     */
    public void setDrawable(Drawable drawable)
    {
        // Invalidate so a new icon appears at once.
        this.drawable = drawable;
        invalidate();
    }

    Rect rectCanvase = new Rect();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first size change this rectangle is empty, so onDraw computes a zero radius.
        rectCanvase.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The radius is half the smaller side: a 200x100 view gives radius 50 with the center at
        // (100, 50).
        int radius = Math.min(rectCanvase.width() / 2, rectCanvase.height() / 2);
        canvas.drawCircle(rectCanvase.width() / 2, rectCanvase.height() / 2, radius, thePaint);

        if (text != null && text.length() > 0)
        {
            if (AutoSizeMode)
            {
                // Integer text size of the width divided by the text length, with one-character
                // text treated as two: width 120 gives 60 for "A" or "AB" and 30 for "ABCD".
                thePaintText.setTextSize(canvas.getWidth() / (text.length() < 2 ? 2 : text.length()));
            }

            // ascent is negative, so subtracting half of ascent+descent moves the baseline down
            // and centers the glyphs: ascent -44 and descent 12 shift it 16 pixels below the
            // middle.
            canvas.drawText(text, canvas.getWidth() / 2, canvas.getHeight() / 2 - (thePaintText.ascent() + thePaintText.descent()) / 2, thePaintText);
        }

        // icon in the upper part of the circle
        if (drawable != null)
        {
            // A square about radius/3 wide, centered horizontally, whose top sits radius/6 below
            // the top of the circle. For radius 60 it is 20x20 and spans from 50 to 30 pixels
            // above the center. The icon is drawn after the text, so it covers any text it
            // overlaps.
            rectIcon.set(rectCanvase.width() / 2 - radius / 6, rectCanvase.height() / 2 - radius + radius / 6, rectCanvase.width() / 2 + radius / 6, rectCanvase.height() / 2 - radius + radius / 6 + radius / 3);
            drawable.setBounds(rectIcon);
            drawable.draw(canvas);
        }
    }

}
