/*
 * Holds a plugin APK's loaded state: its class loader, resources, asset manager, dex file and
 * package info. It takes the package name and the first declared activity as the default.
 * Parceling carries only the package name, the default activity and the package info. A copy
 * rebuilt from a parcel therefore has null loader, resources, assets and dex file.
 */
package com.nio.core.plugin.core;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

/**
 * 加载到内存中的宿主程序复本，相当于一个Application
 * 
 */
public class PluginPackage implements Parcelable{
	public DexClassLoader classLoader;
	public AssetManager assetManager;
	public Resources resources;
	public String packageName;
	public String defaultActivity;
	public PackageInfo packageInfo;
	public DexFile mDexFile;

	public PluginPackage(DexClassLoader classLoader, Resources resources,
			PackageInfo packageInfo, DexFile dexFile) {
		this.packageName = packageInfo.packageName;
		this.classLoader = classLoader;
		this.assetManager = resources.getAssets();
		this.resources = resources;
		this.packageInfo = packageInfo;
		this.mDexFile = dexFile;
		defaultActivity = findDefaultActivity();
	}

	/**
	 * The first activity in the package info is treated as the default. With no activities, it
	 * returns an empty string.
	 */
	private String findDefaultActivity() {
		if (packageInfo.activities != null && packageInfo.activities.length > 0) {
			return packageInfo.activities[0].name;
		} else {
			return "";
		}
	}

	 /**
	  * Reads fields in the same order writeToParcel writes them, and changing either order breaks
	  * the other.
	  */
	 protected PluginPackage(Parcel in) {
		 packageName = in.readString();
		 defaultActivity = in.readString();
		 packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
	 }
	
	 @Override
	 public void writeToParcel(Parcel dest, int flags) {
		 dest.writeString(packageName);
		 dest.writeString(defaultActivity);
		 dest.writeParcelable(packageInfo, flags);
	 }
	
	 @Override
	 public int describeContents() {
		 return 0;
	 }
	
	 public static final Creator<PluginPackage> CREATOR = new Creator<PluginPackage>() {
		 @Override
		 public PluginPackage createFromParcel(Parcel in) {
			 return new PluginPackage(in);
		 }
	
		 @Override
		 public PluginPackage[] newArray(int size) {
			 return new PluginPackage[size];
		 }
	 };

}
