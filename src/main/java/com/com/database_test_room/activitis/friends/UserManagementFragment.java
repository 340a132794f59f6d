/*
 * Shows the friend list as a grid, filled from the local database by UserListManager. A swipe
 * refresh syncs friends from the server and then reloads the list, with its subscription held in a
 * CompositeDisposable that is cleared when the view is destroyed. Adding a friend opens the
 * contacts picker for result 1002, which triggers a reload. Results from the per-user dialog,
 * request code 1, remove or refresh a single row. Back is delegated to a Task found on the parent
 * fragment or the activity.
 */
package com.com.database_test_room.activitis.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

import com.DORRARO.AppDatabase;
import com.DORRARO.users.DBUser;
import com.SERVER.wwwniomatic.serverobjects.FriendsResponse;
import com.c.ServerApi;
import com.com.database_test_room.R;
import com.com.database_test_room.Task;
import com.com.database_test_room.activitis.channels.ChannelViewHolder;
import com.com.database_test_room.contact.ContactsActivity;
import com.generator.AbstractMenuItem;
import com.generator.MenuMaster;
import com.nio.xcore.annotation.ui.UI_Button_Normal;
import com.ui.recycleview.manager.GridAutofitLayoutManager;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserManagementFragment  extends Fragment implements View.OnClickListener {

    View roortview ;
    Task onBackPress  ;
    UserListManager userManagementClass;
    private final CompositeDisposable refreshDisposables = new CompositeDisposable();

    // Picked up by the menu collector through its annotation
    @UI_Button_Normal(Pos = 0, Title = "Add Friend", Type = 1)
    View.OnClickListener addfriend_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openContactPicker();
        }
    };

    public static UserManagementFragment newInstance() {
        UserManagementFragment fragment = new UserManagementFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // A parent fragment that implements Task wins over the activity. If neither implements it,
        // onBackPress stays null and goBack does nothing.
        if (getParentFragment() != null && getParentFragment() instanceof  Task  ) {
            this.onBackPress = (Task  ) getParentFragment();
        } else if (getActivity() instanceof Task  ) {
            this.onBackPress = (Task  ) getActivity();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        roortview = inflater.inflate(R.layout.fragment_user, container, false);
        return roortview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        roortview.findViewById(R.id.btn_back).setOnClickListener(this);
        roortview.findViewById(R.id.floating_add).setOnClickListener(this);

        AppDatabase db = AppDatabase.getInstance();
        RecyclerView recyclerView = roortview.findViewById(R.id.recycle_user_list);
        // roortview is set in onCreateView, which runs before this callback, so the finds below
        // have a view to search.
        userManagementClass = new UserListManager(db, recyclerView, this) ;

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ChannelViewHolder.WIDTH_VIEW_CHANNEL_DP, getContext().getResources().getDisplayMetrics());
        // Replaces the linear layout manager that UserListManager installed with an auto-fitting
        // grid whose column width is the channel tile width converted to pixels.
        recyclerView.setLayoutManager(new GridAutofitLayoutManager(getContext(), width));
        recyclerView.setHasFixedSize(true);

        userManagementClass.loadUsers();

        MenuMaster mMenuMaster = (MenuMaster) roortview.findViewById(R.id.menumaster);
        ArrayList<AbstractMenuItem> menus = com.generator.MenuCollector.collectMenus(this);
        mMenuMaster.setTitle("Setting").setMenus(menus).refresh();

        // lookup the swipe container view
        final WeakReference<View> weakReference = new WeakReference(roortview);
        final SwipeRefreshLayout swiperefresh = (SwipeRefreshLayout) roortview.findViewById(R.id.swiperefresh);
        swiperefresh.setProgressViewOffset(true, 0, getResources().getDimensionPixelSize(R.dimen.distance_circle_swip_refresh_from_top));
            swiperefresh.setColorSchemeColors(
                0xFF2196F3,
                0xFFFFC107,
                0xFF4CAF50,
                0xFFF44336);
        swiperefresh.setNestedScrollingEnabled(true);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ServerApi.GetAllFriends.subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Kept so that onDestroyView can cancel a sync still in flight before it
                        // touches the swipe view or shows a snackbar.
                        refreshDisposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                       onFriendsLoaded((FriendsResponse)o);
                    }
                    public void onFriendsLoaded( FriendsResponse  result){
                    }


                    @Override
                    public void onError(Throwable t) {
                        // On failure the list is not reloaded; only the spinner stops and an error
                        // is shown.
                        swiperefresh.setRefreshing(false);
                        SnackbarHelper.showErrorSnackbar(weakReference, "Sync failed!");
                    }

                    @Override
                    public void onComplete() {
                        // The reload replaces the shared list once it is read; the spinner stops now.
                        userManagementClass.loadUsers();
                        swiperefresh.setRefreshing(false);
                        SnackbarHelper.showSuccessSnackbar(weakReference, "Sync success.");
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        // clear() disposes the pending subscriptions but keeps the container usable, so a view
        // created later can add new ones.
        refreshDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Both actions are skipped while the activity is finishing. The floating button and the
        // "Add Friend" menu item lead to the same picker.
        if (v.getId() == R.id.btn_back) {
            if (!getActivity().isFinishing()) {
                goBack();
            }
            return;
        } else if (v.getId() == R.id.floating_add) {
            if (!getActivity().isFinishing()) {
                openContactPicker();
            }
            return;
        }
    }


    private void goBack() {
        if (onBackPress != null) {
            onBackPress.run();
        }
    }

    void openContactPicker(){

        View contentView = getActivity().findViewById(android.R.id.content);
        final WeakReference<View> weakReference = new WeakReference<View>(contentView);

        // Request code 1002 is the code that onActivityResult answers with a full reload.
        ContactsActivity.startForResult(this, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

            Log.v("F onActivityResult", "requestCode: " + requestCode);
            Log.v("F onActivityResult", "resultCode: " + resultCode);
            Log.v("F onActivityResult", "data: " + data);

            // Request code 1 is the target code UserViewHolder sets on the friend dialog. The row
            // is found by DBUser equality. Result 51 removes it: a user at index 2 is removed at
            // 2, and notifyItemRemoved(2) shifts the rows after it. Result 50 redraws that row in
            // place.
            if (requestCode == 1 && data != null && data.hasExtra("friend")) {
                DBUser user = data.getParcelableExtra("friend");
                int pos = userManagementClass.myDataset.indexOf(user);
                if (resultCode == 51) {
                    userManagementClass.myDataset.remove(pos);
                    userManagementClass.mAdapter.notifyItemRemoved(pos);
                } else if (resultCode == 50) {
                    userManagementClass.mAdapter.notifyItemChanged(pos);
                }

        } else if (requestCode == 1002) {
             userManagementClass.loadUsers();
        }
    }
}
