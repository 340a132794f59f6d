package com.nio.core.plugin.dex;

import android.content.Context;

import com.nio.core.CoreConfig;
import com.nio.core.plugin.PluginManager;
import com.nio.core.plugin.core.PluginPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The apk paths of the plugins that PluginManager has loaded from CoreConfig.PATH_LOAD_PLUGIN.
 */
public class PluginPathHelper {

	public static List<String> getPluginApkPaths(Context context) {
		List<String> paths = new ArrayList<>();
		for (PluginPackage plugin : PluginManager.PLUGIN_PACKAGES) {
			if (plugin.packageInfo != null && plugin.packageInfo.applicationInfo != null
					&& plugin.packageInfo.applicationInfo.sourceDir != null) {
				paths.add(plugin.packageInfo.applicationInfo.sourceDir);
			} else if (plugin.packageName != null) {
				paths.add(CoreConfig.PATH_LOAD_PLUGIN + plugin.packageName + ".apk");
			}
		}
		return paths;
	}
}
