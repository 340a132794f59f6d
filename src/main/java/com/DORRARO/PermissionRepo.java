/*
 * Marked deprecated; reads and writes user-channel permission rows. The two get methods run on
 * AsyncTask's default executor. Each walks every stored channel or user, pairs it with the
 * permission found for the fixed other side, and posts the list to the main thread through the
 * shared Handler. addPermission resolves a server permission's channel and friend to local rows
 * before inserting. getPermissionIds and removePermissions select and delete permission rows by
 * id.
 */
package com.DORRARO;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.DORRARO.channels.DBChannel;
import com.DORRARO.permission.DBUserChannelPermission;
import com.DORRARO.users.DBUser;
import com.SERVER.wwwniomatic.serverobjects.PermissionsResponse;
import com.nio.xcore.permissions.AccessCategory;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PermissionRepo {
    /**
     * Created once in the static block on the main looper; the get methods use it to deliver
     * results on the UI thread.
     */
    static Handler mainHandler;

    static {
        Looper looper = Looper.myLooper();
        looper = Looper.getMainLooper();
        mainHandler = new Handler(looper);
    }

    public static void getUserChannelPermits(AppDatabase db, String user_name, ResultCallback<List<ChannelPermitPair>> callback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<DBChannel> list = db.getChannelDao().getAll();
                DBUser old_user = db.getUserDao().findByUserName(user_name);
                // A missing user or channel list ends the task with a null result instead of a
                // list.
                if (old_user == null || list == null){
                    callback.onResult(null);
                    return;
                }
                final List<ChannelPermitPair> result = new ArrayList<>();
                for (DBChannel ep : list) {
                    // One permission query per channel; the pair keeps the lookup result as
                    // returned, so the list has one entry per stored channel.
                    DBUserChannelPermission p = db.getUserChannelPermissionDao().findByUserAndChannel(old_user.getId(), ep.getId());
                    result.add(new ChannelPermitPair(ep, p));
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public static void getChannelUserPermits(AppDatabase db, final DBChannel channel, final ResultCallback<List<UserPermitPair>> callback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<DBUser> list = db.getUserDao().getAll();
                // The passed channel serves only as a key: the stored row is found by category
                // table name, PREFIX and channel name, and its id drives the permission queries.
                DBChannel old_channel = db.getChannelDao().findByNameAndPrefix(channel.accessCategory.SERVER_TABLE_NAME, channel.PREFIX, channel.getChannel());
                if (old_channel == null || list == null){
                    callback.onResult(null);
                    return;
                }
                final List<UserPermitPair> result = new ArrayList<>();
                // One entry per stored user, each with the permission found for that user and the
                // stored channel.
                for (DBUser user : list) {
                    DBUserChannelPermission p = db.getUserChannelPermissionDao().findByUserAndChannel(user.getId(), old_channel.getId());
                    result.add(new UserPermitPair(user, p));
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public static List<Long> addPermission(AppDatabase db, PermissionsResponse.Permission permission) {
        // The server permission's category is converted with HandlerConverter before the channel
        // lookup, while friend_name alone picks the user.
        DBChannel channel = db.getChannelDao().findByNameAndPrefix(new AppDatabase.HandlerConverter().convert(permission.accessCategory), permission.PREFIX, permission.channel_name);
        Log.v("AddPermission", "friend_name:" + permission.friend_name);
        Log.v("AddPermission", "handler:" + permission.accessCategory + "   PREFIX:" + permission.PREFIX + "   channel_name:" + permission.channel_name);
        DBUser user = db.getUserDao().findByUserName(permission.friend_name);
        Log.v("AddPermission", "user:" + user + "   channel:" + channel);
        // Returning null, not an empty list, tells the caller nothing was inserted because the
        // user or the channel is not stored locally.
        if (user == null || channel == null) {
            Log.e("AddPermission", "NOT ADD PERMISSION!");
            return null;
        }

        DBUserChannelPermission dbPermission = new DBUserChannelPermission();
        dbPermission.setPublish(permission.publish);
        dbPermission.setSubscribe(permission.subscribe);
        // UpdateTime is wall-clock milliseconds since the epoch at the moment of this call.
        dbPermission.UpdateTime = System.currentTimeMillis();
        dbPermission.UserID = user.getId();
        dbPermission.ChannelID = channel.getId();

        // The new row carries only the publish and subscribe flags, the time and the two ids; its
        // own id is not set, and the list from insertPermissions is returned unchanged.
        List<Long> ids = db.getUserChannelPermissionDao().insertPermissions(dbPermission);
        return ids;
    }

    public static List<Long> getPermissionIds(AppDatabase db, AccessCategory accessCategory) {
        // Ids are filtered by the category's SERVER_TABLE_NAME and come back as a List<Long>, the
        // same type removePermissions takes.
        return db.getUserChannelPermissionDao().findIdsByHandler(accessCategory.SERVER_TABLE_NAME);
    }

    public static void removePermissions(AppDatabase db, List<Long> permission_ids) {
        db.getUserChannelPermissionDao().deleteByIds(permission_ids);
    }

    /**
     * Pairs a user with that user's permission on one channel, as built by getChannelUserPermits.
     */
    public static class UserPermitPair {
        public DBUser user;
        public DBUserChannelPermission permit;
        public UserPermitPair(DBUser dbuser, DBUserChannelPermission permission) {
            user = dbuser;
            permit = permission;
        }
    }

    /**
     * Pairs a channel with one user's permission on it, as built by getUserChannelPermits.
     */
    public static class ChannelPermitPair {
        public DBChannel ethernetChannel;
        public DBUserChannelPermission permit;
        public ChannelPermitPair(DBChannel ethernetchannel, DBUserChannelPermission permission) {
            ethernetChannel = ethernetchannel;
            permit = permission;
        }
    }
}
