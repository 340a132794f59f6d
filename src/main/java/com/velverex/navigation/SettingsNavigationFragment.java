/*
 * Shows the settings menu as a RecyclerView list, with privacy and terms links below it. Once the
 * activity exists, onActivityCreated stores the root view and the activity and calls setupList.
 * setupList builds the rows with buildMenuItems, hands them to a SettingsAdapter and forwards taps
 * on ITEM rows to the listener set through setOnItemClickListener. Each row names the fragment
 * class it leads to and may carry a bundle with an access category or a plugin package, so the
 * listener can open the matching screen. Service rows also carry a starting toggle state and a
 * listener, both supplied by their own fragment class.
 */
package com.velverex.navigation;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SERVER.wwwniomatic.dialogs.PrivacyPolicyDialog;
import com.SERVER.wwwniomatic.dialogs.TermsOfUseDialog;
import com.nio.core.plugin.PluginManager;
import com.nio.core.plugin.core.PluginPackage;
import com.nio.plugin_store.home.PluginStoreFragment;
import com.velvador.setting.R;
import com.velverex.SettingFeatures;
import com.velverex.services.BluetoothServicesFragment;
import com.velverex.services.CellularServicesFragment;
import com.velverex.services.CloudServicesFragment;
import com.velverex.services.EthernetServicesFragment;
import com.velverex.services.HardwareServicesFragment;
import com.velverex.plugin.PluginSettingFragment;
import com.velverex.preferences.InterfacePreferencesFragment;
import com.velverex.preferences.SoftwareInfoFragment;
import com.com.database_test_room.activitis.channels.ChannelsFragment;
import com.com.database_test_room.activitis.friends.UserManagementFragment;
import com.com.database_test_room.activitis.lastactivity.LastActivityFragment;
import com.com.database_test_room.activitis.node.NodesFragment;
import com.com.database_test_room.activitis.sharechannels.ChannelFragment;

import java.util.ArrayList;

import static com.nio.xcore.permissions.AccessCategory.BLUETOOTH_HANDLER;
import static com.nio.xcore.permissions.AccessCategory.CELLULAR_HANDLER;
import static com.nio.xcore.permissions.AccessCategory.ETHERNET_HANDLER;
import static com.nio.xcore.permissions.AccessCategory.HARDWARE_HANDLER;
import static com.nio.xcore.permissions.AccessCategory.INTERNET_HANDLER;

public class SettingsNavigationFragment extends Fragment {

