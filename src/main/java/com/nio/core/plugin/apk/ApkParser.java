/*
 * Reads activity and service entries from an APK file that is not installed, and returns null when
 * the package manager throws or cannot parse the archive.
 */
package com.nio.core.plugin.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkParser {
	public static PackageInfo getArchivePackageInfo(Context context,
			String apkFilePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageArchiveInfo(apkFilePath,
					PackageManager.GET_ACTIVITIES
							| PackageManager.GET_SERVICES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

}
