/*
 * Wires a RecyclerView to a LastActivityAdapter with a vertical linear layout. It fills the
 * adapter's list from ActivityDao.ReadAllActivitis, and each emission replaces the whole list and
 * redraws.
 */
package com.com.database_test_room.activitis.lastactivity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import com.DORRARO.ActivityDao;
import com.DORRARO.AppDatabase;
import com.DORRARO.lastactivity.LastActivity;

import java.util.ArrayList;
import java.util.List;

public class LastActivityController {
    /**
     * The field is static, so each new controller overwrites the value seen by all instances.
     */
    public static AppDatabase db;
    RecyclerView mRecyclerView;
    LastActivityAdapter mAdapter;

    /**
     * The adapter gets this list by reference, so it must be changed in place and never
     * reassigned.
     */
    ArrayList<LastActivity> myDataset = new ArrayList<>();

    public LastActivityController(AppDatabase db, RecyclerView mRecyclerView, Fragment fragement) {
        this.db = db;
        this.mRecyclerView = mRecyclerView;


        this.mRecyclerView.setHasFixedSize(false);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mRecyclerView.getContext()));

        mAdapter = new LastActivityAdapter(myDataset, fragement);
        this.mRecyclerView.setAdapter(mAdapter);

    }

    public void loadActivities() {

        ActivityDao.ReadAllActivitis.subscribe(new Consumer<List<LastActivity>>() {
            @Override
            public void accept(List<LastActivity> lastActivities) throws Exception {
                updateList(lastActivities);

            }

            public void updateList(List<LastActivity> lastActivities) throws Exception {
                // Clear then addAll keeps the shared list object. notifyDataSetChanged rebinds
                // every row because no item-level change is tracked.
                myDataset.clear();
                myDataset.addAll(lastActivities);
                mAdapter.notifyDataSetChanged();
            }
        });

    }
}
