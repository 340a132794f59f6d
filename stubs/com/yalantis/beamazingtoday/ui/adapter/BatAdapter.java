package com.yalantis.beamazingtoday.ui.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.beamazingtoday.interfaces.AnimationType;
import com.yalantis.beamazingtoday.interfaces.BatModel;
import com.yalantis.beamazingtoday.listeners.BatListener;
import com.yalantis.beamazingtoday.listeners.OnItemCheckListener;
import com.yalantis.beamazingtoday.listeners.OnItemClickListener;
import com.yalantis.beamazingtoday.ui.animator.BatItemAnimator;

import java.util.List;

/**
 * Stand-in for the BeAmazingToday to-do list library (not served by any registry): shows each item as a check box with its text (struck through when done).
 */
public class BatAdapter extends RecyclerView.Adapter<BatAdapter.ViewHolder> {

    private final List<? extends BatModel> items;
    private final BatListener listener;
    private final BatItemAnimator animator;
    private OnItemClickListener clickListener;
    private OnItemCheckListener checkListener;

    public BatAdapter(List<? extends BatModel> items, BatListener listener, BatItemAnimator animator) {
        this.items = items;
        this.listener = listener;
        this.animator = animator;
    }

    public void setOnItemClickListener(OnItemClickListener listener) { clickListener = listener; }
    public void setOnItemCheckListener(OnItemCheckListener listener) { checkListener = listener; }

    /** Tells the list that an item was added or removed at positions[0], or moved from positions[0] to positions[1]. */
    public void notify(AnimationType type, int... positions) {
        switch (type) {
            case ADD: notifyItemInserted(positions[0]); break;
            case REMOVE: notifyItemRemoved(positions[0]); break;
            default: notifyItemMoved(positions[0], positions[1]); break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox box = new CheckBox(parent.getContext());
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(box);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BatModel item = items.get(position);
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(item.getText());
        holder.box.setChecked(item.isChecked());
        strike(holder.box, item.isChecked());
        holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
                strike(holder.box, isChecked);
                if (checkListener != null) checkListener.onCheck(item);
            }
        });
        holder.box.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) clickListener.onClick(item, holder.getAdapterPosition());
                return true;
            }
        });
    }

    private static void strike(CheckBox box, boolean checked) {
        box.setPaintFlags(checked ? box.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : box.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox box;

        ViewHolder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }
}
