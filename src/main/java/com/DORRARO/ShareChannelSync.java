package com.DORRARO;

import android.util.Log;

import b.a.i_2;

import com.DORRARO.channels.DBChannel2;
import com.DORRARO.users.DBUser;
import com.nio.xcore.permissions.AccessCategory;

import java.util.List;

public class ShareChannelSync {

    /**
     * Upserts each channel by table, PREFIX, friend and channel name, then deletes stored rows of
     * accessCategory's table whose name is absent from the list.
     */
    public static void syncShareChannels(AppDatabase db, AccessCategory accessCategory, List<DBChannel2> dbChannels) {

        // Only names are collected, so deletion can go by name and table alone: a stored row
        // survives if any incoming entry shares its name, whatever its friend or PREFIX.
        String[] channels = new String[dbChannels.size()];
        int index =0;
        for(DBChannel2 dbChannel : dbChannels){
            channels[index++] = dbChannel.getChannel();
            // The lookup uses each entity's own accessCategory, while deletion uses the
            // accessCategory argument.
            DBChannel2 old = db.getChannel2Dao().findChannel2(dbChannel.accessCategory.SERVER_TABLE_NAME, dbChannel.PREFIX, dbChannel.getFriend(), dbChannel.getChannel());
            if (old == null) {
                db.getChannel2Dao().insert(dbChannel);
            } else {
                dbChannel.setId(old.getId());
                db.getChannel2Dao().update(dbChannel);
            }
        }

        List<DBChannel2> channelsNotIn = db.getChannel2Dao().findNotMatching(channels, accessCategory.SERVER_TABLE_NAME);
        DBChannel2[] channels2 = new DBChannel2[channelsNotIn.size()];
        db.getChannel2Dao().deleteAll(channelsNotIn.toArray(channels2));
        Log.e("Share channels ", "not match:(removed fromDB) " + channelsNotIn.size());

        // Logs from the in-memory list, which still holds the rows just deleted.
        for(DBChannel2 channel : channelsNotIn){
            Log.e("Sharechannels not match", "DBShare " +accessCategory +" : "+channel.getChannel());
        }
    }


    public static i_2<List<DBChannel2>> getChannelsAsync(final AccessCategory accessCategory){
        i_2<List<DBChannel2>> observable = i_2.a(new b.a.k<List<DBChannel2>>() {
            @Override
            public void subscribe(b.a.j<List<DBChannel2>> emitter) throws Exception {
                   List<DBChannel2> dbChannel2List =  AppDatabase.getInstance().getChannel2Dao().listByTable(accessCategory.SERVER_TABLE_NAME);
                emitter.a(dbChannel2List);
                emitter.a();
            }
        });
        return (observable.b(b.a.h.a_2.b())).a(b.a.a.b.a_2.a());
    }

    public static i_2<List<DBChannel2>> getUserChannelsAsync(final DBUser dbUser){
        i_2<List<DBChannel2>> observable = i_2.a(new b.a.k<List<DBChannel2>>() {
            @Override
            public void subscribe(b.a.j<List<DBChannel2>> emitter) throws Exception {
                List<DBChannel2> dbChannel2List =  AppDatabase.getInstance().getChannel2Dao().listByUser(dbUser.getUserName());
                emitter.a(dbChannel2List);
                emitter.a();
            }
        });
        return (observable.b(b.a.h.a_2.b())).a(b.a.a.b.a_2.a());
    }


}
