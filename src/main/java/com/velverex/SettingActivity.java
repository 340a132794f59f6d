/*
 * Hosts SettingFragment as the settings screen and tints the status bar. As the fragment's
 * listener, it closes itself with a result when the user logs out.
 */
package com.velverex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.velvador.setting.R;
import com.ui.gradient.SystemBarHelper;

public class SettingActivity extends FragmentActivity implements SettingFragment.SettingFragmentListener {

    /**
     * Opens this screen for a result with request code 9000, which the caller matches in
     * onActivityResult.
     */
    public static void startForResult(Activity activity)
    {
        Intent intent=new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent,9000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_setting);
        SystemBarHelper.setStatusBarColor(this,ContextCompat.getColor(this,R.color.toolbar_top_setting_page),true);

        // Only on first creation: after a recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            com.velverex.SettingFragment settingFragment = new com.velverex.SettingFragment();
            getSupportFragmentManager().beginTransaction().add(R
                    .id.activity_setting_fram_main, settingFragment).commit();
        }
    }

    @Override
    public void onLogout() {
        // The caller receives result code -10 once this activity finishes.
        setResult(-10);
        finish();
    }
}
