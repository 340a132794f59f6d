package com.lib.download;

import android.net.Uri;

import com.download.core.DownloadTaskListener;

/**
 * A file to fetch: where from, where to (a file path or file: uri), how urgent, and who hears about it.
 */
public class DownloadRequest {
    public enum Priority {LOW, NORMAL, HIGH}

    private final Uri uri;
    private Uri destinationUri;
    private Priority priority = Priority.NORMAL;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private Object tag;
    private DownloadTaskListener statusListener;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationUri(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadTaskListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getDestinationUri() {
        return destinationUri;
    }

    public Priority getPriority() {
        return priority;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public Object getTag() {
        return tag;
    }

    public DownloadTaskListener getStatusListener() {
        return statusListener;
    }
}
