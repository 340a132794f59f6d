package com.DORRARO;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import b.a.i_2;

import com.DORRARO.channels.DBChannel;
import com.DORRARO.nodes.DBNode;
import com.DORRARO.permission.node.NodeChannelPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository for node-channel permissions and links; every lookup resolves the stored channel row
 * so that stored ids, not caller objects, are written.
 */
public class NodeChannelRepo {
    static Handler mainHandler;
    static{
        // The myLooper() result is replaced at once, so the handler is bound to the main looper
        // whichever thread first loads the class.
        Looper looper = Looper.myLooper();
        looper = Looper.getMainLooper();
        mainHandler = new Handler(looper);
    }

    /**
     * Runs the query on the AsyncTask pool; a built list is posted through mainHandler, so
     * callback receives it on the main thread.
     */
    public static void getNodeChannelsAsync(AppDatabase db, DBNode dbNode, ResultCallback<List<ChannelPermit>> callback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<DBChannel> list = db.getChannelDao().listChannels(dbNode.accessCategory.SERVER_TABLE_NAME, dbNode.PREFIX);
                if (dbNode == null || list == null){
                    callback.onResult(null);
                    return;
                }
                // One entry per listed channel, in list order, each holding whatever
                // findPermission returned for this node and that channel.
                final List<ChannelPermit> result = new ArrayList<>();
                for (DBChannel ep : list) {
                    NodeChannelPermission permit = db.getNodeChannelDao().findPermission(dbNode.getId(), ep.getId());
                    result.add(new ChannelPermit(ep, permit));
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

    /**
     * Upserts a node's permission on a channel that must already be stored; channel_new only
     * supplies the lookup key (category, PREFIX, channel name).
     */
    public static i_2<ChannelPermit> grantPermitAsync(final DBNode node, final DBChannel channel_new, final NodeChannelPermission permition) {
        i_2<ChannelPermit> observable = i_2.a(new b.a.k<ChannelPermit>() {
            @Override
            public void subscribe(b.a.j<ChannelPermit> emitter) throws Exception {
                DBChannel channel = AppDatabase.getInstance().getChannelDao().findChannel(new AppDatabase.HandlerConverter().convert(channel_new.accessCategory), channel_new.PREFIX, channel_new.getChannel());
                if (node == null || channel == null || permition == null){
                    emitter.a(new Throwable("Channel or Node is null."));
                    return;
                }

                NodeChannelPermission oldPermission = AppDatabase.getInstance().getNodeChannelDao().findPermission(node.getId(), channel.getId());
                // Copying the stored id makes the insert target the existing row for this
                // node-channel pair instead of taking a new id.
                if (oldPermission != null){
                    permition.setId(oldPermission.getId());
                }
                // The caller's permission object is mutated: both foreign ids are overwritten with
                // the stored node and channel ids.
                permition.NodeID = node.getId();
                permition.ChannelID = channel.getId();
                AppDatabase.getInstance().getNodeChannelDao().insert(permition);

                emitter.a(new ChannelPermit(channel, permition));
                emitter.a();
            }
        });
        return (observable.b(b.a.h.a_2.b())).a(b.a.a.b.a_2.a());
    }

    /**
     * Links the node to the stored channel and emits that stored row, whose id may differ from
     * channel_new's.
     */
    public static i_2<DBChannel> addChannelToNodeAsync(final DBNode node, final DBChannel channel_new) {
        i_2<DBChannel> observable = i_2.a(new b.a.k<DBChannel>() {
            @Override
            public void subscribe(b.a.j<DBChannel> emitter) throws Exception {
                DBChannel channel = AppDatabase.getInstance().getChannelDao().findChannel(new AppDatabase.HandlerConverter().convert(channel_new.accessCategory), channel_new.PREFIX, channel_new.getChannel());
                if (node == null || channel == null){
                    emitter.a(new Throwable("Channel or Node is null."));
                    return;
                }
                NodeChannelPermission oldPermission = AppDatabase.getInstance().getNodeChannelDao().findPermission(node.getId(), channel.getId());
                AppDatabase.getInstance().getNodeChannelDao().addChannel(node.getId(), channel.getId());
                emitter.a(channel);
                emitter.a();
            }
        });
        return (observable.b(b.a.h.a_2.b())).a(b.a.a.b.a_2.a());
    }

    /**
     * Pairs a channel with one node's permission for it, as built by getNodeChannelsAsync and
     * grantPermitAsync.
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
