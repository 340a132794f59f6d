package com.lornenor.widget.gages;

import android.graphics.drawable.Drawable;

/**
 * A SwitchDrawables is a container of 2 drawables shown for ON and OFF states.
 */

public class SwitchDrawables {
    public Drawable drawableON;
    public Drawable drawableOFF;
    /**
     * The constructor always overwrites this true default with its argument.
     */
    public boolean ON = true;

    //构造器
    public SwitchDrawables(Drawable on, Drawable off, boolean ON) {
        // Stores the given references; nulls are not rejected here.
        drawableON = on;
        drawableOFF = off;
        this.ON = ON;
    }
}
