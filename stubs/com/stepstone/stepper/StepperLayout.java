package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

/**
 * Stand-in for material-stepper (not served by any registry): a pager of steps over a bottom bar
 * with Back, the step count and Next (Complete on the last step). Next asks the open step to
 * verify itself. Only the members the material stepper block calls.
 */
public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    private final ViewPager pager;
    private final Button back, next;
    private final TextView counter;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;
    private int completeColor = 0xFF000000, nextColor = 0xFF000000;

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
                return false; // steps change through the buttons only
            }
        };
        pager.setId(R.id.ms_stepPager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        bar.setId(R.id.ms_bottomNavigation);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        back = new Button(context);
        back.setText("Back");
        counter = new TextView(context);
        counter.setGravity(Gravity.CENTER);
        next = new Button(context);
        bar.addView(back);
        bar.addView(counter, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext(v);
            }
        });
        refresh();
    }

    public void setListener(StepperListener listener) { this.listener = listener; }
    public void setOffscreenPageLimit(int limit) { pager.setOffscreenPageLimit(limit); }
    public void setNextButtonColor(int color) { nextColor = color; refresh(); }
    public void setBackButtonColor(int color) { back.setTextColor(color); }
    public void setCompleteButtonColor(int color) { completeColor = color; refresh(); }
    public AbstractFragmentStepAdapter getAdapter() { return adapter; }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        refresh();
    }

    public void setCurrentStepPosition(int position) {
        pager.setCurrentItem(position, false);
        refresh();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void onNext(View button) {
        int position = pager.getCurrentItem();
        Step step = adapter == null ? null : adapter.findStep(position);
        VerificationError error = step == null ? null : step.verifyStep();
        if (error != null) {
            step.onError(error);
            if (listener != null) listener.onError(error);
            return;
        }
        if (position >= count() - 1) {
            if (listener != null) listener.onCompleted(button);
            return;
        }
        select(position + 1);
    }

    private void onBack() {
        int position = pager.getCurrentItem();
        if (position == 0) {
            if (listener != null) listener.onReturn();
            return;
        }
        select(position - 1);
    }

    private void select(int position) {
        pager.setCurrentItem(position, false);
        refresh();
        Step step = adapter.findStep(position);
        if (step != null) step.onSelected();
        if (listener != null) listener.onStepSelected(position);
    }

    private void refresh() {
        int position = pager.getCurrentItem();
        boolean last = position >= count() - 1;
        next.setText(last ? "Complete" : "Next");
        next.setTextColor(last ? completeColor : nextColor);
        back.setVisibility(position == 0 ? INVISIBLE : VISIBLE);
        counter.setText(count() == 0 ? "" : (position + 1) + " / " + count());
    }
}
