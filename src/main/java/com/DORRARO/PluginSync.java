/*
 * Deprecated; mirrors a full plugin list into the database keyed by package. Each given plugin is
 * inserted, or updated under the stored id, and then stored plugins whose package is absent from
 * the list are deleted.
 */
package com.DORRARO;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.DORRARO.plugins.DBPlugin;

import java.util.List;

@Deprecated
public class PluginSync {
    static Handler mainHandler;

    static {
        Looper looper = Looper.myLooper();
        looper = Looper.getMainLooper();
        mainHandler = new Handler(looper);
    }

    public static void syncPlugins(AppDatabase db, List<DBPlugin> new_plugins) {

        // Example: with p1, p2 and p3 stored and p1, p4 given, p1 is updated, p4 inserted, then p2
        // and p3 are deleted.
        String[] pluginsPackages = new String[new_plugins.size()];
        int index = 0;
        for(DBPlugin dbPlugin : new_plugins){
            pluginsPackages[index++] = dbPlugin.Package;
            DBPlugin old = db.getPluginDao().findByPackage(dbPlugin.Package);
            if (old == null) {
                db.getPluginDao().insert(dbPlugin);
            } else {
                dbPlugin.setId(old.getId());
                db.getPluginDao().update(dbPlugin);
            }
        }

        // Plugins stored in the database but missing from the given list are deleted
        List<DBPlugin> pluginsNotIn = db.getPluginDao().findByPackageNotIn(pluginsPackages);
        DBPlugin[] plugins = new DBPlugin[pluginsNotIn.size()];
        // The exact-size array makes toArray fill and return it, matching delete's array
        // parameter.
        db.getPluginDao().delete(pluginsNotIn.toArray(plugins));
        Log.e("Plugins not match", "" + pluginsNotIn.size());
    }
}
