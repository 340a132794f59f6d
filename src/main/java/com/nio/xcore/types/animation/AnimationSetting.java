/*
 * Holds Gson-mapped animation parameters and turns the chosen InterpolatorType into an Android
 * Interpolator. The field initializers act as defaults when a key is absent from the JSON.
 * getInterpolator builds a new interpolator on each call and passes factor only to the types whose
 * constructor takes one.
 */
package com.nio.xcore.types.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.google.gson.annotations.SerializedName;

public class AnimationSetting {


    /**
     * Gson matches this against the enum constant names such as "BounceInterpolator", not against
     * the display labels returned by toString.
     */
    @SerializedName("type")
    public InterpolatorType interpolatorType = InterpolatorType.LinearInterpolator;

    /**
     * Used only by the six types whose hasFactor is true; for example, AccelerateInterpolator with
     * factor 2 maps progress t to t^4, and CycleInterpolator with factor 2 runs two cycles.
     */
    @SerializedName("factor")
    public float factor = 1;

    @SerializedName("delay")
    public int delay = 0;

    @SerializedName("duration")
    public int duration = 300;


    public Interpolator getInterpolator() {

        // Starting from linear means a null interpolatorType, such as an explicit null or an
        // unrecognised name in the JSON, falls through every branch and still yields a linear
        // interpolator.
        Interpolator interpolator = new LinearInterpolator();

        if (interpolatorType == InterpolatorType.LinearInterpolator) {
            interpolator = new LinearInterpolator();
        } else if (interpolatorType == InterpolatorType.DecelerateInterpolator) {
            interpolator = new DecelerateInterpolator(factor);
        } else if (interpolatorType == InterpolatorType.BounceInterpolator) {
            interpolator = new BounceInterpolator();
        } else if (interpolatorType == InterpolatorType.AccelerateDecelerateInterpolator) {
            interpolator = new AccelerateDecelerateInterpolator();
        } else if (interpolatorType == InterpolatorType.AccelerateInterpolator) {
            interpolator = new AccelerateInterpolator(factor);
        } else if (interpolatorType == InterpolatorType.AnticipateInterpolator) {
            interpolator = new AnticipateInterpolator(factor);
        } else if (interpolatorType == InterpolatorType.AnticipateOvershootInterpolator) {
            interpolator = new AnticipateOvershootInterpolator(factor);
        } else if (interpolatorType == InterpolatorType.CycleInterpolator) {
            interpolator = new CycleInterpolator(factor);
        } else if (interpolatorType == InterpolatorType.OvershootInterpolator) {
            interpolator = new OvershootInterpolator(factor);
        } else if (interpolatorType == InterpolatorType.FastOutLinearInInterpolator) {
            // The three androidx curves take no parameter, so factor has no effect on them.
            interpolator = new FastOutLinearInInterpolator();
        } else if (interpolatorType == InterpolatorType.FastOutSlowInInterpolator) {
            interpolator = new FastOutSlowInInterpolator();
        } else if (interpolatorType == InterpolatorType.LinearOutSlowInInterpolator) {
            interpolator = new LinearOutSlowInInterpolator();
        }

        return interpolator;
    }
}
