package com.quaneno.jplayer;

import android.content.Context;

/**
 * The background of the player's screens.
 */
public class BackgroundHelper {

    public static int getBackgroundResource(Context context) {
        return R.drawable.player_background;
    }
}
