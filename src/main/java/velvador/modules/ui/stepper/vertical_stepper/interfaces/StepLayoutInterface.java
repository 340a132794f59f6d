/*
 * Declares cancel and success callbacks for a step layout, neither returning a value.
 */
package velvador.modules.ui.stepper.vertical_stepper.interfaces;

public interface StepLayoutInterface {
    void onStepCancel();
    void onStepSuccess();
}
