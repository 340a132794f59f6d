package com.ui.gradient;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar and the navigation bar of an activity. With lightBar set, the bar's icons
 * are drawn dark, for light colours.
 */
public class SystemBarHelper {

    public static void setStatusBarColor(Activity activity, int color, boolean lightBar) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            setFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightBar);
    }

    public static void setNavigationBarColor(Activity activity, int color, boolean lightBar) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, lightBar);
    }

    private static void setFlag(Window window, int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
