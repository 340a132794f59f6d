/*
 * Mirrors shared channels into the database and reads them back. syncShareChannels inserts or
 * updates each given channel by category table name, prefix, friend and channel name. It then
 * deletes the rows findByNameNotIn returns for the collected names and the category's table name.
 * The two async methods are cold RxJava Observables that read by category or by friend on the io
 * scheduler and emit on the Android main thread.
 */
package com.DORRARO;

import android.util.Log;

import io.reactivex.Observable;

import com.DORRARO.channels.DBChannel2;
import com.DORRARO.users.DBUser;
import com.nio.xcore.permissions.AccessCategory;

import java.util.List;

public class ShareChannelSync {

    public static void syncShareChannels(AppDatabase db, AccessCategory accessCategory, List<DBChannel2> dbChannels) {

        String[] channels = new String[dbChannels.size()];
        int index =0;
        for(DBChannel2 dbChannel : dbChannels){
            // Only channel names are collected, so the delete query below gets names and a table
            // name but no prefix or friend.
            channels[index++] = dbChannel.getChannel();
            // This lookup uses each channel's own accessCategory, while the deletion step uses the
            // accessCategory parameter, and the two can differ if a listed channel has another
            // category.
            DBChannel2 old = db.getShareChannelDao().findChannel(dbChannel.accessCategory.SERVER_TABLE_NAME, dbChannel.PREFIX, dbChannel.getFriend(), dbChannel.getChannel());
            if (old == null) {
                db.getShareChannelDao().insert(dbChannel);
            } else {
                dbChannel.setId(old.getId());
                db.getShareChannelDao().update(dbChannel);
            }
        }

        // Example: listing channels a and b passes ["a", "b"]; any stored row this query returns,
        // such as one named c, is deleted below.
        List<DBChannel2> channelsNotIn = db.getShareChannelDao().findByNameNotIn(channels, accessCategory.SERVER_TABLE_NAME);
        DBChannel2[] channels2 = new DBChannel2[channelsNotIn.size()];
        // The exact-size array makes toArray fill and return it for delete.
        db.getShareChannelDao().delete(channelsNotIn.toArray(channels2));
        Log.e("Share channels ", "not match:(removed fromDB) " + channelsNotIn.size());

        // The deleted rows are still held in memory, so their names can be logged after the
        // delete.
        for(DBChannel2 channel : channelsNotIn){
            Log.e("Sharechannels not match", "DBShare " +accessCategory +" : "+channel.getChannel());
        }
    }


    public static Observable<List<DBChannel2>> getChannelsAsync(final AccessCategory accessCategory){
        Observable<List<DBChannel2>> observable = Observable.create(new io.reactivex.ObservableOnSubscribe<List<DBChannel2>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<DBChannel2>> emitter) throws Exception {
                   // The category's SERVER_TABLE_NAME is read at subscription time, not when the
                   // Observable is built.
                   List<DBChannel2> dbChannel2List =  AppDatabase.getInstance().getShareChannelDao().findByHandler(accessCategory.SERVER_TABLE_NAME);
                emitter.onNext(dbChannel2List);
                emitter.onComplete();
            }
        });
        return (observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Observable<List<DBChannel2>> getUserChannelsAsync(final DBUser dbUser){
        Observable<List<DBChannel2>> observable = Observable.create(new io.reactivex.ObservableOnSubscribe<List<DBChannel2>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<DBChannel2>> emitter) throws Exception {
                // dbUser is dereferenced inside subscribe, so a null dbUser surfaces as an onError
                // instead of a throw at call time.
                List<DBChannel2> dbChannel2List =  AppDatabase.getInstance().getShareChannelDao().findByFriend(dbUser.getUserName());
                emitter.onNext(dbChannel2List);
                emitter.onComplete();
            }
        });
        return (observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }


}
