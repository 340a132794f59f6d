/*
 * A custom View that draws a filled circle, with optional centred text and an optional icon near
 * the circle's top. onSizeChanged works out the radius from the view size, and onDraw uses that
 * radius to place all three parts. setColor, setTextColor and setText redraw at once, but
 * setDrawable and setAutoSizeMode take effect only on the next redraw.
 */
package velvador.modules.ui.switches.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CircleIndicator extends View {


    String text;
    int color=0xffffc107;
    Paint thePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint thePaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint thePaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);

    Rect rectIcon = new Rect();
    Drawable drawable;

    int TextColor = 0xffffffff;

    boolean AutoSizeMode = true;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        thePaint.setColor(this.color);
        invalidate();
    }

    public void setTextColor(int color) {
        TextColor = color;
        thePaintText.setColor(this.TextColor);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }


    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * TextColor is applied after the fixed white, so the field's value is the one that sticks.
     */
    void init() {

        thePaintText.setColor(0xffffffff);
        thePaintText.setAntiAlias(true);
        thePaintText.setTextAlign(Paint.Align.CENTER);
        thePaintText.setColor(TextColor);
        thePaint.setAntiAlias(true);
        thePaint.setStyle(Paint.Style.FILL);
        thePaint.setColor(this.color);

    }

    public void setAutoSizeMode(boolean autoSizeMode) {
        AutoSizeMode = autoSizeMode;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    Rect rectCanvase = new Rect();
int radius;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        rectCanvase.set(0, 0, w, h);

        // The radius is half the shorter side, so the circle always fits; a 200x100 view gives 50.
        radius = Math.min(rectCanvase.width() / 2, rectCanvase.height() / 2);

    }



    @Override
    protected void onDraw(Canvas canvas) {


         canvas.drawCircle(rectCanvase.width() / 2, rectCanvase.height() / 2,
                 radius,thePaint);

        // Text is drawn only when it is non-null and non-empty.
        if (text != null && text.length()>0) {

            if (AutoSizeMode){
                // The size is the width divided by the text length, with one character counted as
                // two: on a width of 200, "A" gets 100 and "ABCD" gets 50.
                thePaintText.setTextSize(canvas.getWidth() /
                        ((text.length() < 2) ? 2 : text.length()));
            }

            // ascent is negative, so subtracting half of (ascent + descent) moves the baseline
            // down until the glyphs sit centred vertically.
            canvas.drawText(text, canvas.getWidth() / 2,
                    canvas.getHeight() / 2 -
                            (thePaintText.ascent() + thePaintText.descent()) / 2, thePaintText);

        }




        if (drawable != null) {


            // The icon is about radius/3 wide and high, centred horizontally, with its top
            // radius/6 below the circle's top; for 200x200 this uses integer division to give the
            // box 84,16 to 116,49.
            rectIcon.set(( (rectCanvase.width() / 2) -radius/6),(rectCanvase.height() / 2)-radius+(radius/6),
                                ((rectCanvase.width() / 2) + radius/6),(rectCanvase.height() / 2)-radius+(radius/6)+(radius/3)
                                );
            drawable.setBounds(rectIcon);
            drawable.draw(canvas);


        }

    }
}
