/*
 * Walks every class name in one dex file and passes matching classes to subclass callbacks.
 * Subclasses filter in two steps: first by entry name, then by the class loaded through the given
 * loader. scan reads the loader and dex file through the public getters, so a subclass can
 * override them.
 */
package com.nio.core.plugin.dex;

import android.util.Log;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Dex文件扫描器，扫描一个指定的dex文件，回调给目标类
 * 
 */
public abstract class DexScanner {
	private static final String TAG_LOG = DexScanner.class.getSimpleName();
	private ClassLoader mClassLoader;
	private DexFile mDexFile;

	/**
	 * 
	 * @param loader
	 *            ClassLoader
	 * @param dexFile
	 *            Dex文件
	 */
	public DexScanner(ClassLoader loader, DexFile dexFile) {
		this.mClassLoader = loader;
		this.mDexFile = dexFile;
	}
	
	/**
	 * A null dex file makes the scan a no-op. Names rejected by isTargetEntry are never loaded. A
	 * ClassNotFoundException from loading stops the scan and propagates, so classes after it are
	 * skipped.
	 */
	public void scan() throws IOException, ClassNotFoundException, NoSuchMethodException {
		long startTime = System.currentTimeMillis();
		
		ClassLoader finalClassLoader = getClassLoader();
		DexFile dexFile = getDexFile();
		if (dexFile == null) {
			return;
		}
		Enumeration<String> entries = dexFile.entries();
		while (entries.hasMoreElements()) {
			String entryName = entries.nextElement();
			if (isTargetEntry(entryName)) {
				Log.d(TAG_LOG, "dexFile.loadClass 1");
				Class<?> entryClass = finalClassLoader.loadClass(entryName);
				Log.d(TAG_LOG, "dexFile.loadClass 2");
				if (isTargetClass(entryClass)) {
					onClassFound(entryClass);
				}
			}
		}

		long scanCost = System.currentTimeMillis() - startTime;
		Log.d(TAG_LOG, "scan() cost " + scanCost + "ms");
	}

	protected abstract boolean isTargetEntry(String entry);

	protected abstract boolean isTargetClass(Class<?> clazz);

	protected abstract void onClassFound(Class<?> clazz);

	/**
	 * 获得ClassLoader
	 * 
	 * @return ClassLoader
	 */
	public ClassLoader getClassLoader() {
		return this.mClassLoader;
	}

	/**
	 * 获得Dex文件
	 * 
	 * @return DexFile
	 */
	public DexFile getDexFile() {
		return this.mDexFile;
	}
}
