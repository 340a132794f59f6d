package com.stepstone.stepper;

/**
 * Stand-in for material-stepper (not served by any registry): one page of a StepperLayout.
 */
public interface Step {
    /** Null when the step may be left, else the reason why not. */
    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
