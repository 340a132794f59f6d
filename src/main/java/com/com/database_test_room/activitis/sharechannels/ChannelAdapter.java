/*
 * Feeds a list of DBChannel2 rows into a RecyclerView. Each row is inflated from the circle item
 * layout into a ChannelViewHolder that keeps the owning fragment. Binding hands the channel at
 * that position to the holder. The adapter keeps the caller's list object, so whoever changes that
 * list must then call a notify method.
 */
package com.com.database_test_room.activitis.sharechannels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.channels.DBChannel2;
import com.com.database_test_room.R;

import java.util.ArrayList;

//---- This Adapter will create a ViewHolder
public class ChannelAdapter extends RecyclerView.Adapter {
    /**
     * Assigned straight from the constructor argument, so changes made to the caller's list show
     * up here.
     */
    private ArrayList<DBChannel2> mDataset;
    Fragment mFragmentActivity;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because inflateViewHolder is the only place holders are created, and it
        // returns ChannelViewHolder.
        bindViewHolder((ChannelViewHolder) holder, position);
    }

    public ChannelAdapter(ArrayList<DBChannel2> dataset, Fragment fragmentActivity) {
        mDataset = dataset;
        mFragmentActivity=fragmentActivity;
    }

    public ChannelViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sharechannel_circle, parent, false);
        return new ChannelViewHolder(view, mFragmentActivity);
    }

    public void bindViewHolder(final ChannelViewHolder holder, int position) {
        holder.bind(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the count follows clear and addAll made by the
        // list owner.
        return mDataset.size();
    }


}
