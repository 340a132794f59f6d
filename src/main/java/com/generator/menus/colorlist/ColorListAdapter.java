package com.generator.menus.colorlist;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.generator.menus.views.FillColor;
import com.ui.utils.DisplayUtils;

import java.util.Collections;
import java.util.List;

public class ColorListAdapter extends RecyclerView.Adapter<ColorViewHolder> implements ColorItemTouchCallback.ListActions {

    Context context;
    ValueChangeListener2 changeValue = new ValueChangeListener2() {
        @Override
        public void onValueChanged(int pos, Integer val) {
            mItems.set(pos, val);
        }
    };

    private List<Integer> mItems;

    public ColorListAdapter(Context context, List<Integer> list) {
        super();
        this.mItems = list;
        this.context = context;


    }

    interface ValueChangeListener2 {
        void onValueChanged(int pos, Integer val);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FillColor fillColor = new FillColor(context);
        int size= DisplayUtils.dpToPx(context, 48.0F);
        fillColor.setMinimumWidth(size);
        fillColor.setMinimumHeight(size);
        ColorViewHolder holder = new ColorViewHolder(fillColor, changeValue);
        return holder;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        holder.setColor(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onItemRemoved(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {

        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }
}
