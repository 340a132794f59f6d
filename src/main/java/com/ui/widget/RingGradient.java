/*
 * Draws a ring stroked with a two-colour gradient and sized to the view's height, optionally with
 * a filled disc inside and a short numeric label in the centre. The gradient shader is rebuilt
 * from color1 and color2 whenever the size changes or setColors is called. Attributes supply the
 * number, whether to show it, both gradient colours and the label colour. Setters update the
 * fields and request a redraw.
 */
package com.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ui.utils.DisplayUtils;

import ui.uicore.R;

public class RingGradient extends View
{
    long value;
    boolean show_value=false;

    /**
     * Solid stroke colour that applies only until a gradient shader is set on the paint.
     */
    int color = 0xFFFFC107;
    Paint thePaintGradient = new Paint();
    Paint thePaintFill=new Paint();
    Paint thePaintText=new Paint();
    boolean fillEnable = false;

    int color1 =0xFFFFC107;
    int color2 =0xFFF44336;
    int number_color =Color.DKGRAY;

    public RingGradient(Context context) {
        super(context);
        initPaints(null);
    }

    public RingGradient(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs);
    }

    public RingGradient(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(attrs);
    }
    public int getColor(){
        return color;
    }

    public void setColor(int color){
        this.color=color;
        invalidate();
    }
    public void setValue(long value){
        this.value=value;
        invalidate();
    }
    public void setShowValue(boolean show_value){
        this.show_value=show_value;
        invalidate();
    }

    void initPaints(AttributeSet attrs){
        thePaintText.setColor(number_color);
        thePaintText.setAntiAlias(true);
        thePaintText.setTextAlign(Paint.Align.CENTER);

        thePaintFill.setColor(Color.WHITE);
        thePaintFill.setAntiAlias(true);
        thePaintFill.setStyle(Paint.Style.FILL);

        thePaintGradient.setColor(color);
        thePaintGradient.setAntiAlias(true);
        thePaintGradient.setStyle(Paint.Style.STROKE);
        // A 3dp stroke keeps the ring the same physical thickness across screen densities.
        thePaintGradient.setStrokeWidth(DisplayUtils.dpToPx(getContext(),3));

        if (attrs!=null){
            TypedArray styled =getContext().obtainStyledAttributes(attrs,  R.styleable.RingGradient);
            value = styled.getInt(R.styleable.RingGradient_number,0);
            show_value =styled.getBoolean(R.styleable.RingGradient_show_value,false);
            color1=styled.getColor(R.styleable.RingGradient_color_start,color1);
            color2=styled.getColor(R.styleable.RingGradient_color_end,color2);
            number_color =styled.getColor(R.styleable.RingGradient_number_color,number_color);
            styled.recycle();
            // Reapplied because number_color may have changed from the attributes after the first
            // setColor above.
            thePaintText.setColor(number_color);
        }
    }

    public void setColors(int color1,int color2)
    {
        this.color1 = color1;
        this.color2 = color2;
        // Uses the current measured size, so new colours show at once on a view that has already
        // been measured.
        thePaintGradient.setShader(new LinearGradient(getMeasuredWidth(), 0, 0, getMeasuredHeight(), color1, color2, Shader.TileMode.MIRROR));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld){
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // The gradient runs from (xNew, 0) to (0, yNew), top-right to bottom-left, and MIRROR
        // reflects it beyond that span.
        thePaintGradient.setShader(new LinearGradient(xNew, 0, 0, yNew, color1, color2, Shader.TileMode.MIRROR));
    }

    @Override
    protected void onDraw(Canvas canvas){
        // The fill disc is inset 7dp from half the height.
        if(fillEnable)canvas.drawCircle(canvas.getWidth()/2,canvas.getHeight()/2,
                canvas.getHeight()/2-DisplayUtils.dpToPx(getContext(),7),thePaintFill);

        // Radius is half the height minus half the stroke, so the stroke's outer edge touches the
        // top and bottom, e.g. height 100 and stroke 6 give radius 47.
        canvas.drawCircle
                (
                    canvas.getWidth()/2,
                    canvas.getHeight()/2,
                    canvas.getHeight()/2-thePaintGradient.getStrokeWidth()/2, thePaintGradient
                );
        if(show_value){
            String number = "";
            // Integer division truncates, e.g. 1500 shows 1K and 2,500,000 shows 2M. Negative
            // values fall into the first branch and print in full.
            if(value<1000)number=String.valueOf(value);
            else if(value<1000000)number=String.valueOf(value/1000)+"K";
            else if(value<1000000000)number=String.valueOf(value/1000000)+"M";
            else number=String.valueOf(value/1000000000)+"G";


            // Text size shrinks as the label grows, e.g. width 120 and "1K" give 120/3 = 40.
            thePaintText.setTextSize(canvas.getWidth()/(number.length()+1));
            // ascent is negative and descent positive, so subtracting their average centres the
            // glyphs vertically, e.g. -37 and 10 put the baseline 13.5 below the centre.
            float coord_y = canvas.getHeight()/2-(thePaintText.ascent()+ thePaintText.descent())/2;
            canvas.drawText(number,canvas.getWidth()/2,coord_y,thePaintText);
        }
    }
}
