/*
 * Declares hooks for building the setting UI into a given container, plus help, cancel and confirm
 * actions.
 */
package com.nio.xcore.module.ix;

import android.view.View;
import android.widget.LinearLayout;

public interface ixSetting {
	void onInitializeSettingUI(View settingRoot, LinearLayout container, boolean defaultTheme);
	void onSettingActionHelp();
	void onSettingActionCancel();
	void onSettingActionConfirm();
}
