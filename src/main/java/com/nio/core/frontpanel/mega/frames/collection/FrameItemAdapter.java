/*
 * Binds the list of FrameItem templates to grid cells. Each cell's view holder gets the shared
 * click listener, and each bound view is tagged with its FrameItem, so a click can return the item
 * without a position lookup.
 */
package com.nio.core.frontpanel.mega.frames.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nio.core_nio.R;

public class FrameItemAdapter extends RecyclerView.Adapter<FrameItemViewHolder> {

    private List<FrameItem> itemList;
    private Context context;
    private FrameItemClickListener frameItemClickListener;

    public FrameItemAdapter(Context context, List<FrameItem> itemList, FrameItemClickListener frameItemClickListener) {
        this.itemList = itemList;
        this.context = context;
        this.frameItemClickListener = frameItemClickListener;
    }

    @Override
    public FrameItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without a parent, so the root layout params in the item layout are not applied
        // at inflation.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_collection_item, null);
        FrameItemViewHolder rcv = new FrameItemViewHolder(layoutView, frameItemClickListener);
        return rcv;
    }

    @Override
    public void onBindViewHolder(FrameItemViewHolder holder, int position) {
        holder.countryName.setText(itemList.get(position).getName());
        holder.countryPhoto.setImageResource(itemList.get(position).getPhoto());
        // The tag is what FrameItemViewHolder.onClick reads back. It must be set on every bind,
        // because recycled views carry the previous item.
        holder.itemView.setTag(itemList.get(position));
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

}
