/*
 * Reads the screen size class and blends two values by it.
 */
package com.nio.core.ui;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenSizeUtils {
    //1-small 2-normal 3-large 4-xlarge;
    public static int getScreenSize(Context context){
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK);
    }

    public static int pickByScreenSize(Context context, int  Small , int Large){
        if (getScreenSize(context)==4)
            return Large;
        if(getScreenSize(context)==3)
            return (Small+Large*4)/5;
        if(getScreenSize(context)==2)
            return ((Small*3) + (Large*2))/5;
        if(getScreenSize(context)==1)
            return Small;

        // Any other class, including undefined 0, gets the plain average.
        return (Small +Large ) /2;

    }
}
