/*
 * Feeds a list of SettingItem rows to a RecyclerView. getItemViewType passes each item's ItemType
 * ordinal as the view type, and onCreateViewHolder turns it back into the enum to choose between a
 * full row layout and a title layout. bindItem fills the holder, wires the toggle back to the item
 * and forwards clicks to the listener set with setListener. Each bound view is tagged with its
 * SettingItem, so listeners can read the item from the view.
 */
package com.velverex.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvador.setting.R;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter {

    /**
     * The constructor stores the caller's list without copying it, so getItemCount and binding see
     * later changes to that list.
     */
    private ArrayList<SettingItem> itemsData;
    private OnItemActionListener mListener;

    // Constructor
    public SettingsAdapter(ArrayList<SettingItem> itemsData) {
        this.itemsData = itemsData;
    }

    // CallBacks
    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setListener(OnItemActionListener l) {
        this.mListener = l;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtViewTitle;
        public ImageView imgViewIcon;
        public ToggleButton toggleButton;

        /**
         * An id of zero or less skips the lookup and leaves that field null. Title rows pass 0 for
         * the icon and the toggle, so only ITEM holders have them.
         */
        public ViewHolder(View itemLayoutView, int txtView_id, int imgView_id, int toggle_id) {
            super(itemLayoutView);
            if (txtView_id > 0)
                txtViewTitle = (TextView) itemLayoutView.findViewById(txtView_id);

            if (imgView_id > 0)
                imgViewIcon = (ImageView) itemLayoutView.findViewById(imgView_id);
            if (toggle_id > 0)
                toggleButton = (ToggleButton) itemLayoutView.findViewById(toggle_id);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type, so ITEM gives 0, SPACE 1 and TITLE 2.
        // inflateViewHolder reverses this with values(), so reordering ItemType changes both sides
        // together.
        return itemsData.get(position).getType().ordinal();
    }

    /**
     * **********************
     * <p>
     * Instanciation des view
     * <p>
     * **********************
     */
    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder vh = null;
        View view;

        // Only ITEM gets the row layout with an icon and a toggle; SPACE and TITLE both get the
        // title layout.
        if (SettingItem.ItemType.values()[viewType] == SettingItem.ItemType.ITEM) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.program_list, null);
            // Inflating with a null parent drops the layout's root parameters, so full width and
            // wrapped height are set here by hand.
            view.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            vh = new ViewHolder(view, R.id.textView_list, R.id.imageView_icon_list, R.id.toggleButton_list);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.title_list, null);
            vh = new ViewHolder(view, R.id.textView_list, 0, 0);
            view.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        return vh;
    }

    /**
     * @param viewHolder
     * @param position
     *                   ***********************************************************
     *                   Get element from the dataSet at this position and replace
     *                   the contents of the view with that element
     *                   ***********************************************************
     */
    public void bindItem(ViewHolder viewHolder, final int position) {
        final SettingItem item = itemsData.get(position);
        String name = itemsData.get(position).getTitle();

        if (item.getType() == SettingItem.ItemType.ITEM) {
            viewHolder.txtViewTitle.setText(name);
            viewHolder.imgViewIcon.setImageDrawable(item.getIcon());
            // A null toggle means the row has no switch. INVISIBLE hides the switch but keeps its
            // space, so rows still line up.
            if (item.getToggle() != null) {
                viewHolder.toggleButton.setVisibility(View.VISIBLE);

                if (item.getToggle() == true)
                    viewHolder.toggleButton.setToggleOn();
                else
                    viewHolder.toggleButton.setToggleOff();


                // The listener captures this item, so flipping the switch writes back through
                // setToggle. That call in turn notifies the item's own listener, if it has one.
                viewHolder.toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                    @Override
                    public void onToggle(boolean on) {
                        item.setToggle(on);
                    }
                });
            } else
                viewHolder.toggleButton.setVisibility(View.INVISIBLE);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    mListener.onItemClick(v, position);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onItemLongClick(v, position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

        } else {
            viewHolder.txtViewTitle.setText(name);
        }

        // The fragment reads this tag in its click handler to get the item back.
        viewHolder.itemView.setTag(itemsData.get(position));
    }


    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}
