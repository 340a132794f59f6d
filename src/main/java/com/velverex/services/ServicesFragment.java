package com.velverex.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.AppController;
import com.nio.xcore.permissions.AccessCategory;
import com.velverex.fragment.BaseSettingFragment;
import com.velverex.navigation.SettingItem;

import java.util.EnumMap;
import java.util.Map;

/**
 * The services page of one transport: whether its services are on. The menu row's switch and the
 * page's switch share the one stored state (on unless switched off).
 */
public abstract class ServicesFragment extends BaseSettingFragment {
    private static final Map<AccessCategory, Boolean> STATES = new EnumMap<>(AccessCategory.class);

    protected abstract AccessCategory getCategory();

    static Boolean isEnabled(AccessCategory category) {
        SharedPreferences preferences = preferences();
        if (preferences != null)
            return preferences.getBoolean(category.name(), true);
        Boolean on = STATES.get(category);
        return on == null ? Boolean.TRUE : on;
    }

    static void setEnabled(AccessCategory category, boolean on) {
        STATES.put(category, on);
        SharedPreferences preferences = preferences();
        if (preferences != null)
            preferences.edit().putBoolean(category.name(), on).apply();
    }

    static SettingItem.OnToggleChangedListener toggleListener(final AccessCategory category) {
        return new SettingItem.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                setEnabled(category, on);
            }
        };
    }

    private static SharedPreferences preferences() {
        AppController app = AppController.getInstance();
        return app == null ? null : app.getSharedPreferences("setting_services", Context.MODE_PRIVATE);
    }

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        mRootView = layout;
        return mRootView;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        TextView title = new TextView(getContext());
        title.setText(getCategory().SERVER_TABLE_NAME.toUpperCase());
        mRootView.addView(title);
        Switch toggle = new Switch(getContext());
        toggle.setText("Services");
        toggle.setChecked(isEnabled(getCategory()));
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setEnabled(getCategory(), isChecked);
            }
        });
        mRootView.addView(toggle);
    }

    @Override
    protected void onActivityAttached(Activity activity) {
    }
}
