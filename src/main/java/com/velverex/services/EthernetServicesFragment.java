package com.velverex.services;

import com.nio.xcore.permissions.AccessCategory;
import com.velverex.navigation.SettingItem;

/**
 * The ethernet services page and the state of its menu switch.
 */
public class EthernetServicesFragment extends ServicesFragment {

    public static Boolean getDefaultToggle() {
        return isEnabled(AccessCategory.ETHERNET_HANDLER);
    }

    public static SettingItem.OnToggleChangedListener getToggleListener() {
        return toggleListener(AccessCategory.ETHERNET_HANDLER);
    }

    @Override
    protected AccessCategory getCategory() {
        return AccessCategory.ETHERNET_HANDLER;
    }
}
