/*
 * Declares a single accessor returning the applet's location as an Android Uri.
 */
package com.nio.xcore.module.interfaces;

import android.net.Uri;

public interface AppletInterface {
    public Uri getAppletUri();
}
