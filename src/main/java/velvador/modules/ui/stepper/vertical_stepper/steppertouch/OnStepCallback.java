package velvador.modules.ui.stepper.vertical_stepper.steppertouch;

/**
 * Told each time the stepper's value goes up (positive) or down by one step.
 */
public interface OnStepCallback {
    void onStep(int value, boolean positive);
}
