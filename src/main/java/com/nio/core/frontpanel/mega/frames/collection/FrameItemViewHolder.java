/*
 * Holds the name and preview views of one grid cell and turns a tap on the whole cell into a
 * FrameItemClickListener call. The item comes from the view tag that FrameItemAdapter sets on each
 * bind.
 */
package com.nio.core.frontpanel.mega.frames.collection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nio.core_nio.R;

public class FrameItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView countryName;
    ImageView countryPhoto;

    private FrameItemClickListener frameItemClickListener;

    public FrameItemViewHolder(View itemView, FrameItemClickListener frameItemClickListener) {
        super(itemView);
        this.frameItemClickListener = frameItemClickListener;
        // The click is registered on the whole cell, not on the text or image alone.
        itemView.setOnClickListener(this);

        countryName = (TextView) itemView.findViewById(R.id.country_name);
        countryPhoto = (ImageView) itemView.findViewById(R.id.country_photo);
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap does nothing.
        if (frameItemClickListener == null) {
            return;
        }

        // Reads the item from the tag set in onBindViewHolder, not from the adapter position.
        FrameItem frameItem = (FrameItem)v.getTag();
        frameItemClickListener.onClick(frameItem);
    }
}
