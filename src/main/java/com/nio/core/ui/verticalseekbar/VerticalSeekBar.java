package com.nio.core.ui.verticalseekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar shown upright. It is turned by view rotation inside a VerticalSeekBarWrapper, which
 * sizes and places it; the bar itself stays an ordinary horizontal SeekBar.
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    public static final int ROTATION_ANGLE_CW_90 = 90;
    public static final int ROTATION_ANGLE_CW_270 = 270;

    private int rotationAngle = ROTATION_ANGLE_CW_270;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 90 puts the minimum at the top, 270 at the bottom.
     */
    public int getRotationAngle() {
        return rotationAngle;
    }

    /**
     * The bar is always turned by its wrapper.
     */
    public boolean usesViewRotation() {
        return true;
    }
}
