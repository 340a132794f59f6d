/*
 * Receives notification intents, reads their notification id extra, logs the action, id and URI,
 * and forwards the intent to the handler registered for that id in
 * NotificationBroadcastRepository; an id with no handler is only logged.
 */
package com.nio.core.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nio.xcore.broadcasts.NotificationBroadcastRepository;
import com.nio.xcore.module.ix.ixNotificationBroadcast;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG_LOG = "NotificationBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra reads as 0, so the lookup then uses id 0.
        int notificationId = intent.getExtras().getInt("nio.applet.extra.notification.id");
        String log = "Action: " + intent.getAction() + "\n"
                + "ID: " + notificationId + "\n"
                + "URI: " + intent.toUri(Intent.URI_INTENT_SCHEME) + "\n";

        Log.d(TAG_LOG, log);

        ixNotificationBroadcast broadcaster = NotificationBroadcastRepository.list.get(notificationId);

        if (broadcaster != null) {
            broadcaster.onReceiveNotificationIntent(notificationId, context, intent);
        }
    }
}
