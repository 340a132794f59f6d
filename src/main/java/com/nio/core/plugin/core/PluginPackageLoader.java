package com.nio.core.plugin.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.nio.core.plugin.apk.ApkParser;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

/**
 * Loads a plugin apk that is not installed: its classes through a DexClassLoader whose parent is
 * the host's loader, its resources through an AssetManager on the apk, and its native libraries
 * into the app's private folder. A package is loaded once per path.
 */
public class PluginPackageLoader {
	private static final String TAG_LOG = PluginPackageLoader.class.getSimpleName();

	private static volatile PluginPackageLoader sInstance;

	private final Context mContext;
	private final ConcurrentHashMap<String, PluginPackage> mPackages = new ConcurrentHashMap<>();

	private PluginPackageLoader(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static PluginPackageLoader getInstance(Context context) {
		if (sInstance == null) {
			synchronized (PluginPackageLoader.class) {
				if (sInstance == null)
					sInstance = new PluginPackageLoader(context);
			}
		}
		return sInstance;
	}

	/**
	 * Returns null when the file is missing or is not a readable apk.
	 */
	public PluginPackage loadPackage(String apkPath) {
		PluginPackage loaded = mPackages.get(apkPath);
		if (loaded != null)
			return loaded;
		if (apkPath == null || !new File(apkPath).isFile())
			return null;
		PackageInfo packageInfo = ApkParser.getArchivePackageInfo(mContext, apkPath);
		if (packageInfo == null)
			return null;
		try {
			File dexOutDir = mContext.getDir("plugin_dex", Context.MODE_PRIVATE);
			File libDir = mContext.getDir("plugin_lib", Context.MODE_PRIVATE);
			NativeLibInstaller.getInstance().copySoLibs(mContext, apkPath, libDir.getAbsolutePath());
			DexClassLoader classLoader = new DexClassLoader(apkPath, dexOutDir.getAbsolutePath(),
					libDir.getAbsolutePath(), mContext.getClassLoader());
			Resources resources = createResources(apkPath);
			if (resources == null)
				return null;
			PluginPackage pluginPackage = new PluginPackage(classLoader, resources, packageInfo, new DexFile(apkPath));
			mPackages.put(apkPath, pluginPackage);
			return pluginPackage;
		} catch (Exception e) {
			Log.e(TAG_LOG, "loadPackage > " + apkPath, e);
			return null;
		}
	}

	private Resources createResources(String apkPath) {
		try {
			AssetManager assetManager = AssetManager.class.newInstance();
			Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
			addAssetPath.invoke(assetManager, apkPath);
			Resources host = mContext.getResources();
			return new Resources(assetManager, host.getDisplayMetrics(), host.getConfiguration());
		} catch (Exception e) {
			Log.e(TAG_LOG, "createResources > " + apkPath, e);
			return null;
		}
	}
}
