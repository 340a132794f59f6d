/*
 * Dialog fragment for one friend. It shows the friend's channel permissions in a swipeable list,
 * the channels the friend shares in a grid, profile fields in a menu, and a button to delete the
 * friend. onCreate starts both data loads before the views exist, and their callbacks fill
 * adapters and lists that onViewCreated sets up. Results go back to the target fragment through
 * onActivityResult: the back button sends RESULT_CANCELED, a successful delete sends 51 with the
 * friend, and any dismiss while dbUser is still set sends 50 with the friend. Clearing dbUser
 * after a delete is what keeps onDismiss from also sending 50.
 */
package com.com.database_test_room.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.DORRARO.AppDatabase;
import com.DORRARO.PermissionRepo;
import com.DORRARO.ResultCallback;
import com.DORRARO.ShareChannelSync;
import com.DORRARO.channels.DBChannel2;
import com.DORRARO.users.DBUser;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.c.ServerApi2;
import com.com.database_test_room.R;
import com.com.database_test_room.activitis.sharechannels.ChannelAdapter;
import com.com.database_test_room.activitis.sharechannels.ChannelViewHolder;
import com.SERVER.wwwniomatic.serverobjects.FriendResponse;
import com.generator.AbstractMenuItem;
import com.generator.MenuMaster;
import com.generator.menus.TextItem;
import com.ui.recycleview.swipe.SwipeToDeleteCallback;
import com.ui.recycleview.manager.GridAutofitLayoutManager;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FriendSettingFragment extends DialogFragment
{
    RecyclerView mRecyclerView_Ethernet;
    /**
     * Rebuilt as a new list each time the permission query returns.
     */
    List<PermissionRepo.ChannelPermitPair> list_channels;
    ChannelPermissionAdapter mAdapter_Ethernet;
    /**
     * Handed by reference to the shared-channels adapter, then cleared and refilled when the async
     * load delivers a result.
     */
    private ArrayList<DBChannel2> mDataset_shared = new ArrayList<DBChannel2>();
    /**
     * Despite its name, this is the adapter over mDataset_shared, created in initViews.
     */
    ChannelAdapter myDataset_shared;
    DBUser dbUser;
    View rootview;
    /**
     * Null until initViews runs, which is why the async error callback checks it before showing a
     * snackbar.
     */
    WeakReference<View> weak_rootview;

    /**
     * Shows the error only while the fragment is attached to its host.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                SnackbarHelper.showErrorSnackbar(weak_rootview, "Server response error.");
            }
        }
    };


    /**
     * The friend travels in the arguments under "user", so it survives recreation.
     */
    public static FriendSettingFragment newInstance(DBUser dbUser) {

        FriendSettingFragment fragment = new FriendSettingFragment();
        Bundle args = new Bundle();
        args.putParcelable("user", dbUser);
        fragment.setArguments(args);
        return fragment;
    }

    public FriendSettingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance. A null user stops here, before any load starts and
        // before setStyle runs.
        dbUser = getArguments().getParcelable("user");

        if (dbUser == null)
            return;

        // The callback sets the adapter on mRecyclerView_Ethernet, which initViews assigns, so the
        // view must already be built when the result arrives.
        PermissionRepo.getUserChannelPermits(AppDatabase.getInstance(), dbUser.getUserName(), new ResultCallback<List<PermissionRepo.ChannelPermitPair>>() {
            @Override
            public void onResult(List<PermissionRepo.ChannelPermitPair> channelPermitPairs) {
                list_channels = new ArrayList<PermissionRepo.ChannelPermitPair>();
                list_channels.addAll(channelPermitPairs);
                mAdapter_Ethernet = new ChannelPermissionAdapter(list_channels, dbUser, FriendSettingFragment.this);
                mRecyclerView_Ethernet.setAdapter(mAdapter_Ethernet);
            }
        });

        ShareChannelSync.getUserChannelsAsync(dbUser).subscribe(new Observer<List<DBChannel2>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<DBChannel2> dbChannel2s) {
                mDataset_shared.clear();
                mDataset_shared.addAll(dbChannel2s);
                // The list is updated even when detached, but the adapter is notified only while
                // the fragment is added.
                if (isAdded()) myDataset_shared.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                if (isAdded() && weak_rootview != null) {
                    SnackbarHelper.showErrorSnackbar(weak_rootview, "Server response error.");
                }
            }

            @Override
            public void onComplete() {

            }
        });

             // Set in onCreate because a DialogFragment's style must be chosen before its dialog
             // is created.
             setStyle(STYLE_NORMAL, R.style.DialogAnimationSetting);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.dialog_user_setting, container, false);

        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the animation directly on the window of the dialog that already exists at this
        // point.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSetting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {

        // Snackbar calls get a weak reference so that late server callbacks do not keep the view
        // alive.
        weak_rootview = new WeakReference<View>(rootview);

        mRecyclerView_Ethernet = (RecyclerView) rootview.findViewById(R.id.recycler_view_Channels);
        mRecyclerView_Ethernet.setHasFixedSize(false);
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView_Ethernet.setLayoutManager(linearlayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView_Ethernet.getContext(), linearlayoutManager.getOrientation());
        mRecyclerView_Ethernet.addItemDecoration(dividerItemDecoration);

        RecyclerView recyclerView = (RecyclerView) rootview.findViewById(R.id.recycler_view_sharechannels_by_friend);
        // A pixel width converted from the shared-channel item's dp width, passed to the grid
        // layout manager.
        int mNoOfColumns = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ChannelViewHolder.WIDTH_VIEW_CHANNEL_DP, getContext().getResources().getDisplayMetrics());
        recyclerView.setLayoutManager(new GridAutofitLayoutManager(getContext(), mNoOfColumns));
        recyclerView.setHasFixedSize(true);

        // Uses the same list object that the async load later clears and refills.
        myDataset_shared = new ChannelAdapter(mDataset_shared, FriendSettingFragment.this);
        recyclerView.setAdapter(myDataset_shared);



        Toolbar toolbar = (Toolbar) rootview.findViewById(R.id.toolbar);

        rootview.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a target fragment set by the caller. RESULT_CANCELED is sent here, and the
                // dismiss that follows triggers onDismiss, which also sends 50 because dbUser is
                // still set.
                getTargetFragment().onActivityResult(getTargetRequestCode(), AppCompatActivity.RESULT_CANCELED, null);

                dismiss();
            }
        });
        rootview.findViewById(R.id.floating_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });


        MenuMaster menu_master = (MenuMaster) rootview.findViewById(R.id.menumaster);
        ArrayList<AbstractMenuItem> menuItems = new ArrayList<>();
        {
            // Profile fields are read-only text items taken from the friend passed in.
            menuItems.add(new TextItem("User ID", null, dbUser.getUserName()));
            menuItems.add(new TextItem("Name", null, dbUser.getFullName()));
            menuItems.add(new TextItem("Phone", null, dbUser.getPhone()));
        }
        menu_master.setMenus(menuItems)
                .setTitle("Friend setting")
                .setDescription("There is another easy option that you can use which meets your requirements. " +
                        "... Create new IconDrawable resource with defined shape.")
                .refresh();

        // Must run after mRecyclerView_Ethernet is assigned above, because the touch helper
        // attaches to it.
        setupSwipeActions();

        final SwipeRefreshLayout swiperefresh = (SwipeRefreshLayout) rootview.findViewById(R.id.swiperefresh);
        swiperefresh.setProgressViewOffset(true, 0, getResources().getDimensionPixelSize(R.dimen.distance_circle_swip_refresh_from_top));
        swiperefresh.setColorSchemeColors(0xFFF44336, 0xFF2196F3, 0xFF4CAF50, 0xFFFFC107);
        swiperefresh.setNestedScrollingEnabled(true);
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // No reload happens on refresh; the indicator is simply turned off at
                        // once.
                        swiperefresh.setRefreshing(false);
                    }
                }
        );

    }


    private void setupSwipeActions() {


        // Allows only a left swipe and no drag moves.
        SwipeToDeleteCallback swipeDeleteHandler = new SwipeToDeleteCallback(0, ItemTouchHelper.LEFT, getActivity()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The swiped position is handed to the permission adapter's loadActivity.
                int position_to_Remove = viewHolder.getAdapterPosition();
                ChannelPermissionAdapter channelPermissionAdapter = (ChannelPermissionAdapter) mRecyclerView_Ethernet.getAdapter();
                channelPermissionAdapter.loadActivity(position_to_Remove);

            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                // No movement for an item that is pending removal.
                int position = viewHolder.getAdapterPosition();
                ChannelPermissionAdapter channelPermissionAdapter = (ChannelPermissionAdapter) mRecyclerView_Ethernet.getAdapter();
                // A row that is pending removal returns no movement flags, so it cannot be swiped
                // again.
                if (channelPermissionAdapter.isPendingRemoval(position)) {
                    return 0;
                }

                return super.getMovementFlags(recyclerView, viewHolder);

            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeDeleteHandler);
        itemTouchHelper.attachToRecyclerView(mRecyclerView_Ethernet);
        swipeDeleteHandler.setLeftSwipeLable("swipe to get more info..");
        swipeDeleteHandler.setLeftcolorCode(0xFF00BCD4);

    }


    private void showDeleteDialog() {

        AlertDialog.Builder builder;
        // The Material alert theme is used on API 21 and above; older versions use the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);

        } else {
            builder = new AlertDialog.Builder(getContext());
        }
        builder.setTitle("Delete friend")
                .setMessage("Are you sure you want to delete '" + dbUser.getFullName() + "' from your friend list?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        deleteFriend();

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    private void deleteFriend() {

        ServerApi2.removeFriend(dbUser, true)
                .subscribe(new Observer<FriendResponse>() {
                    @Override
                    public void onNext(FriendResponse response) {

                        // Ignores the answer if the dialog is no longer attached to its host.
                        if (!isAdded()) return;

                        if (response == null) {
                            SnackbarHelper.showErrorSnackbar(weak_rootview, "Server response error.");
                            return;
                        }
                        // A response with the error flag set shows the server's message and leaves
                        // the dialog open.
                        if (response.error) {
                            SnackbarHelper.showErrorSnackbar(weak_rootview, response.message);
                            return;
                        }

                        Intent data = new Intent();
                        data.putExtra("friend", dbUser);
                        // Reports result code 51 with the removed friend to the target fragment.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 51, data);
                        // Cleared before dismiss so that the onDismiss it triggers sends no second
                        // result.
                        dbUser = null;
                        dismiss();


                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failed request leaves the dialog open so the user can try again.
                        SnackbarHelper.showErrorSnackbar(weak_rootview, "Server response error.");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });


    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
        // dbUser is null after a successful delete, so onDismiss sends nothing more.
        if (dbUser == null)
            return;

        Intent data = new Intent();
        data.putExtra("friend", dbUser);
        // Reports result code 50 with the friend on every dismiss that did not delete them.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 50, data);

    }
}
