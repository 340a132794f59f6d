package com.generator.menus.megamenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nio.xcore.annotation.ui.listener.MegaImageListItem;

import java.util.Collections;
import java.util.List;

import ui.uicore.R;

/**
 * MegaMenuAdapter class
 * <p>
 * Adapter holding a list of MegaImageListItem.
 */
public class MegaMenuAdapter extends RecyclerView.Adapter<MegaMenuAdapter.ItemViewHolder> {

    private List<MegaImageListItem> DataList = Collections.emptyList();
    private LayoutInflater mInflater;
    private OnItemClickListener mClickListener;
    MegaImageListItem selectedItem;
    int TextColor;


    public MegaMenuAdapter(Context context, List<MegaImageListItem> data,int color) {
        this.mInflater = LayoutInflater.from(context);
        this.DataList = data;
        TextColor=color;
    }

    @Override
    public MegaMenuAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.megamenu_list_horizontal_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MegaMenuAdapter.ItemViewHolder holder, int position) {
        MegaImageListItem uploadFile = DataList.get(position);
        holder.item_style_textview_title.setText(uploadFile.getTitle());
        holder.item_style_imageview_icon.setImageResource(uploadFile.getDrawableResource());
        holder.itemView.setBackgroundColor(selectedItem == uploadFile ? 0xFF2196F3 : Color.TRANSPARENT);
        holder.item_style_textview_title.setTextColor( selectedItem == uploadFile ? Color.WHITE : TextColor);


    }

    @Override
    public int getItemCount() {
        return DataList.size();
    }

    public void setSelectedItem(MegaImageListItem p){
        int lastIndex= DataList.indexOf(selectedItem);
        selectedItem=p;
        if(lastIndex >=0)notifyItemChanged(lastIndex);
    }

    public MegaImageListItem getItem(int id) {
        return DataList.get(id);
    }

    public void setClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ImageView item_style_imageview_icon;
        public TextView item_style_textview_title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            item_style_imageview_icon = itemView.findViewById(R.id.item_style_imageview_icon);
            item_style_textview_title = itemView.findViewById(R.id.item_style_textview_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            setSelectedItem(getItem(getAdapterPosition()));
            notifyItemChanged(getAdapterPosition());

            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
