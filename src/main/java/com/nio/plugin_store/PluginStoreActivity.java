/*
 * Hosts the plugin store screen. It reads an api_key from the launching intent, builds the
 * PluginStoreConfig that owns the download queue, asks for external storage access and places a
 * PluginStoreFragment in the container view. The activity implements Task, so a fragment can call
 * run() to close the store through onBackPressed() and its exit animation. The refresh menu action
 * goes to whatever fragment sits in the container, but only if it extends BaseStoreFragment.
 */
package com.nio.plugin_store;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.DORRARO.plugins.DBPlugin;
import com.com.database_test_room.Task;
import com.nio.core.plugin.PluginManager;
import com.nio.core.plugin.core.PluginPackage;
import com.nio.plugin_store.base.BaseStoreFragment;
import com.nio.plugin_store.home.PluginStoreFragment;
import com.ui.gradient.SystemBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class PluginStoreActivity extends FragmentActivity implements Task {
    public static HashMap<String, PluginPackage> Map_Packagename_vs_DLPluginPackage = new HashMap<>();
    static ConcurrentHashMap<Integer, DBPlugin> Map_QueryID_PluginInfo = new ConcurrentHashMap<>();
    private static ArrayList<PluginManager.PluginItem> mPluginItems = new ArrayList<>();
    PluginStoreConfig mPluginServer;
    private CharSequence mTitle;
    private String api_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SystemBarHelper.setNavigationBarColor(this, getResources().getColor(R.color.main_app_color_navigationBarColor_pluginstore), true);
        Bundle extras = getIntent().getExtras();
        api_key = extras.getString("api_key");
        if (api_key == null) {
            finishAffinity();
        }
        setContentView(R.layout.activity_plugin_store);
        requestStoragePermissions();
        // The constructor also registers this config as PluginStoreConfig.getInstance(), which
        // PluginStoreFragment checks before building its own.
        mPluginServer = new PluginStoreConfig(this.getApplicationContext(), api_key);
        mTitle = getTitle();
        // The key travels in the fragment's arguments, so it is still there when the framework
        // re-creates the fragment.
        PluginStoreFragment resultFragment = PluginStoreFragment.newInstance(api_key);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, resultFragment, "result fragment");
        // commitAllowingStateLoss commits even after state has been saved, at the cost of the
        // transaction possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            Fragment theFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            // With an empty container or any other fragment type nothing is refreshed, but the
            // item is still reported as handled.
            if (theFragment != null && theFragment instanceof BaseStoreFragment) {
                ((BaseStoreFragment) theFragment).refresh();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void run() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow the finish that the super call triggers, so the exit uses the top and bottom
        // slide animations instead of the default ones.
        overridePendingTransition(R.anim.activity_entry_from_top, R.anim.activity_leave_from_bottom);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks for read and write storage in one dialog when read access is missing; when the system
     * says a rationale should be shown, nothing is requested here.
     */
    public void requestStoragePermissions() {
        // Request storage access unless a rationale should be shown first.
        if (ContextCompat.checkSelfPermission(PluginStoreActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(PluginStoreActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions
                    (PluginStoreActivity.this,
                            new String[]{Manifest.permission.
                                    READ_EXTERNAL_STORAGE, Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE},
                            601);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        switch (requestCode) {
            // 601 matches the request code passed in requestStoragePermissions; any other code
            // falls through the switch with no action.
            case 601: {
// If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // grantResults[0] holds the read permission's result, because read was listed
                    // first in the request.
                    int REQUEST_READ_STORAGE = grantResults[0];
                }
                return;
            }
        }
    }
}
