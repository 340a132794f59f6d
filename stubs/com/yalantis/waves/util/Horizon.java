package com.yalantis.waves.util;

import android.graphics.Color;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the Horizon audio-wave view (com.yalantis:waves, not served by a registry here).
 * It draws no waves: it fills the view with the background colour, brighter the louder the last
 * audio bytes handed to updateView were, so the level can still be seen.
 */
public class Horizon {
    private final GLSurfaceView view;
    private final int backgroundColor;
    private int level;

    public Horizon(GLSurfaceView view, int backgroundColor, int sampleRate, int channels, int bitsPerSample) {
        this.view = view;
        this.backgroundColor = backgroundColor;
        view.setBackgroundColor(backgroundColor);
    }

    /** Takes audio bytes (one unsigned level a byte) and shows their mean level. */
    public void updateView(byte[] bytes) {
        long sum = 0;
        for (byte b : bytes)
            sum += b & 0xff;
        level = bytes.length == 0 ? 0 : (int) (sum / bytes.length);
        final int color = Color.argb(64 + level * 191 / 255, Color.red(backgroundColor),
                Color.green(backgroundColor), Color.blue(backgroundColor));
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundColor(color);
            }
        });
    }
}
