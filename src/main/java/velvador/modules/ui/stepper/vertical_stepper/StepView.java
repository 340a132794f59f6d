package velvador.modules.ui.stepper.vertical_stepper;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * One step of a StepLayout. Its body is inflated from {@link #customStepResource()} and filled by
 * {@link #setupViews()}; the StepLayout shows its title and selection in the step's header and
 * asks it whether it may go on ({@link #onStepSuccess()}) or is cancelled.
 */
public abstract class StepView extends FrameLayout {

    /** Position of the step in its layout, counted from 1. */
    protected int stepNumber;
    private boolean created;

    public StepView(Context context) {
        super(context);
    }

    public abstract int customStepResource();

    public abstract void setupViews();

    public abstract String showTitle();

    public abstract void onStepCancel();

    public abstract boolean onStepSuccess();

    public abstract String showSelection();

    void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    /** Inflates the body once, then lets the step fill it. */
    void create() {
        if (!created) {
            LayoutInflater.from(getContext()).inflate(customStepResource(), this, true);
            created = true;
        }
        setupViews();
    }
}
