/*
 * Short haptic feedback: vibrate triggers a 5 ms one-shot vibration. vibrateFor returns early on
 * devices without a vibrator. It uses VibrationEffect on API 26 and later and the older
 * millisecond call below that. Any exception, such as a SecurityException when the vibrate
 * permission is missing, is printed rather than thrown.
 */
package com.nio.core.vibration;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class Vibration
{
    public static boolean Enable = true;

    public static void vibrate(Context context)
    {
        vibrateFor(context, 5);
    }

    private static void vibrateFor(Context context, int milliseconds)
    {
        try
        {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (!vibrator.hasVibrator()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE)); //new api
            }
            else
            {
                vibrator.vibrate(milliseconds);//deprecated
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
