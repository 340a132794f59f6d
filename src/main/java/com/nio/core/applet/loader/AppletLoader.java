/*
 * Turns an applet file into modules on an AppletRuntime. loadApplet reads the file with
 * AppletFormatReader, passing the Uri path as the sdcard argument and no password. loadModules
 * then resets the runtime's format, module map and connector map, and fills them from the parsed
 * format.
 */
package com.nio.core.applet.loader;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.nio.core.applet.AppletRuntime;
import com.nio.core.applet.format.AppletFormat;
import com.nio.core.applet.format.AppletFormatReader;
import com.nio.core.loger.LogCategory;
import com.nio.core.loger.LogRecord;
import com.nio.core.module2.ModuleLoader;
import com.nio.core.module.empty.EmptyModule;
import com.nio.xcore.module.format.ModuleFormat;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class AppletLoader {

    private static final String TAG_LOG = AppletLoader.class.getSimpleName();


    public static Boolean loadApplet(AppletRuntime appletRuntime, Uri uri, Context context) {
        AppletFormat appletFormat = AppletFormatReader.readApplet(context, uri, uri.getPath(), null);
        return loadModules(appletRuntime, appletFormat, context);
    }


    /**
     * Runtime fields are reset before the null check, so a failed read leaves a null format and
     * empty maps and returns false. Otherwise the method returns true, even if some modules
     * failed.
     */
    public static Boolean loadModules(AppletRuntime appletRuntime, AppletFormat mAppletFormat, Context context) {

        appletRuntime.mAppletFormat = mAppletFormat;
        appletRuntime.map_modules = new SparseArray<>();
        appletRuntime.map_connectors = new ConcurrentHashMap<>();

        if (mAppletFormat == null)
            return false;


        ArrayList<ModuleFormat> module_list = mAppletFormat.getModuleFormats();

        for (ModuleFormat moduleFormat : module_list) {

            Integer UID = moduleFormat.getUID();

            ModuleLoader.ModuleResult result = ModuleLoader.createModule(mAppletFormat, moduleFormat, context, mAppletFormat.getConnectors());

            // A null result or module is logged and skipped, so that UID gets no entry in
            // map_modules.
            if (result == null || result.module == null)
                Log.e(TAG_LOG, "Critical error in load module! Data set: " + moduleFormat);
            else {

                // A module that reports failure, or is an EmptyModule, is still stored under its
                // UID. It is also recorded as an unfound class and reported to the listener, if
                // one is set.
                if (!result.success || result.module instanceof EmptyModule) {
                    Log.e(TAG_LOG, "Error occur when get instance of class! Data set:" + moduleFormat);
                    appletRuntime.addUnfoundClass(moduleFormat);
                    if (appletRuntime.mAppletStatusListener != null)
                        appletRuntime.mAppletStatusListener.onError(1, new Throwable("Can't load module.  module= " + moduleFormat.class_name
                                + "   uid= " + moduleFormat.uid + "   version= " + moduleFormat.version));
                }

                // SparseArray.put replaces existing keys, so when two modules share a UID the
                // later one in the list is kept.
                appletRuntime.map_modules.put(UID, result.module);
            }

        }


        LogRecord.debug(LogCategory.CORE, TAG_LOG, "objects_in_SparsArray :" + appletRuntime.map_modules.toString() + "   size:" + appletRuntime.map_modules.size());

        // The runtime takes the format's own connector map, the same one passed to each
        // createModule call, in place of the empty map created above.
        appletRuntime.map_connectors = mAppletFormat.getConnectors();

        return true;
    }


}
