package velvador.modules.connectivity.gmail.list_adabter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round badge filled with color, with its text drawn in white capitals at the center.
 */
public class CircleBadge extends View {

    int color = 0xffFFC107;
    String text;

    Paint thePaint = new Paint();
    Paint thePaintText = new Paint();
    Paint thePaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * when true, only the first two letters are shown
     */
    boolean AbstractMode = true;

    public CircleBadge(Context context) {
        super(context);
        init();
    }

    public CircleBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getColor() {
        return color;
    }


    public void setColor(int color) {
        this.color = color;
        this.invalidate();
    }


    public void setText(String value) {
        this.text = value;
        this.invalidate();
    }

    void init() {
        thePaintText.setColor(Color.WHITE);
        thePaintText.setAntiAlias(true);
        thePaintText.setTextAlign(Paint.Align.CENTER);

        thePaint.setAntiAlias(true);
        thePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * when true the view shows only the first two chars of the text (or the single char if the text has one);
     * when false the whole text is shown, shrunk to fit if it has more than two chars
     *
     * @param abstractMode true to show only the first two chars
     */
    public void setAbstractMode(boolean abstractMode) {
        // Does not invalidate, so the new mode shows only at the next redraw, e.g. after setText
        // or setColor.
        AbstractMode = abstractMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        thePaint.setColor(color);
        //Background circle
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getHeight() / 2 - 2, thePaintBackground);

        //Circle
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getHeight() / 2, thePaint);

        if (text != null && text.length() > 0) {
            String toDraw = text;
            // Integer division: a 96 px wide view gives 48 px text.
            thePaintText.setTextSize(canvas.getWidth() / 2);

            if (AbstractMode) {
                if (text.length() == 1) {
                    toDraw = text;
                } else {
                    toDraw = text.substring(0, 2);
                }
            } else if (text.length() > 2) {
                // Longer text shares the width, e.g. 96 px and "ABCD" give 24 px; up to two chars
                // keep the half-width size.
                thePaintText.setTextSize(canvas.getWidth() / text.length());
            }

            // ascent is negative, so subtracting the mean of ascent and descent moves the baseline
            // down to center the glyphs: ascent -36 and descent 10 put it 13 px below the middle.
            canvas.drawText(toDraw.toUpperCase(), canvas.getWidth() / 2, canvas.getHeight() / 2 - ((thePaintText.ascent() + thePaintText.descent()) / 2), thePaintText);
        }


    }
}