    /**
     * Both are set in onActivityCreated. setupList dereferences rootview and passes activity to
     * the dialogs, so it must run after that point.
     */
    Activity activity;
    View rootview;
    /**
     * Replaced by a fresh list on each setupList call; the adapter is built on that same list
     * object.
     */
    ArrayList<SettingItem> itemsData = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(View view, SettingItem item);
    }

    /**
     * May stay null, in which case setupList's handler drops taps.
     */
    OnItemClickListener mOnItemClickListener;

    public SettingsNavigationFragment() {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing false returns the view without attaching it; the fragment manager adds it to the
        // container itself.
        return inflater.inflate(R.layout.settings_navigation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These are read here rather than in onCreateView because setupList needs both the
        // inflated view and the host activity. buildMenuItems also calls getActivity and resource
        // lookups.
        rootview = getView();
        activity = getActivity();

        setupList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates; visibility does not affect building the list, which happens once per
        // onActivityCreated.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /********************
     * Set up the menu list and the legal links ...
     ********************/
    public void setupList() {
        itemsData = buildMenuItems();

        final RecyclerView recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        SettingsAdapter itemsAdapter = new SettingsAdapter(itemsData);
        recyclerView.setAdapter(itemsAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        itemsAdapter.setListener(new SettingsAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is taken from the tag that bindItem set, rather than looked up by
                // position.
                Object tag = view.getTag();

                // The adapter already sets click listeners only on ITEM rows. This check also
                // requires a set listener and an ITEM-typed tag before forwarding.
                if (mOnItemClickListener != null && tag != null && tag instanceof SettingItem) {
                    SettingItem item = (SettingItem) tag;
                    if(item.getType() == SettingItem.ItemType.ITEM)
                        mOnItemClickListener.onItemClick(view, item);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        // Redraw the list once it has been laid out
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.invalidate();
            }
        });

        TextView privacy = (TextView) rootview.findViewById(R.id.textView_privace);
        // LinkMovementMethod makes link spans in the text respond to taps. The click listener
        // below separately opens a dialog.
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        // Links get a fixed colour, and the underline flag is OR-ed into the existing paint flags
        // so the other flags are kept.
        privacy.setLinkTextColor(0xfff44336);
        privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // underline the words

        TextView termsUse = (TextView) rootview.findViewById(R.id.textView_tremofuse);
        termsUse.setMovementMethod(LinkMovementMethod.getInstance());
        termsUse.setLinkTextColor(0xfff44336);
        termsUse.setPaintFlags(termsUse.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // underline the words

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyDialog privacyPolicy = new PrivacyPolicyDialog();
                // The dialog is shown over the host activity, with null as the second argument.
                privacyPolicy.showPrivacyPolicy(activity, null);
            }
        });
        termsUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsOfUseDialog termsOfUse = new TermsOfUseDialog();
                termsOfUse.showTermsOfUse(activity, null);
            }
        });
    }

    /**
     * Builds the menu from top to bottom: a TITLE row opens each section and its ITEM rows follow.
     * Section titles are upper-cased with the default locale. A title is added even when its
     * feature flags remove every row beneath it. For example, with _SETTING_USERS false the
     * friends title stands alone.
     */
    private ArrayList<SettingItem> buildMenuItems() {

        ArrayList<SettingItem> list = new ArrayList<>();

        /********************
         * Start to build the Menu ...
         ********************/
        list.add(new SettingItem(getString(R.string.setting_menu_Title_General).toUpperCase(), SettingItem.ItemType.TITLE));

        // Each of the three feature flags in this section gates only the single add call right
        // after it.
        if (SettingFeatures._SETTING_USER_PROFILE)
            list.add(new SettingItem(getString(R.string.setting_menu_SDKPrefernces), getResources().getDrawable(R.drawable.icon_setting_device_profile), InterfacePreferencesFragment.class.getName(), SettingItem.ItemType.ITEM, null));

            // Without braces, the if above covers only the previous statement, so this row is
            // added whatever _SETTING_USER_PROFILE is.
            list.add(new SettingItem(getString(R.string.setting_menu_LastActivity), getResources().getDrawable(R.drawable.icon_setting_lastactivities), LastActivityFragment.class.getName(), SettingItem.ItemType.ITEM, null));

        if (SettingFeatures._SETTING_GENERAL)
            list.add(new SettingItem(getString(R.string.setting_menu_General), getResources().getDrawable(R.drawable.icon_setting_profile), SoftwareInfoFragment.class.getName(), SettingItem.ItemType.ITEM, null));

        list.add(new SettingItem(getString(R.string.setting_menu_Title_Friend).toUpperCase(), SettingItem.ItemType.TITLE));

        if (SettingFeatures._SETTING_USERS)
            list.add(new SettingItem(getString(R.string.setting_menu_Friends), getResources().getDrawable(R.drawable.icon_setting_users), UserManagementFragment.class.getName(), SettingItem.ItemType.ITEM, null));

        /********************
         *
         * clouds level
         ********************/
        list.add(new SettingItem(getString(R.string.setting_menu_Title_Cloud).toUpperCase(), SettingItem.ItemType.TITLE));

            // Service rows take their starting state and their listener from their fragment class.
            // Flipping the switch in the list then reaches that listener through
            // SettingItem.setToggle.
            list.add(new SettingItem(getString(R.string.setting_menu_cloud_services), getResources().getDrawable(R.drawable.icon_setting_cloud), CloudServicesFragment.class.getName(), SettingItem.ItemType.ITEM, CloudServicesFragment.getDefaultToggle(), CloudServicesFragment.getToggleListener()));


            // The channel, node and shared-channel screens reuse one fragment class each across
            // sections. Only the AccessCategory stored under "handler" tells these rows apart, and
            // here it is INTERNET_HANDLER for the cloud section.
            list.add(new SettingItem(getString(R.string.setting_menu_cloud_channel), getResources().getDrawable(R.drawable.icon_setting_module_cloud), ChannelsFragment.class.getName(), SettingItem.ItemType.ITEM, null, INTERNET_HANDLER));

            list.add(new SettingItem(getString(R.string.setting_menu_cloud_node), getResources().getDrawable(R.drawable.icon_setting_cloud_node), NodesFragment.class.getName(), SettingItem.ItemType.ITEM, null, INTERNET_HANDLER));

            list.add(new SettingItem(getString(R.string.setting_menu_cloud_shareChannelWithYou), getResources().getDrawable(R.drawable.icon_setting_shared_channels), ChannelFragment.class.getName(), SettingItem.ItemType.ITEM, null, INTERNET_HANDLER));

        /********************
         *
         * Ethernet level
         ********************/
        list.add(new SettingItem(getString(R.string.setting_menu_Title_Ethernet).toUpperCase(), SettingItem.ItemType.TITLE));

            list.add(new SettingItem(getString(R.string.setting_menu_ethernet_Services), getResources().getDrawable(R.drawable.icon_setting_wifi), EthernetServicesFragment.class.getName(), SettingItem.ItemType.ITEM, EthernetServicesFragment.getDefaultToggle(), EthernetServicesFragment.getToggleListener()));

            list.add(new SettingItem(getString(R.string.setting_menu_ethernet_Channels), getResources().getDrawable(R.drawable.icon_setting_module_wifi), ChannelsFragment.class.getName(), SettingItem.ItemType.ITEM, null, ETHERNET_HANDLER));

            list.add(new SettingItem(getString(R.string.setting_menu_ethernet_Nodes), getResources().getDrawable(R.drawable.icon_setting_ethernet_node), NodesFragment.class.getName(), SettingItem.ItemType.ITEM, null, ETHERNET_HANDLER));

            list.add(new SettingItem(getString(R.string.setting_menu_ethernet_ChannelsShareWithYou), getResources().getDrawable(R.drawable.icon_setting_shared_channels), ChannelFragment.class.getName(), SettingItem.ItemType.ITEM, null, ETHERNET_HANDLER));

            /********************
             *
             * Cellular level
             ********************/
            list.add(new SettingItem(getString(R.string.setting_menu_Cellular).toUpperCase(), SettingItem.ItemType.TITLE));

            list.add(new SettingItem(getString(R.string.setting_menu_cellular_Services), getResources().getDrawable(R.drawable.icon_setting_sms), CellularServicesFragment.class.getName(), SettingItem.ItemType.ITEM, CellularServicesFragment.getDefaultToggle(), CellularServicesFragment.getToggleListener()));

            list.add(new SettingItem(getString(R.string.setting_menu_cellular_Channels), getResources().getDrawable(R.drawable.icon_setting_module_sms), ChannelsFragment.class.getName(), SettingItem.ItemType.ITEM, null, CELLULAR_HANDLER));

            list.add(new SettingItem(getString(R.string.setting_menu_cellular_Nodes), getResources().getDrawable(R.drawable.icon_setting_cellular_node), NodesFragment.class.getName(), SettingItem.ItemType.ITEM, null, CELLULAR_HANDLER));

            list.add(new SettingItem(getString(R.string.setting_menu_cellular_ChannelsShareWithYou), getResources().getDrawable(R.drawable.icon_setting_shared_channels), ChannelFragment.class.getName(), SettingItem.ItemType.ITEM, null, CELLULAR_HANDLER));

            /********************
             *
             * Bluetooth level
             ********************/
            list.add(new SettingItem(getString(R.string.setting_menu_Title_Bluetooth).toUpperCase(), SettingItem.ItemType.TITLE));

            // The Bluetooth and hardware sections have services, channels and nodes rows but no
            // shared-channel row.
            list.add(new SettingItem(getString(R.string.setting_menu_bluetooth_Services), getResources().getDrawable(R.drawable.icon_setting_bluetooth), BluetoothServicesFragment.class.getName(), SettingItem.ItemType.ITEM, BluetoothServicesFragment.getDefaultToggle(), BluetoothServicesFragment.getToggleListener()));

            list.add(new SettingItem(getString(R.string.setting_menu_bluetooth_Channels), getResources().getDrawable(R.drawable.icon_setting_module_bluetooth), ChannelsFragment.class.getName(), SettingItem.ItemType.ITEM, null, BLUETOOTH_HANDLER));

            list.add(new SettingItem(getString(R.string.setting_menu_bluetooth_Nodes), getResources().getDrawable(R.drawable.icon_setting_bluetooth_node), NodesFragment.class.getName(), SettingItem.ItemType.ITEM, null, BLUETOOTH_HANDLER));

            /********************
             *
             * Hardware level
             ********************/
            list.add(new SettingItem(getString(R.string.setting_menu_Title_Hardware).toUpperCase(), SettingItem.ItemType.TITLE));

            list.add(new SettingItem(getString(R.string.setting_menu_hardware_Services), getResources().getDrawable(R.drawable.icon_setting_peripheral_usb), HardwareServicesFragment.class.getName(), SettingItem.ItemType.ITEM, HardwareServicesFragment.getDefaultToggle(), HardwareServicesFragment.getToggleListener()));

            list.add(new SettingItem(getString(R.string.setting_menu_hardware_Channels), getResources().getDrawable(R.drawable.icon_setting_module_hardware), ChannelsFragment.class.getName(), SettingItem.ItemType.ITEM, null, HARDWARE_HANDLER));

            list.add(new SettingItem(getString(R.string.setting_menu_hardware_Nodes), getResources().getDrawable(R.drawable.icon_setting_hardware_node), NodesFragment.class.getName(), SettingItem.ItemType.ITEM, null, HARDWARE_HANDLER));


        /********************
         * Show list of available Plugins
         ********************/
        list.add(new SettingItem(getString(R.string.setting_menu_Title_Plugin).toUpperCase(), SettingItem.ItemType.TITLE));
        // Adds one row per entry in PluginManager.PLUGIN_PACKAGES, in iteration order. Each row
        // opens PluginSettingFragment with its package stored under "plugin".
        for (PluginPackage pp : PluginManager.PLUGIN_PACKAGES) {

            PackageManager packageManager = getActivity().getPackageManager();
            // The icon and label come from the plugin package's application info, resolved through
            // the host's package manager.
            Drawable icon = pp.packageInfo.applicationInfo.loadIcon(packageManager);
            // Prefixing "" converts the CharSequence to a String; a null value would become the
            // text "null".
            String name = "" + pp.packageInfo.applicationInfo.loadLabel(packageManager);
            String description = "" + pp.packageInfo.applicationInfo.loadDescription(packageManager);
            int versionCode = pp.packageInfo.versionCode;
            String versionName = pp.packageInfo.versionName;
            list.add(new SettingItem(name, icon, PluginSettingFragment.class.getName(), SettingItem.ItemType.ITEM, null, pp));
        }

        // Always placed after the plugin rows, even when there are none, and leads to the plugin
        // store.
        list.add(new SettingItem(getString(R.string.setting_menu_plugin_AddNewPlugin), getResources().getDrawable(R.drawable.icon_setting_plus), PluginStoreFragment.class.getName(), SettingItem.ItemType.ITEM, null));


        list.add(new SettingItem("".toUpperCase(), SettingItem.ItemType.TITLE));
        // The logout row names no fragment, so getFragmentName returns null to whatever handles
        // its click. It has no toggle and no bundle.
        list.add(new SettingItem(getString(R.string.setting_menu_Logout), AppCompatResources.getDrawable(getContext(), R.drawable.vicon_logout), null, SettingItem.ItemType.ITEM, null));
        // These trailing rows, like the one above logout, are TITLE rows built from an empty
        // string. They use the title layout and never forward clicks.
        list.add(new SettingItem("".toUpperCase(), SettingItem.ItemType.TITLE));
        list.add(new SettingItem("".toUpperCase(), SettingItem.ItemType.TITLE));
        list.add(new SettingItem("".toUpperCase(), SettingItem.ItemType.TITLE));
        list.add(new SettingItem("".toUpperCase(), SettingItem.ItemType.TITLE));

        return list;
    }

}
