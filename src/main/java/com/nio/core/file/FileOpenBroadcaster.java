/*
 * Wraps a Uri in an in-process broadcast with action "open-file-internal" and a "uri" extra, so
 * receivers registered with LocalBroadcastManager in this app can open it.
 */
package com.nio.core.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FileOpenBroadcaster {

    public static void sendOpenFileBroadcast(Context context, Uri uri) {
        Intent intent = new Intent("open-file-internal");
        intent.putExtra("uri", uri);

        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }
}
