package com.nio.xcore.interfaces;

import android.graphics.Bitmap;

public interface CaptureScreenReadyCallback {
    /**
     * Supplies the module screen's width and height along with the captured bitmap.
     */
    void onCaptureScreenReady(Bitmap bitmap, int moduleScreenWidth,int moduleScreenHeight);
}
