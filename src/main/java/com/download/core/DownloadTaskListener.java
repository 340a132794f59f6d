package com.download.core;

/**
 * What a download reports. Every call arrives on the main thread.
 */
public interface DownloadTaskListener {
    void onProgress(DownloadTask task, long downloadOffset, long downloadedBytes, int progress);

    void onError(DownloadTask task, int statusCode, String responseString);

    void onCompleted(DownloadTask task);
}
