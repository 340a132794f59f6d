/*
 * Gathers dex files to scan and maps each one to the context's class loader. It opens every .apk
 * file in the directory that holds the app's own APK, including that APK itself, but only when the
 * directory has more than one file. It then adds each path that PluginPathHelper returns. The
 * first IOException or missing-package error stops collection and returns what has been gathered
 * so far.
 */
package com.nio.core.plugin.dex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 收集dex文件
 * 
 */
public class DexFileCollector {
	private static final String TAG_LOG = DexFileCollector.class.getSimpleName();

	/**
	 * Cuts the path at its last separator, ignoring a trailing one. For example,
	 * "/data/app/x/base.apk" gives "/data/app/x", and "/a/b/" searches from the 'b' and gives
	 * "/a".
	 */
	private static String parentPath(String path) {
		boolean endsWithSlash = path.endsWith(File.separator);
		String parentPath = path
				.substring(
						0,
						path.lastIndexOf(
								File.separatorChar,
								endsWithSlash ? path.length() - 2 : path
										.length() - 1));
		return parentPath;
	}

	public static HashMap<DexFile, ClassLoader> collectDexFiles(
			Context context) {

		HashMap<DexFile, ClassLoader> dexFiles = new HashMap<DexFile, ClassLoader>();

		try {
			PackageManager manager = context.getPackageManager();
			String packageName = context.getPackageName();

			ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
			String apkPath = appInfo.sourceDir;
			Log.i(TAG_LOG, "path_apk_main:" + apkPath);

			File apkDir = new File(parentPath(apkPath));
			File[] files = apkDir.listFiles();
			if (files != null) {
				Log.i(TAG_LOG, "all apk files:" + files.length);
				if (files.length > 1) {
					for (File pluginApk : files) {
						if (pluginApk.isFile()
								&& pluginApk.getName().endsWith(".apk")) {
							ClassLoader classLoaderForPlugin = context
									.getClassLoader();
							DexFile dexFileForPlugin = new DexFile(pluginApk);
							dexFiles.put(dexFileForPlugin, classLoaderForPlugin);
						}
					}
				}
			}

			// Every plugin path is mapped to the same context class loader as the APKs found
			// above.
			List<String> pathList = PluginPathHelper.getPluginApkPaths(context.getApplicationContext());
			for (String apkPathtmp : pathList) {
				ClassLoader classLoaderForPlugin = context
						.getClassLoader();
				DexFile dexFileForPlugin = new DexFile(apkPathtmp);
				dexFiles.put(dexFileForPlugin, classLoaderForPlugin);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return dexFiles;
	}

}
