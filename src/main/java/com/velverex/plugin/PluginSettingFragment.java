/*
 * Shows an installed plugin's icon on a settings screen. onCreate reads the plugin from the
 * fragment arguments, onCreateRootView inflates the layout into mRootView, and onViewReady calls
 * showPluginInfo. showPluginInfo loads the plugin's icon through the PackageManager and appends it
 * to the layout's container. Hover and click callbacks do nothing.
 */
package com.velverex.plugin;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nio.core.plugin.core.PluginPackage;
import com.velvador.setting.R;
import com.velverex.fragment.BaseSettingFragment;

public class PluginSettingFragment extends BaseSettingFragment implements View.OnClickListener, View.OnHoverListener {

    /**
     * Read from the "plugin" argument; when it is null, showPluginInfo returns and the screen
     * stays empty.
     */
    PluginPackage plugin;

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited mRootView field, which showPluginInfo later searches for the
        // container.
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_setting_plugin, null);
        return mRootView;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        showPluginInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects a Parcelable stored under the key "plugin" in the arguments bundle.
        plugin = (PluginPackage) getArguments().getParcelable("plugin");
    }

    private void showPluginInfo() {
        if (plugin == null)
            return;
        LinearLayout lay_container = (LinearLayout) mRootView.findViewById(R.id.lay_container);

        // Uses getActivity, so this only works while the fragment is attached.
        PackageManager pm = getActivity().getPackageManager();
        Drawable icon = plugin.packageInfo.applicationInfo.loadIcon(pm);
        String label = "" + plugin.packageInfo.applicationInfo.loadLabel(pm);
        String des = "" + plugin.packageInfo.applicationInfo.loadDescription(pm);
        int version = plugin.packageInfo.versionCode;
        String versionName = plugin.packageInfo.versionName;

        // Only the icon is put on screen, and a new ImageView is appended on every call, so
        // running this twice shows two icons.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(icon);
        lay_container.addView(imageView);
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        // Returning false leaves the hover event unconsumed, so the view's default handling still
        // runs.
        return false;
    }

    @Override
    protected void onActivityAttached(Activity activity) {

    }


    @Override
    public void onClick(View v) {
    }

}
