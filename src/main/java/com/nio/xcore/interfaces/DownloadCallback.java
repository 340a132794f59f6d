/*
 * Reports a finished download with its manager, id and file Uri.
 */
package com.nio.xcore.interfaces;

import android.app.DownloadManager;
import android.net.Uri;

public interface DownloadCallback {
    void onCompleted(DownloadManager downloadManager, long downloadId, Uri fileUri);
}
