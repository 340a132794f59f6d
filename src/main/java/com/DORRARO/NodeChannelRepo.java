/*
 * Links nodes to channels through NodeChannelPermission rows. getNodeChannelsAsync runs on an
 * AsyncTask worker and uses the shared main-thread Handler to hand a callback the channels of a
 * node's category and prefix, each paired with its permission. grantPermitAsync and
 * addChannelToNodeAsync are cold RxJava Observables that do their database work on the io
 * scheduler and emit on the main thread. Both re-read the channel from the database by category,
 * prefix and name, so the channel argument only supplies that key.
 */
package com.DORRARO;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;

import com.DORRARO.channels.DBChannel;
import com.DORRARO.nodes.DBNode;
import com.DORRARO.nodechannel.NodeChannelPermission;

import java.util.ArrayList;
import java.util.List;

public class NodeChannelRepo {
    /**
     * Bound to the main looper in the static block, so Runnables posted from background threads
     * run on the UI thread.
     */
    static Handler mainHandler;
    static{
        Looper looper = Looper.myLooper();
        looper = Looper.getMainLooper();
        mainHandler = new Handler(looper);
    }

    public static void getNodeChannelsAsync(AppDatabase db, DBNode dbNode, ResultCallback<List<ChannelPermit>> callback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Channels are selected by the node's category table name and PREFIX; a null node
                // skips the query.
                List<DBChannel> list = dbNode == null ? null : db.getChannelDao().findByStatusAndPrefix(dbNode.accessCategory.SERVER_TABLE_NAME, dbNode.PREFIX);
                if (dbNode == null || list == null){
                    callback.onResult(null);
                    return;
                }
                final List<ChannelPermit> result = new ArrayList<>();
                for (DBChannel ep : list) {
                    // Each channel is paired with the lookup result as returned, at one query per
                    // channel.
                    NodeChannelPermission permit = db.getNodeChannelPermissionDao().findByNodeAndChannel(dbNode.getId(), ep.getId());
                    result.add(new ChannelPermit(ep, permit));
                }

                // The finished list is posted to mainHandler so the callback receives it on the
                // main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public static Observable<ChannelPermit> grantPermitAsync(final DBNode node, final DBChannel channel_new, final NodeChannelPermission permition) {
        Observable<ChannelPermit> observable = Observable.create(new io.reactivex.ObservableOnSubscribe<ChannelPermit>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<ChannelPermit> emitter) throws Exception {
                // The category is converted with HandlerConverter for the lookup, and the stored
                // channel row, not channel_new, supplies the id used below.
                DBChannel channel = AppDatabase.getInstance().getChannelDao().findByNameAndPrefix(new AppDatabase.HandlerConverter().convert(channel_new.accessCategory), channel_new.PREFIX, channel_new.getChannel());
                if (node == null || channel == null || permition == null){
                    emitter.onError(new Throwable("Channel or Node is null."));
                    return;
                }

                // Giving permition the existing row's id before insertAll ties the write to that
                // row's key; without a match, the id on permition is left as passed in.
                NodeChannelPermission oldPermission = AppDatabase.getInstance().getNodeChannelPermissionDao().findByNodeAndChannel(node.getId(), channel.getId());
                if (oldPermission != null){
                    permition.setId(oldPermission.getId());
                }
                // The node and channel ids are set after the id copy and overwrite whatever the
                // caller put in these fields.
                permition.NodeID = node.getId();
                permition.ChannelID = channel.getId();
                AppDatabase.getInstance().getNodeChannelPermissionDao().insertAll(permition);

                // The emitted pair carries the stored channel and the same permition object that
                // was just written.
                emitter.onNext(new ChannelPermit(channel, permition));
                emitter.onComplete();
            }
        });
        return (observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Observable<DBChannel> addChannelToNodeAsync(final DBNode node, final DBChannel channel_new) {
        Observable<DBChannel> observable = Observable.create(new io.reactivex.ObservableOnSubscribe<DBChannel>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<DBChannel> emitter) throws Exception {
                DBChannel channel = AppDatabase.getInstance().getChannelDao().findByNameAndPrefix(new AppDatabase.HandlerConverter().convert(channel_new.accessCategory), channel_new.PREFIX, channel_new.getChannel());
                if (node == null || channel == null){
                    emitter.onError(new Throwable("Channel or Node is null."));
                    return;
                }
                NodeChannelPermission oldPermission = AppDatabase.getInstance().getNodeChannelPermissionDao().findByNodeAndChannel(node.getId(), channel.getId());
                // Deletes the permission row for this node and channel pair; the emitted value is
                // the stored channel, not channel_new.
                AppDatabase.getInstance().getNodeChannelPermissionDao().deleteByNodeAndChannel(node.getId(), channel.getId());
                emitter.onNext(channel);
                emitter.onComplete();
            }
        });
        return (observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Value holder that pairs a channel with its node permission, both for the callback list and
     * for grantPermitAsync.
     */
    public static class ChannelPermit {
        public DBChannel ethernetChannel;
        public NodeChannelPermission permit;
        public ChannelPermit(DBChannel ethernetchannel, NodeChannelPermission permission) {
            ethernetChannel = ethernetchannel;
            permit = permission;
        }
    }
}
