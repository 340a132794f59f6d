/*
 * Host callbacks for a plugin download started from the detail dialog.
 */
package com.nio.plugin_store.info;

import com.DORRARO.plugins.DBPlugin;

public interface PluginInfoDownloadListener {
    void onDownloadStarted(DBPlugin dbPlugin,int download_id);
    void onDownloadProgress(DBPlugin dbPlugin, int progress);
}
