/*
 * Maps a MIME type to the icon and label of the first activity that can open it through an
 * ACTION_VIEW intent. Both public methods go through getResolverInfo, which asks the package
 * manager once per MIME type and keeps the answer in a static map shared by all callers.
 */
package velvador.modules.connectivity.gmail.mimtype;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MimTypeHelper {
    static ConcurrentHashMap<String, List<ResolveInfo>> MapMimTypeResolveInfoHelper = new ConcurrentHashMap<>();

    public static Drawable getIcon(Context context, String mimiType) {
        List<ResolveInfo> list = getResolverInfo(context, mimiType);

        // A MIME type that no installed activity handles yields an empty list, so this returns
        // null.
        if (list.size() > 0) {
            ResolveInfo resolveInfo = list.get(0);

            return resolveInfo.loadIcon(context.getPackageManager());
        }

        return null;
    }

    public static String getLabel(Context context, String mimiType) {
        List<ResolveInfo> list = getResolverInfo(context, mimiType);

        if (list.size() > 0) {
            ResolveInfo resolveInfo = list.get(0);

            return resolveInfo.loadLabel(context.getPackageManager()).toString();
        }

        return null;
    }

    private static List<ResolveInfo> getResolverInfo(Context context, String mimiType) {
        List<ResolveInfo> list;

        // Empty lists are cached too, so an unhandled type is not queried again. A null key makes
        // ConcurrentHashMap throw NullPointerException.
        if (MapMimTypeResolveInfoHelper.containsKey(mimiType)) {
            return MapMimTypeResolveInfoHelper.get(mimiType);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(mimiType);

        list = context.getPackageManager().queryIntentActivities(intent, 0);

        MapMimTypeResolveInfoHelper.put(mimiType, list);

        return list;
    }
}
