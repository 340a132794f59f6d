/*
 * Keeps a registry of notification receivers keyed by integer IDs. The IDs come from a public
 * static counter that starts at 0. RegisterBlockReceiver stores a receiver and returns its ID, and
 * receivers are removed either by that ID or by the receiver object. This class only stores and
 * removes entries and has no dispatch method of its own.
 */
package com.nio.xcore.broadcasts;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.nio.xcore.module.ix.ixNotificationBroadcast;

public class NotificationBroadcastRepository {
    //XCore的Notification 消息转发
    public static final String EXTRA_APPLET_NOTIFICATION_ID = "nio.applet.extra.notification.id";
    public static final String ACTION_NOTIFICATION_APPLETS = "com.nio.Applet.NotificationAction";
    /**
     * This field is public, so writing to it from outside changes the ID that the next
     * registration receives.
     */
    public static int IncrementIDNotification = 0;
    public static SparseArray<ixNotificationBroadcast> list = new SparseArray<>();
    public interface NotificationInterface{
        void onReceive(Context context, Intent intent);
    }

    public static int RegisterBlockReceiver(ixNotificationBroadcast broadcast) {
        int newID=getNotificationID();
        list.put(newID, broadcast);
        return newID;
    }

    public static void UnRegisterBlockReceiver(int id) {
        list.remove(id);
    }
    /**
     * SparseArray.indexOfValue compares with ==, so only the same instance matches, and only the
     * first slot holding it is removed.
     */
    public static void UnRegisterBlockReceiver(ixNotificationBroadcast listener) {
        int index = list.indexOfValue(listener);
        if (index >= 0) {
            list.removeAt(index);
        }
    }
    private static int getNotificationID() {
        // IDs cover 0 to Integer.MAX_VALUE - 1, and after the top value the counter wraps back to
        // 0.
        if (IncrementIDNotification == Integer.MAX_VALUE) {
            IncrementIDNotification = 0;
        }
        return IncrementIDNotification++;
    }
}
