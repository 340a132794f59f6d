package com.velverex.services;

import com.nio.xcore.permissions.AccessCategory;
import com.velverex.navigation.SettingItem;

/**
 * The hardware services page and the state of its menu switch.
 */
public class HardwareServicesFragment extends ServicesFragment {

    public static Boolean getDefaultToggle() {
        return isEnabled(AccessCategory.HARDWARE_HANDLER);
    }

    public static SettingItem.OnToggleChangedListener getToggleListener() {
        return toggleListener(AccessCategory.HARDWARE_HANDLER);
    }

    @Override
    protected AccessCategory getCategory() {
        return AccessCategory.HARDWARE_HANDLER;
    }
}
