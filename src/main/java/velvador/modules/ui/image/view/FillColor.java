/*
 * Custom view that draws a filled circle in a settable color over a repeating bitmap pattern, with
 * optional centered uppercase text on top. All three constructors call init, which configures the
 * three paints and the pattern shader once. setColor and setText store a value and call invalidate
 * so that onDraw repaints. onDraw takes the circle radius from the canvas height and the text size
 * from the width, so in a narrow, tall view the circle is clipped at the sides.
 */
package velvador.modules.ui.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import velvador.modules.ui.R;

public class FillColor extends View {
    int color = 0xFFFFC107;
    Paint thePaint = new Paint();
    Paint thePaintText = new Paint();
    Paint thePaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True by default. setAbstractMode only stores the flag and does not invalidate, so a new mode
     * shows at the next redraw.
     */
    boolean AbstractMode = true;
    String text;

    public FillColor(Context context) {
        super(context);
        init();
    }

    public FillColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FillColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    void init() {
        thePaintText.setColor(Color.WHITE);
        thePaintText.setAntiAlias(true);
        thePaintText.setTextAlign(Paint.Align.CENTER);
        thePaint.setAntiAlias(true);
        thePaint.setStyle(Paint.Style.FILL);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparent_pattern);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        thePaintBackground.setShader(shader);
    }

    public void setAbstractMode(boolean abstractCharacter) {
        AbstractMode = abstractCharacter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        thePaint.setColor(color);
        // The pattern circle is 2 px smaller than the color circle drawn next, so it stays inside
        // the fill edge and shows through only when color has an alpha below FF.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getHeight() / 2 - 2, thePaintBackground);
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getHeight() / 2, thePaint);
        if (text != null && text.length() > 0) {
            String desplay = text;
            thePaintText.setTextSize(canvas.getWidth() / 2);
            // In abstract mode only the first one or two characters are shown, e.g. "velvador"
            // becomes "VE" at half the width. Otherwise the whole text is drawn, and once it is
            // longer than two characters it is shrunk to width / length, e.g. 6 characters on a
            // 120 px view give a text size of 20.
            if (AbstractMode) {
                desplay = text.length() == 1 ? text : text.substring(0, 2);
            } else {
                if (text.length() > 2) {
                    thePaintText.setTextSize(canvas.getWidth() / (text.length()));
                }
            }
            // Subtracting the mean of ascent (negative) and descent from the center y puts the
            // text's vertical middle on the circle's center.
            canvas.drawText(desplay.toUpperCase(), canvas.getWidth() / 2, (canvas.getHeight() / 2) - ((thePaintText.ascent() + thePaintText.descent()) / 2), thePaintText);

        }
    }
}
