/*
 * Wraps an applet icon bitmap; the field is transient, so Gson neither writes nor fills it.
 */
package com.nio.core.applet.format.types;

import android.graphics.Bitmap;

public class AppletIcon {


    public transient Bitmap icon;

    public AppletIcon(Bitmap bitmap) {
        icon = bitmap;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
