package com.velverex.services;

import com.nio.xcore.permissions.AccessCategory;
import com.velverex.navigation.SettingItem;

/**
 * The cloud services page and the state of its menu switch.
 */
public class CloudServicesFragment extends ServicesFragment {

    public static Boolean getDefaultToggle() {
        return isEnabled(AccessCategory.INTERNET_HANDLER);
    }

    public static SettingItem.OnToggleChangedListener getToggleListener() {
        return toggleListener(AccessCategory.INTERNET_HANDLER);
    }

    @Override
    protected AccessCategory getCategory() {
        return AccessCategory.INTERNET_HANDLER;
    }
}
