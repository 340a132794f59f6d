package com.dd.morphingbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Stand-in for the morphing-button library (not served by any registry): a button that takes the
 * shape, size, colours and text or icon of the Params it is morphed to (at once, no animation).
 * blockTouch ignores touches until it is morphed back to a text button.
 */
public class MorphingButton extends Button {
    private boolean touchBlocked;

    public MorphingButton(Context context) {
        super(context);
    }

    public MorphingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void blockTouch() {
        touchBlocked = true;
    }

    public void morph(Params params) {
        if (params.icon == 0 && params.text != null && !params.text.isEmpty()) touchBlocked = false;
        GradientDrawable normal = shape(params.color, params.cornerRadius);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, shape(params.colorPressed, params.cornerRadius));
        background.addState(new int[]{}, normal);
        setBackground(background);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && params.width > 0 && params.height > 0) {
            lp.width = params.width;
            lp.height = params.height;
            setLayoutParams(lp);
        }
        if (params.icon != 0) {
            setText("");
            setCompoundDrawablesWithIntrinsicBounds(params.icon, 0, 0, 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setText(params.text);
        }
    }

    protected static GradientDrawable shape(int color, int cornerRadius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(cornerRadius);
        return d;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchBlocked || super.onTouchEvent(event);
    }

    public static class Params {
        public int duration, cornerRadius, width, height, color, colorPressed, icon;
        public String text;

        public static Params create() {
            return new Params();
        }

        public Params duration(int duration) { this.duration = duration; return this; }
        public Params cornerRadius(int cornerRadius) { this.cornerRadius = cornerRadius; return this; }
        public Params width(int width) { this.width = width; return this; }
        public Params height(int height) { this.height = height; return this; }
        public Params color(int color) { this.color = color; return this; }
        public Params colorPressed(int colorPressed) { this.colorPressed = colorPressed; return this; }
        public Params icon(int icon) { this.icon = icon; return this; }
        public Params text(String text) { this.text = text; return this; }
    }
}
