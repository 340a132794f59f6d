/*
 * Copies the native libraries in an APK that match the device's CPU ABI into a target directory,
 * one pooled task per library. copySoLibs reads the first line of /proc/cpuinfo and maps it to an
 * ABI folder name. It then scans the APK's zip entries and skips any library whose stored entry
 * time matches and whose output file exists. Each remaining entry gets a SoFileCopier. After a
 * copy succeeds, the copier records the entry time in shared preferences, and the next copySoLibs
 * call reads it back. The single shared instance and its cached thread pool are reused across
 * calls.
 */
package com.nio.core.plugin.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 安装apk中的so文件到指定的so目录
 * 
 */
public final class NativeLibInstaller {
	private static final String TAG_LOG = NativeLibInstaller.class.getSimpleName();
	private static NativeLibInstaller sInstance = new NativeLibInstaller();
	private ExecutorService mSoExecutor = Executors.newCachedThreadPool();

	private static String sNativeLibDir = "";
	
	/* package */static String getNativeLibDir() {
		return sNativeLibDir;
	}

	private NativeLibInstaller() {
	}

	/**
	 * Only the first line of /proc/cpuinfo is read. It is split once on a colon and the whitespace
	 * after it, so "Processor : ARMv7 rev 1" yields "ARMv7 rev 1". A line with no such separator,
	 * or a failure to read, returns null.
	 */
	private String readCpuModel() {
		FileReader fileReader = null;
		try {
			fileReader = new FileReader("/proc/cpuinfo");
			BufferedReader reader = new BufferedReader(fileReader);
			String line = reader.readLine();
			reader.close();
			String[] info = line.split(":\\s+", 2);
			if (info.length >= 2) {
				return info[1];
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The order of the checks matters: "mips64" and "x86-64" are tested before "mips" and "x86",
	 * which they contain. For example, "ARMv7 rev 1" lowercased contains "arm" and maps to
	 * "armeabi". A null or unknown model also falls back to "armeabi".
	 */
	private String resolveAbi(String cpuModel) {
		String abi = null;
		if (cpuModel == null) {
			abi = "armeabi";
		} else if (cpuModel.toLowerCase().contains("aarch64")) {
			abi = "arm64-v8a";
		} else if (cpuModel.toLowerCase().contains("mips64")) {
			abi = "mips64";
		} else if (cpuModel.toLowerCase().contains("x86-64")) {
			abi = "x86_64";
		} else if (cpuModel.toLowerCase().contains("arm")) {
			abi = "armeabi";
		} else if (cpuModel.toLowerCase().contains("x86")) {
			abi = "x86";
		} else if (cpuModel.toLowerCase().contains("mips")) {
			abi = "mips";
		} else {
			abi = "armeabi";
		}
		return abi;
	}

	/**
	 * Blocks the caller until every submitted copy finishes or a wait times out. IO, timeout and
	 * task failures are printed rather than thrown, so the method always returns normally.
	 */
	public void copySoLibs(Context context, String srcApk,
			String dstLibNativeDir) {
		List<Future<?>> futures = new ArrayList<Future<?>>();

		final String cpuName = this.readCpuModel();
		Log.v(TAG_LOG, "cpuName = " + cpuName);
		final String cpuArchitect = this.resolveAbi(cpuName);

		// Each copier is given its own target directory. This value is shared by all callers and
		// is read through getNativeLibDir.
		sNativeLibDir = dstLibNativeDir;
		Log.d(TAG_LOG, "cpuArchitect: " + cpuArchitect);

		long startTime = System.currentTimeMillis();

		try {
			final ZipFile zipObj = new ZipFile(srcApk);
			final Enumeration<? extends ZipEntry> zipEnum = zipObj.entries();
			while (zipEnum.hasMoreElements()) {
				final ZipEntry zipEntry = zipEnum.nextElement();
				if (zipEntry.isDirectory()) {
					continue;
				}
				String zipEntryName = zipEntry.getName();
				if (zipEntryName.endsWith(".so")) {
					// The trailing slash keeps ABI folders apart: with "armeabi",
					// "lib/armeabi/libx.so" matches but "lib/armeabi-v7a/libx.so" does not.
					if (zipEntryName.contains(cpuArchitect + "/")) {
						Log.v(TAG_LOG, "zipEntryName = " + zipEntryName);
						long zipEntryModifyTime = zipEntry.getTime();
						// Stored times are keyed by the full entry name, and a missing key reads
						// as 0, so a library not seen before is copied.
						long lastModifyTime = getLastModified(context,
								zipEntryName);
						String soFileName = zipEntryName.substring(zipEntryName.lastIndexOf("/") + 1);
						if (zipEntryModifyTime == lastModifyTime
								&& new File(dstLibNativeDir, soFileName).exists()) {
							Log.d(TAG_LOG,
									"skip copying, the so lib is exist and not change: "
											+ zipEntryName);
						} else {
							SoFileCopier soFileCopier = new SoFileCopier(
									context, zipObj, zipEntry, zipEntryModifyTime);
							soFileCopier.mNativeLibDir = dstLibNativeDir;
							futures.add(mSoExecutor.submit(soFileCopier));
						}
					}
				}
			}
			// Each future is waited on for up to 60 seconds in turn. The zip is closed only after
			// this loop, because the copiers still read their entries from it.
			try {
				for (Future<?> f : futures) {
					f.get(60, TimeUnit.SECONDS);
				}

				Log.v(TAG_LOG, "TERMINATION EXECUTOR > "
						+ mSoExecutor.isShutdown());

				zipObj.close();

			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		long endTime = System.currentTimeMillis();

		Log.d(TAG_LOG, "### copy so time : " + (endTime - startTime) + " ms");
	}

	public static NativeLibInstaller getInstance() {
		return sInstance;
	}

	/**
	 * An inner class, so run can reach the outer class's saveLastModified and TAG_LOG. Its
	 * mNativeLibDir is set by copySoLibs after construction and before submission.
	 */
	private class SoFileCopier implements Runnable {
		private Context mContext;
		private ZipFile mZipFile;
		private ZipEntry mZipEntry;
		private String mSoFileName;
		private long mLastModifyTime;
		private String mNativeLibDir;

		SoFileCopier(Context context, ZipFile zipFile, ZipEntry zipEntry, long lastModifyTime) {
			mZipFile = zipFile;
			mContext = context;
			mZipEntry = zipEntry;
			mSoFileName = fileNameOf(mZipEntry.getName());
			mLastModifyTime = lastModifyTime;
		}

		private String fileNameOf(String path) {
			int index = path.lastIndexOf("/");
			return path.substring(index + 1);
		}

		/**
		 * The output file is overwritten. The nested finally closes the output stream even when
		 * closing the input stream throws.
		 */
		private void copyToNativeDir() throws IOException {
			InputStream is = mZipFile.getInputStream(mZipEntry);
			OutputStream os = null;
			try {
				os = new FileOutputStream(new File(mNativeLibDir, mSoFileName));
				copyStream(is, os);
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} finally {
					if (os != null) {
						os.close();
					}
				}
			}
		}
		

		/**
	     * copy the input Stream to the output stream.
	     *
	     * the buffer size is inputStream.available(), or 1024 when that is not positive.
	     *
	     * @param in  inputStream.
	     * @param out the out.
	     * @throws IOException IOException when the operation is IO exception
	     */
	    public void copyStream(InputStream in
	        , OutputStream out) throws IOException {

	        // nothing to copy without both streams
	        if (in == null || out == null){
	            return;
	        }

	        BufferedInputStream bin = new BufferedInputStream(in);
	        BufferedOutputStream bout = new BufferedOutputStream(out);

	        int bufferSize = bufferSize(bin);
	        byte[] buf  = new byte[bufferSize];

	        int len;
	        // Reads in chunks of the buffer size until end of stream. Only the bytes actually read
	        // are written, so a short final chunk is not padded.
	        while ((len = bin.read(buf, 0,bufferSize)) != -1){
	            bout.write(buf, 0, len);
	        }

	        bout.flush();
	        bout.close();

	        bin.close();
	    }
	    
	    private int bufferSize(InputStream in) throws IOException {
	        int size;

	        if (in == null){
	            size = 0;
	        }else {
	            size = in.available();
	        }

	        if (size <= 0){
	            size = 1024;
	        }

	        return size;
	    }

		/**
		 * The entry time is saved only after the copy succeeds. A failed copy therefore leaves the
		 * old stored time, and the next copySoLibs call tries again.
		 */
		@Override
		public void run() {
			try {
				copyToNativeDir();
				saveLastModified(mContext, mZipEntry.getName(), mLastModifyTime);
				Log.d(TAG_LOG, "copy so lib success: " + mZipEntry.getName());
			} catch (IOException e) {
				Log.e(TAG_LOG, "copy so lib failed: " + e.toString());
				e.printStackTrace();
			}
		}

	}

	/**
	 * Writes to the "dynamic_load_configs" preferences in multi-process mode. apply() commits in
	 * the background and does not report failure.
	 */
	@TargetApi(11)
	private static void saveLastModified(Context context, String soLibName,
			long modifyTime) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dynamic_load_configs", Context.MODE_MULTI_PROCESS);
		prefs.edit().putLong(soLibName, modifyTime).apply();
	}

	@TargetApi(11)
	private static long getLastModified(Context context, String soLibName) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dynamic_load_configs", Context.MODE_MULTI_PROCESS);
		return prefs.getLong(soLibName, 0);
	}
}
