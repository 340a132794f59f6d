/*
 * Plots the curve of the interpolator held by an AnimationSetting, replays an animation that moves
 * a dot along it, and draws buttons for editing the setting's delay, duration, interpolator type
 * and, when the type has one, a factor. onSizeChanged lays out the plot rectangle and the button
 * rectangles, then applySetting samples the interpolator into normalized points that onDraw scales
 * into the plot. Touches are hit-tested against those same rectangles: a press on a button opens
 * an edit dialog on release, while a press on the plot replays the animation. Each edit changes
 * the shared setting in place, replays the animation and passes the setting to the registered
 * listener.
 */
package com.generator.menus.views.animationview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.appcompat.app.AlertDialog;

import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.nio.xcore.types.animation.AnimationSetting;
import com.nio.xcore.types.animation.InterpolatorType;
import com.ui.dialog.TextInputDialog;
import com.ui.utils.DisplayUtils;
import com.ui.utils.FontSizeUtils;

import java.util.ArrayList;
import java.util.List;

public class AnimationInterpolatorView extends View {

    /**
     * Fill colour of the small marker drawn at the left margin at the current value's height;
     * setColor pushes it into thePaint and redraws.
     */
    int color = 0xFFFFC107;
    Paint     thePaint            = new Paint();
    Paint     paintCurve          = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint     thePaintBackground  = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint     thePaint_OnPath     = new Paint(Paint.ANTI_ALIAS_FLAG);
    TextPaint thePaintText        = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    TextPaint ButtonBGPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    TextPaint ButtonPaintText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Button background and label colours; before painting each button, onDraw picks the normal or
     * pressed pair according to PressButtonID.
     */
    int color_button_normal       = 0xffefefef;
    int color_button_pressed      = 0xff2196f3;
    int color_button_text_normal  = 0x8a000000;
    int color_button_text_pressed = 0xffffffff;

    String text;
    boolean AbstractMode = true;

    public AnimationInterpolatorView(Context context) {
        super(context);
        initPaints();
    }

