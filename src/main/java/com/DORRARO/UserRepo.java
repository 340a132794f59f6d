/*
 * Deprecated; keeps the local user table in step with lists of users and reads users and channels
 * back. addUser, addUsers and syncUsers insert or update by user name on the caller's thread, and
 * syncUsers also deletes users absent from its list. removeUser deletes a user and that user's
 * channel permissions. Reads go through the shared ReadAllUser Observable, through getUserAsync,
 * or through getCategoryChannels, which uses an AsyncTask worker and the main-thread Handler.
 */
package com.DORRARO;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.reactivex.Observable;

import com.DORRARO.channels.DBChannel;
import com.DORRARO.permission.DBUserChannelPermission;
import com.DORRARO.users.DBUser;
import com.nio.xcore.permissions.AccessCategory;

import java.util.List;

@Deprecated
public class UserRepo {
    static Handler mainHandler;
    /**
     * Built once at class load but cold: each subscription reruns getAll on the io scheduler and
     * delivers on the main thread, and AppDatabase.getInstance() is called then, not at class
     * load.
     */
    public static Observable<List<DBUser>> ReadAllUser;


    static {
        Looper looper = Looper.myLooper();
        looper = Looper.getMainLooper();
        // Main-looper Handler, used by getCategoryChannels to deliver its list on the UI thread.
        mainHandler = new Handler(looper);

        ReadAllUser = Observable.create(new io.reactivex.ObservableOnSubscribe<List<DBUser>>(){
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<DBUser>> emitter) throws Exception {
                List<DBUser> dpUsers = AppDatabase.getInstance().getUserDao().getAll();
                emitter.onNext(dpUsers);
                emitter.onComplete();
            }
        });
        ReadAllUser = ReadAllUser.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static void addUser(final AppDatabase db, final DBUser new_user) {
            DBUser user = db.getUserDao().findByUserName(new_user.getUserName());
            Log.v("AddUser:", "" + user);
            if (user == null) {
                db.getUserDao().insertUsers(new_user);
            } else {
                // The found id makes updateUsers target the existing row, while the incoming
                // object supplies the new field values.
                new_user.setId(user.getId());
                db.getUserDao().updateUsers(new_user);
            }
    }

    public static void removeUser(AppDatabase db, DBUser user) {
            DBUser old_user = db.getUserDao().findByUserName(user.getUserName());
            Log.v("RemoveUser:", "" + old_user);
            // A name with no stored user does nothing, so removing the same user twice has no
            // further effect.
            if (old_user != null){
                db.getUserDao().deleteUsers(old_user);
                // The permission query runs after the user delete but uses old_user's id held in
                // memory, so this order does not lose the key.
                List<DBUserChannelPermission> userChannelPermissions = db.getUserChannelPermissionDao().findByUser(old_user.getId());
                // Each permission row is deleted in its own call.
                for (DBUserChannelPermission ucp: userChannelPermissions){
                    db.getUserChannelPermissionDao().delete(ucp);
                }
            }
    }


    /**
     * Same insert-or-update as addUser for each entry, but stored users missing from the list are
     * kept, unlike in syncUsers.
     */
    public static void addUsers(AppDatabase db, final List<DBUser> users) {
        for (DBUser u : users) {
            DBUser user = db.getUserDao().findByUserName(u.getUserName());
            if (user == null) {
                db.getUserDao().insertUsers(u);
            } else {
                u.setId(user.getId());
                db.getUserDao().updateUsers(u);
            }
        }


    }

    public static void syncUsers(AppDatabase db, final List<DBUser> users) {

        // Example: with a, b and c stored and a, d given, a is updated, d inserted, then b and c
        // are deleted.
        String[] usernames = new String[users.size()];
        int index =0;
        for(DBUser dbUser : users){
            usernames[index++] = dbUser.getUserName();
            DBUser user = db.getUserDao().findByUserName(dbUser.getUserName());
            if (user == null) {
                db.getUserDao().insertUsers(dbUser);
            } else {
                dbUser.setId(user.getId());
                db.getUserDao().updateUsers(dbUser);
            }
        }

        // Users stored in the database but missing from the given list are deleted
        List<DBUser> usersNotIn = db.getUserDao().findExcludingUserNames(usernames);
        // The exact-size array makes toArray fill and return it for deleteUsers.
        DBUser[] userArray = new DBUser[usersNotIn.size()];
        db.getUserDao().deleteUsers(usersNotIn.toArray(userArray));
        Log.e("User not match", "" + usersNotIn.size());

        for (DBUser dbUser : usersNotIn){
            Log.e("User not match", "dbUser: " + dbUser.getUserName());
        }

    }


    public static void getCategoryChannels(final AppDatabase db, final AccessCategory accessCategory, final ResultCallback<List<DBChannel>> callback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Channels are selected by passing the category's SERVER_TABLE_NAME to
                // findByPrefix.
                final List<DBChannel> list = db.getChannelDao().findByPrefix(accessCategory.SERVER_TABLE_NAME);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(list);
                    }
                });
            }
        });
    }


    public static Observable<DBUser> getUserAsync(final String friend_username){
        Observable<DBUser> observable = Observable.create(new io.reactivex.ObservableOnSubscribe<DBUser>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<DBUser> emitter) throws Exception {
                DBUser user = getUserByName(friend_username);
                // An unknown name completes without a value, whereas an onNext(null) would be
                // turned into an error by RxJava 2.
                if (user != null) {
                    emitter.onNext(user);
                }
                emitter.onComplete();
            }
        });
        return (observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static DBUser getUserByName(String username){
        // Runs synchronously on the caller's thread; getUserAsync is the wrapper that moves it
        // onto the io scheduler.
        return AppDatabase.getInstance().getUserDao().findByUserName(username);
    }
}
