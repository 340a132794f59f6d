/*
 * Fills a circle (type 0) or a rounded rectangle (type 1) with a linear, radial or sweep gradient
 * built from a colour list. The fill is drawn over a tiled transparency pattern, with optional
 * centred text on top. updateGradient rebuilds the paint's shader whenever the size, colours,
 * angle, gradient type or shape type changes. onDraw only draws with the current shader. Calls
 * made before layout see a zero measured size and are skipped, and onSizeChanged builds the shader
 * once the size is known.
 */
package com.generator.menus.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.nio.xcore.types.AppearanceTypes.GradientSetting;
import com.ui.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import ui.uicore.R;

public class FillGradientColor extends View {
    /**
     * Shape selector: 0 is a circle and 1 is a rounded rectangle. Any other value draws neither
     * background nor fill but still draws text.
     */
    int type=0;
    List<Integer> colors = new ArrayList<>();
    /**
     * The direction of the linear gradient, in degrees. The radial and sweep gradients ignore it.
     */
    float angle=0;
    GradientSetting.GRADIENT_TYPE gradient_type = GradientSetting.GRADIENT_TYPE.LINEAR;

    Paint thePaint = new Paint();
    Paint thePaintText = new Paint();
    Paint thePaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean AbstractMode = true;

    public FillGradientColor(Context context) {
        super(context);
        initPaints();
    }

    public FillGradientColor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FillGradientColor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
        updateGradient(getMeasuredWidth(),getMeasuredHeight());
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

        // This replaces the field's initial 5 px corner radius with 8 dp in pixels.
        radios= DisplayUtils.dpToPx(getContext(),8);
    }

    public void setAbstractMode(boolean abstractMode) {
        AbstractMode = abstractMode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGradient(w,h);
    }

    private void updateGradient(int w,int h){
        // Each early return leaves the previous shader on thePaint unchanged.
        if (colors==null) return;
        if (w<=0 || h<=0) return;
        int size = colors.size();
        if (size==0) return;
        // Gradient shaders need at least two colours, so a single colour is used for both
        // entries of the shader's colour array.
        if (size==1){
            size=2;
        }

        int[] cs = new int[size];
        float[] ps = new float[size];

        for (int i = 0; i < size; i++) {
            // The index is clamped to the last colour, so a single colour c becomes the array [c,
            // c].
            cs[i] = colors.get(Math.min(i, colors.size() - 1));
            float s = i + 0;
            ps[i] = s / colors.size();
        }

        double dg = Math.toRadians(angle);
        // The half-diagonal is the radial radius, so the gradient reaches the corners. For
        // example, w=300 and h=400 give dw=500 and a radius of 250.
        double dw = Math.hypot(w, h);
        // The end point is scaled by the width and height separately. Angle 0 gives (w, 0), left
        // to right, and angle 90 gives about (0, h), top to bottom.
        float dx = (float) (Math.cos(dg) * w);
        float dy = (float) (Math.sin(dg) * h);

        float x0 = 0;
        float y0 = 0;
        float x1 = dx;
        float y1 = dy;

        // A negative component moves the start to the far edge and the end to 0, keeping both ends
        // inside the view. For example, angle 180 gives dx=-w, which becomes x0=w and x1=0, right
        // to left.
        if (x1 < 0) {
            x0 -= x1;
            x1 = 0;
        }

        if (y1 < 0) {
            y0 -= y1;
            y1 = 0;
        }


        if (gradient_type==GradientSetting.GRADIENT_TYPE.LINEAR){
            // Passing null positions spreads the colours evenly along the gradient.
            thePaint.setShader(new LinearGradient(x0, y0, x1, y1, cs, null, Shader.TileMode.CLAMP));
        }else if (gradient_type==GradientSetting.GRADIENT_TYPE.CIRCULAR){
            thePaint.setShader(new RadialGradient(w/2, h/2, (float) (dw/2), cs, null,Shader.TileMode.CLAMP));
        }else if (gradient_type==GradientSetting.GRADIENT_TYPE.SWEEP){
            thePaint.setShader(new SweepGradient(w/2, h/2,cs,null));
        }
    }

    RectF rectF=new RectF();
    int radios=5;
    @Override
    protected void onDraw(Canvas canvas) {

        if (type==0){
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getHeight() / 2 - 2, thePaintBackground);
        }else if (type==1){
            // rectF is set only here, and the rounded fill below reuses it.
            rectF.set(0,0,canvas.getWidth(),canvas.getHeight());
            canvas.drawRoundRect(rectF,radios,radios, thePaintBackground);
        }

        // With no colours only the background pattern is drawn, and no text is drawn either.
        if (colors==null) return;
        if (colors.size()==0) return;

        if (type==0){
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getHeight() / 2, thePaint);
        }else if (type==1){
            canvas.drawRoundRect(rectF,radios,radios, thePaint);
        }

        if (text != null && text.length() > 0) {
            String shortN = text;
            thePaintText.setTextSize(canvas.getWidth() / 2);
            if (AbstractMode) {
                shortN = text.length() == 1 ? text : text.substring(0, 2);
            } else {
                if (text.length()>2){
                    thePaintText.setTextSize(canvas.getWidth()/ text.length());
                }
            }
            canvas.drawText(shortN.toUpperCase(), canvas.getWidth() / 2, canvas.getHeight() / 2 - ((thePaintText.ascent() + thePaintText.descent()) / 2), thePaintText);
        }
    }


    public void setAngle(float angle) {
        this.angle = angle;
        updateGradient(getMeasuredWidth(),getMeasuredHeight());
        invalidate();
    }

    public GradientSetting.GRADIENT_TYPE getGradientType() {
        return gradient_type;
    }

    public void setGradientType(GradientSetting.GRADIENT_TYPE gradient_type) {
        this.gradient_type = gradient_type;
        updateGradient(getMeasuredWidth(),getMeasuredHeight());
        invalidate();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        updateGradient(getMeasuredWidth(),getMeasuredHeight());
        invalidate();
    }
}