    public AnimationInterpolatorView(Context context,
                                     AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AnimationInterpolatorView(Context context,
                                     AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        thePaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    void initPaints() {

        thePaintText.setTextSize(FontSizeUtils.toPx(getContext(),8));
        thePaintText.setColor(Color.GRAY);

        ButtonBGPaint.setStyle(Paint.Style.FILL);
        ButtonBGPaint.setColor(color_button_normal);

        ButtonPaintText.setTextSize(FontSizeUtils.toPx(getContext(),12));
        ButtonPaintText.setColor(color_button_text_normal);
        ButtonPaintText.setTextAlign(Paint.Align.CENTER);

        paintCurve.setColor( 0xff0097a7);
        paintCurve.setAntiAlias(true);
        paintCurve.setTextAlign(Paint.Align.CENTER);
        paintCurve.setStrokeWidth(DisplayUtils.dpToPx(getContext(),3));
        paintCurve.setStyle(Paint.Style.STROKE);
        paintCurve.setStrokeJoin(Paint.Join.ROUND);
        paintCurve.setStrokeCap(Paint.Cap.ROUND);

        thePaint.setAntiAlias(true);
        thePaint.setStyle(Paint.Style.FILL);
        thePaint.setColor(color);

        thePaint_OnPath.setColor( 0xff0097a7);
    }

    public void setAbstractMode(boolean AbstractMode) {
        this.AbstractMode = AbstractMode;
    }

    /**
     * Offset and Radius start with fixed values, but onSizeChanged replaces them with a tenth and
     * a twentieth of the view height; for example, h = 400 gives a 40px margin and a 20px dot
     * radius.
     */
    float Offset = 8;
    /**
     * These initializers can call getContext() because field initializers run after the super
     * constructor has stored the context. Total_Bottoms_Height is the strip reserved under the
     * plot for the buttons in the single-panel layout.
     */
    float Total_Bottoms_Height = DisplayUtils.dpToPx(getContext(),96);
    float Button_Height = DisplayUtils.dpToPx(getContext(),24);
    float Padding_8dp = DisplayUtils.dpToPx(getContext(),8);
    float Radius  = 8,RadiusCornerButton = DisplayUtils.dpToPx(getContext(),4);

    @Override
    protected void onSizeChanged(int w,
                                 int h,
                                 int oldW,
                                 int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Views wider than 420dp put the plot on the left half and a column of buttons on the
        // right; narrower views stack the buttons under the plot.
        isTwoPanel = w > DisplayUtils.dpToPx(getContext(),420);
        Offset = h/10;
        Radius=h/20;

        if(isTwoPanel){
            // Shares the height left after the top and bottom margins and three 8dp gaps among
            // four equal buttons, the fourth slot being the factor button placed in onDraw; e.g. h
            // = 400 with a 24px gap gives (400 - 80 - 72) / 4 = 62px.
            Button_Height = (h - Offset*2 - Padding_8dp*3)/4;
            rect_active.set(Offset,Offset,w/2 - Offset*2 , h - Offset);
            rect_button_delay.set(rect_active.right + Offset,Offset ,w - Offset,Offset+Button_Height);
            rect_button_duration.set(rect_button_delay.left,rect_button_delay.bottom + Padding_8dp,rect_button_delay.right,rect_button_delay.bottom + Button_Height + Padding_8dp);
            rect_button_type.set(rect_button_delay.left,rect_button_duration.bottom + Padding_8dp,rect_button_delay.right,rect_button_duration.bottom + Button_Height + Padding_8dp);
        }else {
            // Restores the fixed 24dp height, since an earlier two-panel layout may have
            // overwritten it; three 24dp buttons with two 8dp gaps take 88dp of the 96dp strip.
            Button_Height = DisplayUtils.dpToPx(getContext(),24);
            rect_active.set(Offset, Offset, w - Offset * 2, h - Offset - Total_Bottoms_Height);
            rect_button_delay.set(Offset, h - Total_Bottoms_Height, w - Offset, h - Total_Bottoms_Height + Button_Height);
            rect_button_duration.set(Offset, h - Total_Bottoms_Height + Button_Height + Padding_8dp, w - Offset, h - Total_Bottoms_Height + Button_Height + Button_Height + Padding_8dp);
            rect_button_type.set(Offset, h - Total_Bottoms_Height + Button_Height*2 + Padding_8dp*2, w - Offset, h - Total_Bottoms_Height + Button_Height*2 + Button_Height + Padding_8dp*2);
        }

        // Resamples the curve for the new plot width without replaying the animation.
        applySetting(mInterpolationSetting,false);
    }

    /**
     * points holds the curve as (time fraction, interpolated value) pairs in unscaled units and is
     * rebuilt by applySetting; path is reused by every onDraw.
     */
    Path          path                   = new Path();
    List<PointF>  points                 = new ArrayList<>();
    AnimationSetting mInterpolationSetting = new AnimationSetting();

    /**
     * progress is the elapsed time fraction for the moving dot and value is its interpolated
     * output; setProgress writes both.
     */
    float progress;
    float value;

    RectF rect_button_delay     = new RectF();
    RectF rect_button_duration  = new RectF();
    RectF rect_button_type      = new RectF();
    /**
     * Unlike the other button rectangles, this one is set in onDraw. It is set empty when the
     * interpolator has no factor, so the hit test in onTouchEvent cannot match it.
     */
    RectF rect_button_factor      = new RectF();
    RectF rect_active           = new RectF();

    boolean isTwoPanel =false;

    /**
     * Kept so that a new replay can cancel the previous one before starting.
     */
    ValueAnimator replayAnimator;

    /**
     * Which button is held down: 0 none, 1 delay, 2 duration, 3 interpolator, 4 factor; set on
     * ACTION_DOWN and cleared on release or cancel.
     */
    int PressButtonID  = 0;
    @Override
    protected void onDraw(Canvas canvas) {
        if(mInterpolationSetting==null) return;
        path.reset();

        // Finds the vertical range of the sampled values so the curve can be scaled to the plot
        // height, even when values leave 0..1.
        float minY = Float.MAX_VALUE;
        float maxY = Float.MIN_VALUE;
        for (PointF p : points) {
            maxY = Math.max(p.y,
                    maxY);
            minY = Math.min(p.y,
                    minY);
        }
        float diffY = maxY - minY;
        float       middleY = (maxY + minY) / 2f;
        int         count   = 0;
        for (PointF p : points) {
            float x = rect_active.left + p.x * rect_active.width();
            // Subtracting from maxY flips the axis so larger values sit higher on screen, where y
            // grows downwards.
            float y = rect_active.top + (maxY - p.y) * rect_active.height() / diffY + middleY;
            if (count == 0) {
                path.moveTo(x,
                        y);
            } else {
                path.lineTo(x,
                        y);
            }
            ++count;
        }
        canvas.drawPath(path,
                paintCurve);

        // The dot uses the same mapping as the curve so it sits on the plotted line; a second
        // marker at the left margin repeats its height.
        float x = rect_active.left + progress * rect_active.width();
        float y = rect_active.top + (maxY - value) * rect_active.height() / diffY + middleY;
        canvas.drawCircle(x,
                y,
                Radius,
                thePaint_OnPath);
        canvas.drawCircle(Offset,
                y,
                Radius*0.8f,
                thePaint);

        String timeLabel = "time";
        canvas.drawText(timeLabel,
                rect_active.width()-thePaintText.measureText(timeLabel),
                Padding_8dp,
                thePaintText);

        String txt;

        // Only interpolator types with hasFactor get a factor button. In two-panel mode it takes
        // the fourth slot below the type button; otherwise it is sized to its text and placed in
        // the plot's bottom-right corner.
        if(mInterpolationSetting.interpolatorType.hasFactor) {
            ButtonBGPaint.setColor(PressButtonID == 4 ? color_button_pressed : color_button_normal);
            ButtonPaintText.setColor(PressButtonID == 4 ? color_button_text_pressed : color_button_text_normal);
            if (isTwoPanel) {
                txt = "Factor : " + mInterpolationSetting.factor;
                rect_button_factor.set(rect_button_delay.left,
                        rect_button_type.bottom + Padding_8dp,
                        rect_button_delay.right,
                        rect_button_type.bottom + Button_Height + Padding_8dp);
                canvas.drawRoundRect(rect_button_factor, RadiusCornerButton, RadiusCornerButton, ButtonBGPaint);
                canvas.drawText(txt, rect_button_factor.centerX(), rect_button_factor.centerY() + ButtonPaintText.descent(), ButtonPaintText);
            } else {
                txt = String.valueOf(mInterpolationSetting.factor);
                rect_button_factor.set(rect_active.right - ButtonPaintText.measureText(txt) - Padding_8dp * 2, rect_active.bottom - Button_Height - Padding_8dp, rect_active.right, rect_active.bottom - Padding_8dp);
                canvas.drawRoundRect(rect_button_factor, RadiusCornerButton, RadiusCornerButton, ButtonBGPaint);
                // ascent is negative, so the baseline of the "Factor" caption sits just above the
                // button.
                canvas.drawText("Factor", rect_button_factor.left, rect_button_factor.top + thePaintText.ascent(), thePaintText);
                canvas.drawText(txt, rect_button_factor.centerX(), rect_button_factor.centerY() + ButtonPaintText.descent(), ButtonPaintText);
            }
        }else{
            rect_button_factor.set(0,0,0,0);
        }

        ButtonBGPaint.setColor(PressButtonID==1? color_button_pressed : color_button_normal);
        ButtonPaintText.setColor(PressButtonID==1? color_button_text_pressed : color_button_text_normal);
        txt = "Delay : " + mInterpolationSetting.delay + " ms";
        canvas.drawRoundRect(rect_button_delay,RadiusCornerButton,RadiusCornerButton,ButtonBGPaint);
        // Adding descent to the centre line roughly centres the label vertically in the button.
        canvas.drawText(txt, rect_button_delay.centerX(), rect_button_delay.centerY() + ButtonPaintText.descent(), ButtonPaintText);

        ButtonBGPaint.setColor(PressButtonID==2? color_button_pressed : color_button_normal);
        ButtonPaintText.setColor(PressButtonID==2? color_button_text_pressed : color_button_text_normal);
        txt =  "Duration : " + mInterpolationSetting.duration + " ms";
        canvas.drawRoundRect(rect_button_duration,RadiusCornerButton,RadiusCornerButton,ButtonBGPaint);
        canvas.drawText(txt, rect_button_duration.centerX(), rect_button_duration.centerY() + ButtonPaintText.descent(), ButtonPaintText);

        ButtonBGPaint.setColor(PressButtonID==3? color_button_pressed : color_button_normal);
        ButtonPaintText.setColor(PressButtonID==3? color_button_text_pressed : color_button_text_normal);
        txt =  "Interpolator : " + mInterpolationSetting.interpolatorType;
        canvas.drawRoundRect(rect_button_type,RadiusCornerButton,RadiusCornerButton,ButtonBGPaint);
        canvas.drawText(txt, rect_button_type.centerX(), rect_button_type.centerY() + ButtonPaintText.descent(), ButtonPaintText);

    }

    public AnimationSetting getInterpolationSetting() {
        return mInterpolationSetting;
    }

    /**
     * Only replaces the reference; points and the drawing stay as they were until applySetting
     * runs or the view is resized.
     */
    public void setInterpolationSetting(AnimationSetting mInterpolationSetting) {
        this.mInterpolationSetting = mInterpolationSetting;
    }

    public void applySetting(AnimationSetting interpolation,boolean animate){
        mInterpolationSetting = interpolation;
        Interpolator interpolator = mInterpolationSetting.getInterpolator();
        points.clear();
        // Samples one point per half stroke width so the polyline looks smooth at any size. For
        // example, a 600px plot with a 9px stroke gives 600 / 4.5 ≈ 133.3 steps, so i runs from 0
        // to 133 and x goes from 0 up to about 0.9975. Before layout the width is 0 and no points
        // are produced.
        float steps = rect_active.width() / (paintCurve.getStrokeWidth() / 2);
        for (int i = 0 ; i < steps ; i++) {
            float x = i / steps;
            float y = interpolator.getInterpolation(x);
            points.add(new PointF(x,
                    y));
        }
        // Cancelling first stops a running replay from overwriting the reset position set below.
        if (replayAnimator != null) {
            replayAnimator.cancel();
        }
        setProgress(0, 0);
        if (animate) {
            // Animating from 0 to 1 through the setting's own interpolator makes the animated
            // value equal the curve's y. The raw play time divided by the duration gives the
            // linear x, so the dot traces the plotted curve.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(mInterpolationSetting.duration);
            animator.setStartDelay(mInterpolationSetting.delay);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    float deltaTime = animation.getCurrentPlayTime();
                    float progress = deltaTime / animation.getDuration();

                    Log.v("animate",  "x= " + progress + "   y= " + value);
                    setProgress(progress, value);
                    invalidate();
                }
            });
            replayAnimator = animator;
            animator.start();
        }
        invalidate();
    }

    void setProgress(float progress,
                     float value) {
        // Caps progress at 1 so the dot never goes past the right edge of the plot.
        this.progress = progress > 1 ? 1 : progress;
        this.value  = value;
    }


    /**
     * Numeric keyboard with a decimal point, used by all three edit dialogs. Delay and duration
     * are parsed with Integer.valueOf, so an entry such as "1.5" throws, is caught and leaves the
     * setting unchanged.
     */
    int type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Buttons are hit-tested before the plot. A press on the plot replays the animation and
        // returns at once, relying on applySetting to redraw.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if(rect_button_delay.contains(event.getX(),event.getY())){
                PressButtonID = 1;
            }else if(rect_button_duration.contains(event.getX(),event.getY())){
                PressButtonID = 2;
            }else if(rect_button_type.contains(event.getX(),event.getY())){
                PressButtonID = 3;
            }else if(rect_button_factor.contains(event.getX(),event.getY())){
                PressButtonID = 4;
            }else if(rect_active.contains(event.getX(),event.getY())){
                PressButtonID = 0;
                restartAnimation();
                return  true;
            }
            invalidate();
        }
        else if(event.getAction() == MotionEvent.ACTION_UP){

            // A button acts only if the finger is released inside the same button it went down on,
            // so sliding off the button abandons the press.
            if(rect_button_delay.contains(event.getX(),event.getY()) && PressButtonID == 1 ){

                editDelay();

            }else if(rect_button_duration.contains(event.getX(),event.getY()) && PressButtonID == 2){

                editDuration();

            }else if(rect_button_type.contains(event.getX(),event.getY()) && PressButtonID == 3){

                chooseInterpolator();

            }else if(rect_button_factor.contains(event.getX(),event.getY()) && PressButtonID == 4){

                editFactor();
            }


            PressButtonID  = 0;
            invalidate();
        }
        else if(event.getAction() == MotionEvent.ACTION_CANCEL){
            PressButtonID  = 0;
            invalidate();
        }
        // Returning false after a down outside every button declines the gesture, so its later
        // events are not delivered here; a down on a button returns true so its ACTION_UP arrives.
        return PressButtonID>0;
    }

    private void editFactor() {

        // The callback casts the reply to String; a value that Float.valueOf cannot parse is
        // caught and leaves the factor unchanged.
        TextInputDialog.showTextInputDialog(getContext(), "Factor", String.valueOf(mInterpolationSetting.factor), false, false, false, false, type, new ResponseCallback() {
            @Override
            public void NewValue(Object newStr) {
                applyValue((String) newStr);
            }

            public void applyValue(String newStr) {
                try {
                    // Writes into the shared setting object, so the instance returned by
                    // getInterpolationSetting and passed to the listener carries the new value.
                    mInterpolationSetting.factor = Float.valueOf(newStr);
                    restartAnimation();
                    if(mValueChangeListener!=null){
                        mValueChangeListener.onValueChanged(mInterpolationSetting);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

    }

    private void editDelay() {

        TextInputDialog.showTextInputDialog(getContext(), "Delay (ms)", String.valueOf(mInterpolationSetting.delay), false, false, false, false, type, new ResponseCallback() {
            @Override
            public void NewValue(Object newStr) {
                applyValue((String) newStr);
            }

            public void applyValue(String newStr) {
                try {
                    mInterpolationSetting.delay = Integer.valueOf(newStr);
                    restartAnimation();
                    if(mValueChangeListener!=null){
                        mValueChangeListener.onValueChanged(mInterpolationSetting);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

    }
    private void editDuration() {

        TextInputDialog.showTextInputDialog(getContext(), "Duration (ms)", String.valueOf(mInterpolationSetting.duration), false, false, false, false, type, new ResponseCallback() {
            @Override
            public void NewValue(Object newStr) {
                applyValue((String) newStr);
            }

            public void applyValue(String newStr) {
                try {
                    mInterpolationSetting.duration = Integer.valueOf(newStr);
                    restartAnimation();
                    if(mValueChangeListener!=null){
                        mValueChangeListener.onValueChanged(mInterpolationSetting);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

    }

    private void chooseInterpolator() {

        final InterpolatorType[] interpolatorTypes = InterpolatorType.values();

        AlertDialog.Builder m_alertDialogBuilder = new AlertDialog.Builder(getContext());
        // The "Set" button does nothing itself; tapping a list item applies the choice immediately
        // and closes the dialog.
        m_alertDialogBuilder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {

            }
        });

        m_alertDialogBuilder.setTitle("Interpolator");
        // Labels come from each type's toString in values() order, so the tapped index maps
        // straight back into interpolatorTypes.
        final String[] values = new String[interpolatorTypes.length];
        for (int i = 0 ; i < interpolatorTypes.length ; i++) {
            values[i] = interpolatorTypes[i].toString();
        }
        m_alertDialogBuilder.setItems(values,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        try {
                            mInterpolationSetting.interpolatorType = interpolatorTypes[which];

                            restartAnimation();

                            if(mValueChangeListener!=null){
                                mValueChangeListener.onValueChanged(mInterpolationSetting);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        m_alertDialogBuilder.create().show();

    }

    /**
     * Resamples the curve from the current setting and replays it, which also picks up a changed
     * interpolator type or factor.
     */
    private void restartAnimation() {
        applySetting(mInterpolationSetting,true);
    }

    OnValueChangeListener2 mValueChangeListener;

    public void setValueChangeListener(OnValueChangeListener2 mValueChangeListener) {
        this.mValueChangeListener = mValueChangeListener;
    }

    /**
     * Receives the setting after each successful edit from the dialogs; the object passed is the
     * view's own setting instance.
     */
    public interface OnValueChangeListener2 {

        void onValueChanged(AnimationSetting interpolation);
    }
}
