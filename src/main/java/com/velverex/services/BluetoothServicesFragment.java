package com.velverex.services;

import com.nio.xcore.permissions.AccessCategory;
import com.velverex.navigation.SettingItem;

/**
 * The bluetooth services page and the state of its menu switch.
 */
public class BluetoothServicesFragment extends ServicesFragment {

    public static Boolean getDefaultToggle() {
        return isEnabled(AccessCategory.BLUETOOTH_HANDLER);
    }

    public static SettingItem.OnToggleChangedListener getToggleListener() {
        return toggleListener(AccessCategory.BLUETOOTH_HANDLER);
    }

    @Override
    protected AccessCategory getCategory() {
        return AccessCategory.BLUETOOTH_HANDLER;
    }
}
