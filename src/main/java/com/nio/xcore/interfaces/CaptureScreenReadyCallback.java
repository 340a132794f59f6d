package com.nio.xcore.interfaces;

import android.graphics.Bitmap;

public interface CaptureScreenReadyCallback {
    /**
     * Supplies the module's elevation and its index in the layout along with the captured bitmap.
     */
    void onCaptureScreenReady(Bitmap bitmap, int elevation,int indexInLayout);
}
