package com.nio.core.intent_factory;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

/**
 * Tells whether an intent hands over a file to open (a VIEW or SEND of a file or content Uri),
 * as opposed to a link of the app's own scheme.
 */
public class OpenFileIntentCheck {

    public static boolean isForOpenFile(Intent intent) {
        if (intent == null || intent.getAction() == null)
            return false;
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))
            return intent.hasExtra(Intent.EXTRA_STREAM);
        if (!Intent.ACTION_VIEW.equals(action))
            return false;
        Uri data = intent.getData();
        if (data == null || data.getScheme() == null)
            return intent.hasExtra("path") || intent.hasExtra("uri");
        return ContentResolver.SCHEME_FILE.equals(data.getScheme())
                || ContentResolver.SCHEME_CONTENT.equals(data.getScheme());
    }
}
