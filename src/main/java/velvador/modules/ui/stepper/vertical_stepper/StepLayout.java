package velvador.modules.ui.stepper.vertical_stepper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velvador.modules.ui.stepper.vertical_stepper.interfaces.StepLayoutResult;

/**
 * A vertical stepper: each step has a header (its number, title and selection); the open step
 * shows its body and a Continue and a Cancel button. Continue asks the step and opens the next one
 * (the last one finishes); Cancel goes back (on the first step it cancels).
 */
public class StepLayout extends LinearLayout {

    private final List<StepView> steps = new ArrayList<>();
    private StepLayoutResult result;
    private int current;

    public StepLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setStepLayoutResult(StepLayoutResult result) {
        this.result = result;
    }

    public void clear() {
        steps.clear();
        current = 0;
        removeAllViews();
    }

    public void addStepView(StepView step) {
        steps.add(step);
        step.setStepNumber(steps.size());
    }

    /** Builds the views of all steps and opens the first. */
    public void load() {
        current = 0;
        render();
    }

    /** Continue on the open step. */
    public void next() {
        if (current >= steps.size() || !steps.get(current).onStepSuccess()) return;
        if (current == steps.size() - 1) {
            if (result != null) result.onFinish();
            return;
        }
        current++;
        render();
    }

    /** Cancel on the open step. */
    public void back() {
        if (current < steps.size()) steps.get(current).onStepCancel();
        if (current == 0) {
            if (result != null) result.onCancel();
            return;
        }
        current--;
        render();
    }

    private void render() {
        removeAllViews();
        float d = getResources().getDisplayMetrics().density;
        for (int i = 0; i < steps.size(); i++) {
            StepView step = steps.get(i);
            boolean open = i == current;
            LinearLayout header = new LinearLayout(getContext());
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setPadding((int) (16 * d), (int) (8 * d), (int) (16 * d), (int) (8 * d));
            TextView number = new TextView(getContext());
            number.setText(String.valueOf(i + 1));
            number.setGravity(Gravity.CENTER);
            number.setTextColor(0xFFFFFFFF);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i <= current ? 0xFF1E88E5 : 0xFF9E9E9E);
            number.setBackground(circle);
            header.addView(number, new LayoutParams((int) (28 * d), (int) (28 * d)));
            TextView title = new TextView(getContext());
            title.setText(i < current ? step.showTitle() + "  " + step.showSelection() : step.showTitle());
            title.setPadding((int) (12 * d), 0, 0, 0);
            header.addView(title);
            addView(header);
            if (step.getParent() != null) ((LinearLayout) step.getParent()).removeView(step);
            if (!open) continue;
            step.create();
            addView(step, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout buttons = new LinearLayout(getContext());
            buttons.setPadding((int) (56 * d), 0, 0, 0);
            Button ok = new Button(getContext());
            ok.setText(i == steps.size() - 1 ? "Finish" : "Continue");
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
            Button cancel = new Button(getContext());
            cancel.setText("Cancel");
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
            buttons.addView(ok);
            buttons.addView(cancel);
            addView(buttons);
        }
    }
}
