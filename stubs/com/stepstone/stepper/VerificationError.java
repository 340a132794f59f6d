package com.stepstone.stepper;

/**
 * Stand-in for material-stepper (not served by any registry): the error a step gives when it may
 * not be left.
 */
public class VerificationError {
    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
