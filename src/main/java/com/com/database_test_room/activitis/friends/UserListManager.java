package com.com.database_test_room.activitis.friends;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import com.DORRARO.AppDatabase;
import com.DORRARO.UserRepo;
import com.DORRARO.users.DBUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects a RecyclerView to the user list and fills that list from UserRepo.
 */
public class UserListManager {
    /**
     * db is static, so each new instance replaces the value seen by all instances.
     */
    public   static  AppDatabase db ;
    UserAdapter mAdapter ;
    RecyclerView  mRecyclerView ;
    ArrayList<DBUser> myDataset = new ArrayList<DBUser>();
    public UserListManager(AppDatabase db , RecyclerView recyclerView, Fragment fragmentActivity){
        this.db = db ;
        this.mRecyclerView = recyclerView ;

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter


        mAdapter = new UserAdapter(myDataset, fragmentActivity);
        mRecyclerView.setAdapter(mAdapter);
    }
    public void loadUsers(){
        UserRepo.ReadAllUser.subscribe(new Consumer() {
            @Override
            public void accept(Object value) throws Exception {
                // The value is cast unchecked to List<DBUser>.
                onUsersLoaded((List<DBUser>)value);
            }
            public void onUsersLoaded(List<DBUser> users) throws Exception {
                // Clearing here, with the notify, makes a reload replace the list, also when reloads overlap.
                myDataset.clear();
                myDataset.addAll(users);
                mAdapter.notifyDataSetChanged();
            }

        } );
    }
}
