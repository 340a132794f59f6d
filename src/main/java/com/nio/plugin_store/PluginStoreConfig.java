/*
 * Holds plugin store settings and a download queue. Static fields give the remote repository base
 * and the local folders, and each instance wraps a DownloadManager with one shared retry policy.
 * Every constructor call replaces the static current_instance, so getInstance() returns the most
 * recently built config, or null before any. Both download methods build the remote URL by
 * appending the plugin's Path to the repository base. They differ in destination and tag prefix:
 * enqueueDownload saves to the cache folder under the URL's file name, and downloadPlugin saves to
 * CoreConfig's plugin load folder as package name plus ".apk".
 */
package com.nio.plugin_store;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.DORRARO.plugins.DBPlugin;
import com.download.core.DownloadTaskListener;
import com.lib.download.DefaultRetryPolicy;
import com.lib.download.DownloadManager;
import com.lib.download.DownloadRequest;
import com.lib.download.DownloadStatusListener;
import com.lib.download.RetryPolicy;
import com.nio.core.CoreConfig;

import java.io.File;

public class PluginStoreConfig {
    public static String URL_BASE_PLUGIN_REPOSETORY = "https://plugins.example/app/";
    /**
     * Resolved once at class load from the primary external storage directory; the trailing slash
     * lets file names be appended directly.
     */
    public static String PATH_DynamicLoadHost = Environment.getExternalStorageDirectory() + "/DynamicLoadHost/";
    /**
     * Same folder as PATH_DynamicLoadHost; enqueueDownload appends a file name to it.
     */
    public static String PATH_DOWNLOAD_CATCH = PATH_DynamicLoadHost;
    static PluginStoreConfig current_instance;
    Context context;
    private DownloadManager downloadManager;
    RetryPolicy retryPolicy;

    public static PluginStoreConfig getInstance() {
        return current_instance;
    }

    String api_key = "";

    public PluginStoreConfig(Context context, String api_key) {
        this.api_key = api_key;
        downloadManager = new DownloadManager(4);
        retryPolicy = new DefaultRetryPolicy();
        this.context = context;
        // The last constructed instance wins; both the activity and PluginStoreFragment may
        // construct one.
        current_instance = this;
    }

    public int enqueueDownload(String fileName, DBPlugin dbPlugin, DownloadStatusListener downloadStatusListener) {
        // Returns -1 instead of a download id when no plugin is given; otherwise returns the id
        // from downloadManager.add.
        if (dbPlugin == null)
            return -1;
        // Example: a Path of "x/a.apk" yields the repository base followed by "x/a.apk".
        Uri downloadUri = Uri.parse(URL_BASE_PLUGIN_REPOSETORY + dbPlugin.Path);
        // For an http or https URL, getFileName takes the text after the last slash, so the
        // example saves to PATH_DOWNLOAD_CATCH + "a.apk"; the destination is a plain path string
        // parsed as a Uri.
        Uri destinationUri = Uri.parse(PATH_DOWNLOAD_CATCH + getFileName(downloadUri));
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setDestinationUri
                (destinationUri).setPriority(DownloadRequest
                .Priority.HIGH).setRetryPolicy(retryPolicy).setTag("Download_" + fileName).setStatusListener(downloadStatusListener);
        return downloadManager.add(downloadRequest);
    }

    /**
     * Installs the plugin: its file goes into the folder plugins load from, named by its package
     * (as PluginPathHelper finds it), and the app loads it at its next start.
     */
    public int downloadPlugin(String fileName, DBPlugin dbPlugin, DownloadTaskListener downloadTaskListener) {
        if (dbPlugin == null)
            return -1;
        Uri downloadUri = Uri.parse(URL_BASE_PLUGIN_REPOSETORY + dbPlugin.Path);
        // Example: Package "com.x" is saved as "com.x.apk" inside CoreConfig.PATH_LOAD_PLUGIN,
        // wrapped as a file Uri.
        Uri destinationUri = Uri.fromFile(new File(CoreConfig.PATH_LOAD_PLUGIN, dbPlugin.Package + ".apk"));
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setDestinationUri(destinationUri)
                .setPriority(DownloadRequest.Priority.HIGH).setRetryPolicy(retryPolicy).setTag("Plugin_" + fileName).setStatusListener(downloadTaskListener);
        return downloadManager.add(downloadRequest);
    }

    /**
     * For content URIs it uses the provider's display name; otherwise, or when that lookup gives
     * nothing, it uses the text after the last slash of the path.
     */
    public String getFileName(Uri Uri) {
        String result = null;
        if (Uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(Uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                // Runs in finally, so the cursor is closed even when reading the name throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = Uri.getPath();
            // When there is no slash, the whole path is kept as the name.
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }
}
