/*
 * Lists the interpolator curves AnimationSetting can build, each with a flag telling whether it
 * consumes AnimationSetting.factor and a human-readable label.
 */
package com.nio.xcore.types.animation;

public enum InterpolatorType {

    LinearInterpolator(false, "Linear"),
    DecelerateInterpolator(true, "Decelerate"),
    BounceInterpolator(false, "Bounce"),
    AccelerateDecelerateInterpolator(false, "Accelerate Decelerate"),
    AccelerateInterpolator(true, "Accelerate"),
    AnticipateInterpolator(true, "Anticipate"),
    AnticipateOvershootInterpolator(true, "Anticipate Overshoot"),
    CycleInterpolator(true, "Cycle"),
    OvershootInterpolator(true, "Overshoot"),
    FastOutLinearInInterpolator(false, "Fast Out ~ Linear In"),
    FastOutSlowInInterpolator(false, "Fast Out ~ Slow In"),
    LinearOutSlowInInterpolator(false, "Linear Out ~ Slow In");


    public boolean hasFactor;
    String showName;

    InterpolatorType(boolean hasFactor, String showName) {
        this.hasFactor = hasFactor;
        this.showName = showName;
    }

    /**
     * Returns the label rather than the constant name, so anything that renders the enum through
     * toString shows, for example, "Fast Out ~ Slow In"; name() is unaffected.
     */
    @Override
    public String toString() {
        return showName;
    }

}
