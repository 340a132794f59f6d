package velvador.modules.ui.stepper.vertical_stepper.steppertouch;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of a StepperTouch, kept between a minimum and a maximum. Each step is reported to the
 * callbacks.
 */
public class Stepper {

    private final List<OnStepCallback> callbacks = new ArrayList<>();
    private int value, min, max = 100;

    public int getValue() { return value; }
    public int getMin() { return min; }
    public int getMax() { return max; }
    public void setValue(int value) { this.value = value; }
    public void setMin(int min) { this.min = min; }
    public void setMax(int max) { this.max = max; }

    public void addStepCallback(OnStepCallback callback) {
        if (callback != null) callbacks.add(callback);
    }

    /** One step up (positive) or down; a step past the limits does nothing. Returns whether it moved. */
    public boolean step(boolean positive) {
        int next = value + (positive ? 1 : -1);
        if (next < min || next > max) return false;
        value = next;
        for (OnStepCallback callback : callbacks) callback.onStep(value, positive);
        return true;
    }
}
