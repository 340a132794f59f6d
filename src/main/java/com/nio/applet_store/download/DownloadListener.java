/*
 * Callback a host implements to start an applet download by id, name and version.
 */
package com.nio.applet_store.download;

public interface DownloadListener {
    public void downloadApplet(String id, String name, String version_name);
}
