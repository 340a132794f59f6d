/*
 * Declares finish and cancel callbacks that take no arguments and return nothing.
 */
package velvador.modules.ui.stepper.vertical_stepper.interfaces;

public interface StepLayoutResult {
    void onFinish();
    void onCancel();
}
