package com.stepstone.stepper.adapter;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.stepstone.stepper.Step;

/**
 * Stand-in for material-stepper (not served by any registry): a pager adapter whose pages are the
 * steps (fragments that implement Step) made by {@link #createStep}.
 */
public abstract class AbstractFragmentStepAdapter extends FragmentPagerAdapter {

    protected final Context context;
    private final SparseArray<Step> steps = new SparseArray<>();

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public abstract Step createStep(int position);

    @Override
    public Fragment getItem(int position) {
        Step step = createStep(position);
        steps.put(position, step);
        return (Fragment) step;
    }

    /** The step made for this position, or null if the pager has not made it yet. */
    public Step findStep(int position) {
        return steps.get(position);
    }
}
