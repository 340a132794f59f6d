/*
 * Owns the list the channel grid shows. The constructor creates a ChannelAdapter over that list
 * and attaches it to the RecyclerView. loadChannels replaces the list contents with each emission
 * from the channel source, then redraws the whole grid.
 */
package com.com.database_test_room.activitis.sharechannels;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import com.DORRARO.AppDatabase;
import com.DORRARO.ShareChannelSync;
import com.DORRARO.channels.DBChannel2;
import com.nio.xcore.permissions.AccessCategory;

import java.util.ArrayList;
import java.util.List;

//---- This Class that will communicate with Room (database)
public class ChannelListManager {
    /**
     * The adapter reads this same instance, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<DBChannel2> myDataset = new ArrayList<DBChannel2>();
    RecyclerView mRecyclerView;
    ChannelAdapter mAdapter;
    /**
     * Static, so each new manager overwrites the value for all instances.
     */
    public static AppDatabase db;

    public ChannelListManager(AppDatabase database, RecyclerView rView, Fragment fragmentActivity) {
        db = database;
        mRecyclerView = rView;
        mAdapter = new ChannelAdapter(myDataset, fragmentActivity);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void loadChannels(AccessCategory accessCategory) {
        ShareChannelSync.getChannelsAsync(accessCategory).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                updateDataset((List<DBChannel2>) o);
            }
            public void updateDataset(List<DBChannel2> channels) throws Exception {
                // Clearing before addAll keeps rows from an earlier load from piling up; for
                // example, 3 old rows plus an emission of 5 leaves 5.
                myDataset.clear();
                myDataset.addAll(channels);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
