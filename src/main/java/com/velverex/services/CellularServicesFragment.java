package com.velverex.services;

import com.nio.xcore.permissions.AccessCategory;
import com.velverex.navigation.SettingItem;

/**
 * The cellular services page and the state of its menu switch.
 */
public class CellularServicesFragment extends ServicesFragment {

    public static Boolean getDefaultToggle() {
        return isEnabled(AccessCategory.CELLULAR_HANDLER);
    }

    public static SettingItem.OnToggleChangedListener getToggleListener() {
        return toggleListener(AccessCategory.CELLULAR_HANDLER);
    }

    @Override
    protected AccessCategory getCategory() {
        return AccessCategory.CELLULAR_HANDLER;
    }
}
