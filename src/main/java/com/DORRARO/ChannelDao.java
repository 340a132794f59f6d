package com.DORRARO;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.DORRARO.channels.DBChannel;
import com.DORRARO.users.DBUser;
import com.nio.xcore.permissions.AccessCategory;

import java.util.List;

/**
 * Channel helpers over the Channels table (the DAO itself is com.DORRARO.channels.ChannelDao).
 */
public class ChannelDao {
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores the server's channels of one category: a channel is matched on category, prefix and
     * name and keeps its local id; the stored channels of that category missing from the list are
     * deleted.
     */
    public static void syncChannels(AppDatabase db, AccessCategory accessCategory, List<DBChannel> channels) {
        String table = accessCategory.SERVER_TABLE_NAME;
        String[] names = new String[channels.size()];
        int index = 0;
        for (DBChannel channel : channels) {
            if (channel.accessCategory == null) {
                channel.accessCategory = accessCategory;
            }
            names[index++] = channel.getChannel();
            DBChannel old = db.getChannelDao().findByNameAndPrefix(table, channel.PREFIX, channel.getChannel());
            if (old != null) {
                channel.setId(old.getId());
            }
            db.getChannelDao().insert(channel);
        }
        List<DBChannel> channelsNotIn = db.getChannelDao().findByCategoriesAndPrefix(names, table);
        db.getChannelDao().delete(channelsNotIn.toArray(new DBChannel[channelsNotIn.size()]));
    }

    /**
     * The users holding a permission on the channel, read off the main thread and handed to
     * callback on the main thread.
     */
    public static void getChannelUsers(final AppDatabase db, final DBChannel channel, final ResultCallback<List<DBUser>> callback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final List<DBUser> users = db.getUserChannelPermissionDao().findUsersByChannelKey(channel.accessCategory.SERVER_TABLE_NAME, channel.PREFIX, channel.getChannel());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(users);
                    }
                });
            }
        });
    }
}
