package com.lib.download;

import com.download.core.DownloadTaskListener;

/**
 * The listener of a queued request: the callbacks of the task that runs it.
 */
public interface DownloadStatusListener extends DownloadTaskListener {
}
