package com.velverex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the settings pages: the page builds its root view in onCreateRootView (kept in mRootView),
 * fills it in onViewReady once the view exists, and gets its activity in onActivityAttached.
 */
public abstract class BaseSettingFragment extends Fragment {

    protected ViewGroup mRootView;

    protected abstract View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void onViewReady(Bundle savedInstanceState);

    protected abstract void onActivityAttached(Activity activity);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateRootView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            onActivityAttached((Activity) context);
    }
}
