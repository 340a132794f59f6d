/*
 * Adapts a list of users to UserViewHolder tiles, each inflated from item_user_circle. Each holder
 * is given the fragment that will host the user dialogs.
 */
package com.com.database_test_room.activitis.friends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.users.DBUser;
import com.com.database_test_room.R;

import java.util.ArrayList;

public class UserAdapter  extends RecyclerView.Adapter {

    /**
     * Held by reference, so UserListManager and UserManagementFragment change this same list. They
     * must notify the adapter after each change.
     */
    private ArrayList<DBUser> mDataset;
    Fragment  mFragmentActivity ;

    public UserAdapter(ArrayList<DBUser> myDataset, Fragment  fragmentActivity) {
        mDataset = myDataset;
        this.mFragmentActivity = fragmentActivity;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType){
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_circle, parent, false);
        UserViewHolder vh = new UserViewHolder(rootView, mFragmentActivity);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates UserViewHolder.
        bindUserViewHolder((UserViewHolder)holder, position);
    }


    public void bindUserViewHolder(UserViewHolder holder, int position) {
        DBUser user = mDataset.get(position);
        holder.bind(user);
    }
    ;

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Reads the live list size on each call, so it reflects any change made through the shared
        // list.
        return mDataset.size();
    }

}
