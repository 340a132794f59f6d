/*
 * Connects a RecyclerView to a ChannelAdapter backed by a list this class owns, and loads the
 * channels of one access category from the local database into that list. loadChannels refills the
 * list in place and notifies the adapter. onChannelClick sends a new channel to the server and, on
 * success, calls loadChannels again. The constructor must run before either method, because both
 * use the adapter it creates.
 */
package com.com.database_test_room.activitis.channels;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.DORRARO.AppDatabase;
import com.DORRARO.ResultCallback;
import com.DORRARO.UserRepo;
import com.DORRARO.channels.DBChannel;
import com.SERVER.wwwniomatic.serverobjects.ChannelsResponse;
import com.c.ServerApi2;
import com.nio.xcore.permissions.AccessCategory;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChannelListManager {
    /**
     * Static, so each new manager replaces the database reference that every instance reads, even
     * though the constructor assigns it through this.
     */
    public static AppDatabase db;
    ChannelAdapter mAdapter;
    /**
     * This exact list object is handed to the adapter, and ChannelsFragment also removes entries
     * from it directly, so it is never reassigned.
     */
    ArrayList<DBChannel> myDataset = new ArrayList<DBChannel>();
    AccessCategory accessCategory;
    RecyclerView mRecyclerView;

    public ChannelListManager(AppDatabase db, RecyclerView recyclerView, androidx.fragment.app.Fragment parentFragment, AccessCategory accessCategory) {

        this.db = db;
        this.mRecyclerView = recyclerView;
        this.accessCategory = accessCategory;
        mRecyclerView.setHasFixedSize(true);
        // A linear layout is set here; ChannelsFragment swaps in a grid layout manager right after
        // building this manager.
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(recyclerView.getContext());
        mRecyclerView.setLayoutManager(linearlayoutManager);


        ////// first time creation.

        mAdapter = new ChannelAdapter(myDataset, parentFragment);
        mRecyclerView.setAdapter(mAdapter);


    }

    public void loadChannels() {
        UserRepo.getCategoryChannels(db, accessCategory, new ResultCallback<List<DBChannel>>() {
            @Override
            public void onResult(List<DBChannel> channels) {
                // Clearing and refilling the existing list keeps the adapter's reference valid. An
                // empty result leaves an empty list and an empty grid.
                myDataset.clear();
                myDataset.addAll(channels);

                mAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Sends the channel made in the "add channel" dialog to the server, which stores it; the
     * stored channels follow the server's answer and the list is reloaded so that it shows with
     * its stored id.
     */
    public void onChannelClick(DBChannel dbChannel, WeakReference<View> rootview) {
        ServerApi2.addChannel(dbChannel).subscribe(new Observer<ChannelsResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ChannelsResponse response) {
                // A response with its error flag set shows the server's message and skips the
                // reload, so the list stays as it was.
                if (response.error) {
                    SnackbarHelper.showErrorSnackbar(rootview, response.message);
                    return;
                }
                // Reloads from the local database, not from the response itself.
                loadChannels();
            }

            @Override
            public void onError(Throwable e) {
                // Network or parsing failures show a fixed message, and the displayed list is not
                // changed.
                SnackbarHelper.showErrorSnackbar(rootview, "Server response error.");
            }

            @Override
            public void onComplete() {
            }
        });
    }


}
