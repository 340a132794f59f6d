package com.nio.plugin_store.mini.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.plugins.DBPlugin;
import com.nio.plugin_store.R;

import java.util.ArrayList;

/**
 * Adapter over a list owned by the store row. The list is never copied, so the item count follows
 * the row's changes.
 */
public class MiniPluginAdapter extends RecyclerView.Adapter<MiniPluginViewHolder> {

    float px_border = 20;
    private ArrayList<DBPlugin> mDataset;
    Fragment mFragmentActivity;

    @Override
    public MiniPluginViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_plugin_mini, parent, false);
        MiniPluginViewHolder vh = new MiniPluginViewHolder(v, mFragmentActivity);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MiniPluginViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.bindPlugin(mDataset.get(position));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public MiniPluginAdapter(ArrayList<DBPlugin> myDataset, Fragment context) {
        mDataset = myDataset;
        mFragmentActivity = context;

        // 12 dp in pixels for the current screen; at density 2.0 this is 24 px, replacing the
        // default 20. The fragment must be attached to a context here, or getResources throws.
        px_border = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12,
                mFragmentActivity.getResources().getDisplayMetrics()
        );
    }
}
