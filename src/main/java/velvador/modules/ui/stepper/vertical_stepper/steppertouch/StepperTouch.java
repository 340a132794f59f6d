package velvador.modules.ui.stepper.vertical_stepper.steppertouch;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number stepper: "-" and "+" buttons on a rounded bar with the value in the middle. The
 * buttons step the value of {@link #stepper}; a button at its limit shows the disabled colour.
 */
public class StepperTouch extends LinearLayout {

    public final Stepper stepper = new Stepper();
    private final TextView minus, plus, text;
    private final GradientDrawable background = new GradientDrawable();
    private final GradientDrawable buttonBackground = new GradientDrawable();
    private int actionColor = 0xFFFFFFFF, actionColorDisabled = 0x88FFFFFF;

    public StepperTouch(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        background.setColor(0xFF2196F3);
        background.setCornerRadius(getCornerRadius());
        setBackground(background);
        minus = button("-");
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        buttonBackground.setColor(0xFFFFFFFF);
        buttonBackground.setCornerRadius(getCornerRadius());
        text.setBackground(buttonBackground);
        plus = button("+");
        addView(minus, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(text, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(plus, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepper.step(false);
                refresh();
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepper.step(true);
                refresh();
            }
        });
        stepper.addStepCallback(new OnStepCallback() {
            @Override
            public void onStep(int value, boolean positive) {
                refresh();
            }
        });
    }

    private TextView button(String label) {
        TextView b = new TextView(getContext());
        b.setText(label);
        b.setGravity(Gravity.CENTER);
        b.setTextSize(24);
        return b;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    private void refresh() {
        text.setText(String.valueOf(stepper.getValue()));
        minus.setTextColor(stepper.getValue() > stepper.getMin() ? actionColor : actionColorDisabled);
        plus.setTextColor(stepper.getValue() < stepper.getMax() ? actionColor : actionColorDisabled);
    }

    public float getCornerRadius() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    public void setStepperBackground(int color) { background.setColor(color); }
    public void setStepperButtonColor(int color) { buttonBackground.setColor(color); }
    public void setStepperTextSize(int px) { text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, px); }
    public void setStepperTextColor(int color) { text.setTextColor(color); }
    public void setStepperActionColor(int color) { actionColor = color; refresh(); }
    public void setStepperActionColorDisabled(int color) { actionColorDisabled = color; refresh(); }
}
