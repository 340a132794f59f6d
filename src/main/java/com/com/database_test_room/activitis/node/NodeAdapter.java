/*
 * Turns a list of DBNode records into RecyclerView rows. onCreateViewHolder inflates the circle
 * item layout and wraps it in a NodeViewHolder bound to the owning fragment. onBindViewHolder
 * passes the node at each position to that holder's bind. The list is kept by reference, so
 * whoever changes it must call the adapter's notify methods.
 */
package com.com.database_test_room.activitis.node;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.nodes.DBNode;
import com.com.database_test_room.R;

import java.util.ArrayList;

public class NodeAdapter extends RecyclerView.Adapter
{
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from createNodeViewHolder, which only ever builds
        // NodeViewHolder instances.
        bindNodeViewHolder((NodeViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNodeViewHolder(parent,viewType);
    }



    float px_border = 20;
    private ArrayList<DBNode> mDataset;
    Fragment mFragmentActivity;
    public NodeAdapter(ArrayList<DBNode> myDataset,Fragment fragment) {
        mDataset = myDataset;
        mFragmentActivity = fragment;
      // Converts 12 dp to pixels for the fragment's display density; at density 2.0 this gives 24
      // px.
      px_border = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12,
                mFragmentActivity.getResources().getDisplayMetrics()
        );

    }


    // Create new views (invoked by the layout manager)
    public  NodeViewHolder createNodeViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View  v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_node_circle, parent, false);

        NodeViewHolder  vh = new NodeViewHolder (v,mFragmentActivity);
        return  vh;
    }


    public void bindNodeViewHolder(NodeViewHolder  holder, int position) {
        DBNode node = mDataset.get(position);
        holder.bind(node);

    }
    @Override
    public int getItemCount() {
        // Reads the shared list live, so the count follows any in-place changes to it.
        return mDataset.size();
    }


}
