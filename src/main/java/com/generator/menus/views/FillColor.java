/*
 * Draws a circular colour swatch: a tiled transparency pattern, then the chosen colour as a circle
 * over it, then optional centred uppercase text. A translucent colour lets the pattern show
 * through. Each setter calls invalidate so that the next onDraw uses the new value.
 */
package com.generator.menus.views;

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

import androidx.annotation.Nullable;

import ui.uicore.R;

public class FillColor extends View {
    int color = Color.rgb(255, 193, 7);
    Paint thePaint = new Paint();
    Paint thePaintText = new Paint();
    Paint thePaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When true, only the first one or two characters are drawn at a fixed size. When false, the
     * full text is drawn and shrunk to fit.
     */
    boolean AbstractMode = true;

    public FillColor(Context context) {
        super(context);
        initPaints();
    }

    public FillColor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FillColor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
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

    String text;

    void initPaints() {
        thePaintText.setColor(Color.WHITE);
        thePaintText.setAntiAlias(true);
        thePaintText.setTextAlign(Paint.Align.CENTER);

        thePaint.setAntiAlias(true);
        thePaint.setStyle(Paint.Style.FILL);

        Bitmap backBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.transparent_pattern);
        BitmapShader shaderBitmap=new BitmapShader(backBitmap, Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
        thePaintBackground.setShader(shaderBitmap);
    }

    public void setAbstractMode(boolean abstractMode) {
        AbstractMode = abstractMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        thePaint.setColor(color);
        // Both circles use half the height as radius, so the width is ignored. The pattern circle
        // is 2 px smaller and sits under the colour circle.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getHeight() / 2 - 2, thePaintBackground);
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getHeight() / 2, thePaint);

        if (text != null && text.length() > 0) {
            String shortN = text;
            // For example, with a width of 60 the text size is 30. In abstract mode "abcd" draws
            // "AB" at 30; otherwise it draws "ABCD" at 60 / 4 = 15.
            thePaintText.setTextSize(canvas.getWidth() / 2);
            if (AbstractMode) {
                shortN = text.length() == 1 ? text : text.substring(0, 2);
            } else {
                if (text.length()>2){
                    thePaintText.setTextSize(canvas.getWidth()/ text.length());
                }
            }
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline so that the glyphs are centred vertically.
            canvas.drawText(shortN.toUpperCase(), canvas.getWidth() / 2, canvas.getHeight() / 2 - ((thePaintText.ascent() + thePaintText.descent()) / 2), thePaintText);
        }
    }
}
