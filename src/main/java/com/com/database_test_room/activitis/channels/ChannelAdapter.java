/*
 * RecyclerView adapter that shows a list of DBChannel items, inflating each row from the circle
 * item layout into a ChannelViewHolder that is also given the owning fragment. The list is kept by
 * reference, so whoever owns it changes its contents and then notifies this adapter.
 */
package com.com.database_test_room.activitis.channels;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.channels.DBChannel;
import com.com.database_test_room.R;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter
{
    /**
     * Starts at 20 but the constructor always replaces it with 12 dp in pixels for the current
     * screen density, for example 24 px at density 2.0.
     */
    float px_border = 20.0f;
    Fragment mFragmentActivity;

    /**
     * Not copied: ChannelListManager passes its own myDataset here and later clears and refills
     * that same list, so both must stay the same object.
     */
    private ArrayList<DBChannel> mDataset;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder is the only place holders are made, and it builds
        // only ChannelViewHolder instances.
        bindChannel((ChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateHolder(parent, viewType);
    }

    public ChannelAdapter(ArrayList<DBChannel> mDataset, Fragment fragmentActivity) {
        this.mDataset = mDataset;

        px_border = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, fragmentActivity.getResources().getDisplayMetrics());
        mFragmentActivity = fragmentActivity;

    }

    public ChannelViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View vh = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_circle, parent, false);

        return new ChannelViewHolder(vh, mFragmentActivity);

    }

    public void bindChannel(ChannelViewHolder viewHolder, int position) {
        // position comes from RecyclerView and lies within 0 to getItemCount() - 1.
        viewHolder.bind(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return this.mDataset.size();
    }
}
