/*
 * Shows a full-screen dialog with one channel's settings: a menu with the channel's name, its
 * creation time and a status spinner, above a list of the users that have or could have access to
 * the channel. The user/permit pairs are read from the app database through PermissionRepo and
 * shown by the inner PermissionAdapter, which reads the fragment's dbChannel on every bind.
 * Tapping a row opens an indefinite snackbar that grants, revokes or edits that user's
 * publish/subscribe flags through ServerApi2, and a successful reply replaces the pair's permit
 * and rebinds its row. Swiping a row left marks it pending removal, fetches the user's activity
 * through ServerApi and shows an undo layout with a connected-device count. Status changes from
 * the spinner are written into dbChannel in place, and on dismissal the channel is handed back to
 * the target fragment.
 */
package com.com.database_test_room.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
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
import com.DORRARO.channels.DBChannel;
import com.DORRARO.channels.STATUS;
import com.DORRARO.permission.DBUserChannelPermission;
import com.SERVER.wwwniomatic.serverobjects.ActivityListResponse;
import com.SERVER.wwwniomatic.serverobjects.PermissionsResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.c.ProfilePictureUploader;
import com.c.ServerApi;
import com.c.ServerApi2;
import com.com.database_test_room.R;
import com.generator.AbstractMenuItem;
import com.generator.MenuMaster;
import com.generator.menus.EnumSpinnerItem;
import com.generator.menus.TextItem;
import com.google.android.material.snackbar.Snackbar;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.squareup.picasso.Picasso;
import com.ui.f.blur.CircleTransform;
import com.ui.recycleview.swipe.SwipeToDeleteCallback;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 * Use the {@link ChannelSettingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChannelSettingFragment extends DialogFragment {
    /**
     * Holds one row per user/permit pair; the swipe callbacks fetch its adapter only when a swipe
     * happens, because the adapter is attached later.
     */
    RecyclerView mRecyclerView_Ethernet;
    /**
     * Null until the database callback delivers a non-null list, which is why setStatus checks it
     * before notifying.
     */
    PermissionAdapter mAdapter_Ethernet;
    /**
     * Channel read from the arguments; the spinner changes its Status field in place and every row
     * bind reads it, so switch text and icons follow the current status.
     */
    DBChannel dbChannel;
    View rootview;
    /**
     * Weak handle to the root view, passed to SnackbarHelper whenever an error message has to be
     * shown.
     */
    WeakReference<View> weak_rootview;
    /**
     * The same list object the adapter keeps as mDataset, so rows removed by the adapter vanish
     * here too and indexOf here finds the row to refresh.
     */
    List<PermissionRepo.UserPermitPair>  list_users;
    /**
     * Static and bound to the main looper, so every instance shares it; delayed snackbar
     * dismissals run on it and cancelRemoval removes callbacks from it.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The one permission snackbar currently built; replaced by each showPermissionSnackbar call
     * and set to null by dismissSnackbar.
     */
    Snackbar snackbar;
    public ChannelSettingFragment() {
    }

    /**
     * Stores the channel as a parcelable under the key "channel", the same key onCreate reads
     * back, so the channel survives the fragment being re-created.
     */
    public static ChannelSettingFragment newInstance(DBChannel channel) {
        ChannelSettingFragment fragment = new ChannelSettingFragment();
        Bundle b= new Bundle();
        b.putParcelable("channel",channel);
        fragment.setArguments(b);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the channel is missing the dialog style is not set, and onDismiss later returns
        // without sending a result.
        dbChannel = (DBChannel) getArguments().getParcelable("channel");
        if(dbChannel==null)return;
        setStyle(STYLE_NORMAL, R.style.DialogAnimationSetting);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because initViews, the snackbars and the error listeners all use
        // rootview rather than the view passed to onViewCreated.
        rootview = inflater.inflate(R.layout.dialog_channel_setting, container, false);
        return rootview;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState){
        super.onActivityCreated( savedInstanceState);
        // Sets the dialog window's animation to the same style passed to setStyle; the dialog
        // exists by this callback, so getDialog is not asked for too early.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSetting;

    }

    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews relies on rootview from onCreateView and on a non-null dbChannel, since it
        // reads the channel's name and status.
        initViews();
    }

    private void initViews(){
        // Created before any observer or snackbar helper can need it, because server replies
        // arrive only after the list is built.
        weak_rootview = new WeakReference<>(rootview);
        mRecyclerView_Ethernet = (RecyclerView) rootview.findViewById(R.id.recycler_view_Ethernet);
        // The row count changes as rows are removed, so a fixed size is not assumed.
        mRecyclerView_Ethernet.setHasFixedSize(false);
        // Linear Layout Manager
        LinearLayoutManager LayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView_Ethernet.setLayoutManager(LayoutManager);

        // Add divider
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mRecyclerView_Ethernet.getContext(),
                LayoutManager.getOrientation());
        mRecyclerView_Ethernet.addItemDecoration(mDividerItemDecoration);



        Toolbar toolbar =(Toolbar) rootview.findViewById(R.id.toolbar);
        rootview.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // Attaches the swipe handling before an adapter exists; its callbacks cast whatever
        // adapter is attached at swipe time.
        setupSwipeToDelete();

        rootview.findViewById(R.id.floating_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        MenuMaster menumaster = (MenuMaster) rootview.findViewById(R.id.menumaster);
        // Now we can initialize our menu items
        ArrayList<AbstractMenuItem> menuItems = new ArrayList<>();
        // Name always appears; the creation time row is added only when the channel has one, so a
        // new channel shows two rows.
        menuItems.add(new TextItem("Channel Name", null,
                dbChannel.getChannel()));

        if(dbChannel.getCreated_at()!=null){
            menuItems.add(new TextItem("Create Time", null,
                    dbChannel.getCreated_at().toString()));
        }
       
        // The spinner starts on the channel's current Status, offers every STATUS value and
        // reports each choice to listener_status.
        menuItems.add(new EnumSpinnerItem("Channel Type", null,dbChannel.Status, STATUS.values(),listener_status));
        // That's it, now we will refresh our menu to display the data
        menumaster.setMenus(menuItems)
                .setTitle("Channel setting")
                .setDescription("There is another easy option that you can use which meets your requirements. ... Create new IconDrawable resource with defined shape.")
                .refresh();

        SwipeRefreshLayout swiperefresh = ( SwipeRefreshLayout )rootview.findViewById(R.id.swiperefresh);
        // Resize Circle
        swiperefresh.setProgressViewOffset(true,0,getResources().getDimensionPixelSize(R.dimen.distance_circle_swip_refresh_from_top));
        // Change all color of circle
        swiperefresh.setColorSchemeColors(0xFFF44336,0xFF2196F3,0xFF4CAF50,0xFFFFC107);
        // Allows the refresh layout to take part in nested scrolling with the list inside it.
        swiperefresh.setNestedScrollingEnabled(true);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded; just stop the refresh indicator.
                swiperefresh.setRefreshing(false);

            }
        });

        // Reads the pairs for this channel from the app database; the callback builds the adapter,
        // and a null list leaves the list empty and mAdapter_Ethernet null.
        PermissionRepo.getChannelUserPermits(AppDatabase.getInstance(), dbChannel, new ResultCallback<List<PermissionRepo.UserPermitPair>>() {
            @Override
            public void onResult(List<PermissionRepo.UserPermitPair> list) {
                if(list==null)return;
                // Copying into a new ArrayList gives the adapter a list it can remove rows from,
                // whatever list type the repository returned.
                list_users = new ArrayList<PermissionRepo.UserPermitPair>();
                list_users.addAll(list);
                mAdapter_Ethernet = new PermissionAdapter(list_users);
                mRecyclerView_Ethernet.setAdapter(mAdapter_Ethernet);

            }
        });

    }

    private void setupSwipeToDelete() {
        // Drag flags are 0 and swipe flags LEFT, so rows can only be swiped left and never
        // reordered.
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(0, ItemTouchHelper.LEFT,getActivity()) {




            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The adapter position at swipe time; scheduleRemoval reads the pair at this index
                // of mDataset.
                int position = viewHolder.getAdapterPosition();

                PermissionAdapter adapter = (PermissionAdapter) mRecyclerView_Ethernet.getAdapter();

                adapter.scheduleRemoval(position);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A row already pending removal, or one without a valid position such as -1,
                // returns no movement flags, so it cannot be swiped a second time.
                int position = viewHolder.getAdapterPosition();
                PermissionAdapter testAdapter = (PermissionAdapter)mRecyclerView_Ethernet.getAdapter();
                if (testAdapter.isPendingRemoval(position)) {
                    return 0;
                }
                return super.getMovementFlags(recyclerView, viewHolder);
            }
        };

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);


        mItemTouchHelper.attachToRecyclerView(mRecyclerView_Ethernet);

        // Label and colour drawn behind a row while it is being swiped left.
        swipeToDeleteCallback.setLeftSwipeLable("Archive");
        swipeToDeleteCallback.setLeftcolorCode(0xFF2196F3);

    }


    /**
     * Spinner listener: each new status first dismisses any open permission snackbar, whose text
     * and buttons were built for the old status, then stores the status and rebinds every row.
     */
    OnValueChangeListener<STATUS> listener_status = new OnValueChangeListener<STATUS>() {
        @Override
        public void OnValueChange(STATUS value) {

            setStatus(value);
        }
        public void setStatus(STATUS s) {
            dismissSnackbar();
            dbChannel.Status = s;
            if (mAdapter_Ethernet != null) {
                mAdapter_Ethernet.notifyDataSetChanged();
            }
        }
    };

    /**
     * For any status other than PRIVATE only a short notice is shown, since every friend already
     * has access; PRIVATE channels get the custom grant/revoke snackbar.
     */
    private void showPermissionSnackbar(final PermissionRepo.UserPermitPair pair) {
        if(dbChannel.Status!=STATUS.PRIVATE){
            Snackbar.make(rootview, "This channel has public access. All friends can access to this channel.", Snackbar.LENGTH_LONG).show();
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Indefinite, so it stays up until cancel, grant, revoke or a status change dismisses it.
        snackbar = Snackbar.make(rootview, "", Snackbar.LENGTH_INDEFINITE);
        // Get the Snackbar's layout view
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        // Hide the text
        layout.setPadding(0,0,0,0);
        TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        // Inflate our custom view
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.snackbar_permission_layout, null);
        // Set the action button
        TextView toptext = (TextView) snackView.findViewById(R.id.textView_title);

        Button button_grant = (Button) snackView.findViewById(R.id.button_grant);
        button_grant.setOnClickListener(onClickListener_grant);
        Button button_revoke = (Button) snackView.findViewById(R.id.button_remove_grant);
        button_revoke.setOnClickListener(onClickListener_remove_grant);

        TextView textView_note1 = (TextView) snackView.findViewById(R.id.textView_note1);

        CheckBox checkBox_Publish = (CheckBox) snackView.findViewById(R.id.checkBox_Publish);
        CheckBox checkBox_Subscribe = (CheckBox) snackView.findViewById(R.id.checkBox_Subscribe);
        // Both buttons carry the pair as their tag, so the shared click listeners know which user
        // they act on.
        button_revoke.setTag(pair);
        button_grant.setTag(pair);
        StringBuilder builder =new StringBuilder();
        // An existing permit opens revoke mode with the checkboxes preset to its flags; without a
        // permit the checkboxes are hidden and only the grant button shows.
        if(pair.permit!=null){
            checkBox_Publish.setChecked(pair.permit.getPublish());
            checkBox_Subscribe.setChecked(pair.permit.getSubscribe());
            textView_note1.setVisibility(View.VISIBLE);
            checkBox_Publish.setVisibility(View.VISIBLE);
            checkBox_Subscribe.setVisibility(View.VISIBLE);

            builder.append("Are you sure remove channel access of this user?");
            button_grant.setVisibility(View.GONE);
            button_revoke.setVisibility(View.VISIBLE);
        }else{
            textView_note1.setVisibility(View.GONE);
            checkBox_Publish.setVisibility(View.GONE);
            checkBox_Subscribe.setVisibility(View.GONE);
            builder.append("Are you sure grant channel for this user?");
            button_grant.setVisibility(View.VISIBLE);
            button_revoke.setVisibility(View.GONE);
        }
        // Message ends with the user's name and the channel's name, for example a grant prompt
        // followed by two lines naming both.
        builder.append("\nUser name: ").append(pair.user.getUserName())
                .append("\nChannel name: ").append(dbChannel.getChannel());

        toptext.setText(builder);

        Button button_cancel = (Button) snackView.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(onClickListener_close);
        // The listeners are attached after the preset setChecked calls, so presetting sends
        // nothing; each change then sends both flags, e.g. unticking Publish with Subscribe ticked
        // sends publish false and subscribe true.
        checkBox_Publish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                            DBUserChannelPermission permit = new DBUserChannelPermission();
                                                            permit.setPublish(b);
                                                            permit.setSubscribe(checkBox_Subscribe.isChecked());
                                                            updatePermission(pair,permit);
                                                        }
                                                    }
        );
        checkBox_Subscribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                          @Override
                                                          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                              DBUserChannelPermission permit = new DBUserChannelPermission();
                                                              permit.setPublish(checkBox_Publish.isChecked());
                                                              permit.setSubscribe(b);
                                                              updatePermission(pair,permit);
                                                          }
                                                      }
        );
        // The custom view fills the snackbar layout whose padding was cleared above.
        layout.addView(snackView, params);
        // Show the Snackbar
        snackbar.show();
    }

    /**
     * Cancel only closes the snackbar, after 200 ms, and sends nothing to the server.
     */
    View.OnClickListener onClickListener_close = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissSnackbarDelayed(200);
        }
    };

    View.OnClickListener onClickListener_grant = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the snackbar after 300 ms while the grant request runs; the grant sends a
            // freshly constructed permit object, which becomes the pair's permit on success.
            dismissSnackbarDelayed(50*6);
//grant facility
            PermissionRepo.UserPermitPair pair = (PermissionRepo.UserPermitPair) v.getTag();
            updatePermission(pair,new DBUserChannelPermission());



        }
    };


    View.OnClickListener onClickListener_remove_grant = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Also closes after 300 ms; the removal passes the pair's current permit and, on
            // success, the pair's permit becomes null.
            dismissSnackbarDelayed(50*6);
            //remove grant of this user
            PermissionRepo.UserPermitPair pair = (PermissionRepo.UserPermitPair)(v.getTag());
            removePermission(pair);

        }
    };

    /**
     * Sends the user's permit on this channel (the stored channel, found by table, PREFIX and
     * name) to the server, which stores it in place of the local permit of that user and channel.
     */
    private void updatePermission(final PermissionRepo.UserPermitPair pair, DBUserChannelPermission updated) {
        // Looks up the stored channel by server table name, PREFIX and name, and sends that row
        // rather than the dbChannel instance held here.
        DBChannel channel = AppDatabase.getInstance().getChannelDao().findByNameAndPrefix(dbChannel.accessCategory.SERVER_TABLE_NAME, dbChannel.PREFIX, dbChannel.getChannel());
        ServerApi2.grantPermission(pair.user, channel, updated).subscribe(permitObserver(pair, updated));
    }

    private void removePermission(final PermissionRepo.UserPermitPair pair){
        // Uses dbChannel directly; passing null to the observer makes a successful reply clear the
        // pair's permit, turning the row back into grant mode.
        ServerApi2.removePermission(pair.user, dbChannel, pair.permit).subscribe(permitObserver(pair, null));
    }

    /**
     * Once the server accepted the change, the pair shows the given permit (null after a removal).
     */
    private Observer<PermissionsResponse> permitObserver(final PermissionRepo.UserPermitPair pair, final DBUserChannelPermission permit) {
        return new Observer<PermissionsResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PermissionsResponse response) {
                // A reply flagged as an error leaves the pair unchanged and shows the server's
                // message instead.
                if (response.error) {
                    SnackbarHelper.showErrorSnackbar(weak_rootview, response.message);
                    return;
                }
                // pair is the same object kept in list_users, so indexOf finds its row and only
                // that row is rebound with the new permit.
                pair.permit = permit;
                mAdapter_Ethernet.notifyItemChanged(list_users.indexOf(pair));
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures show a fixed message; the pair keeps its old permit.
                SnackbarHelper.showErrorSnackbar(weak_rootview, "Server response error.");
            }

            @Override
            public void onComplete() {

            }
        };
    }


    /**
     * The runnable reads the snackbar field when it runs, not when it is posted, so it dismisses
     * whichever snackbar is shown at that moment.
     */
    private void dismissSnackbarDelayed(int miliseconds) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissSnackbar();
            }
        },miliseconds);


    }
    private void dismissSnackbar() {
        // Checking isShown and clearing the field afterwards make a second call, such as a delayed
        // one after a status change, do nothing.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog){
        super.onDismiss(dialog);
        // Without a channel no result is sent; otherwise the channel, with any status change, goes
        // back under "channel" using the target request code and result code 50.
        if(dbChannel == null)return;
        Intent mIntent = new Intent( );
        mIntent.putExtra("channel",dbChannel);

        Fragment parent = getTargetFragment();
        parent.onActivityResult(getTargetRequestCode(), 50, mIntent);

    }

    // Define the error listener
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        // Volley error listener that shows the same fixed server error message as the Rx
        // observers.
        @Override
        public void onErrorResponse(VolleyError error) {
            // Handle error
            if(isAdded()) {
                // isAdded keeps the message from being shown once the fragment has left its
                // activity.
                SnackbarHelper.showErrorSnackbar(weak_rootview, "Server response error.");
            }

        }
    };


    /**
     * Inner, non-static class, because its binds read the fragment's dbChannel and its row clicks
     * call showPermissionSnackbar.
     */
    public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder>  {
        /**
         * The same list the fragment keeps as list_users.
         */
        private List<PermissionRepo.UserPermitPair> mDataset;
        /**
         * Pairs swiped away but not yet removed; such rows show the undo layout and cannot be
         * swiped again.
         */
        private List<PermissionRepo.UserPermitPair> itemsPendingRemoval;
        /**
         * Activity replies from scheduleRemoval, keyed by the row position captured at swipe time.
         */
        SparseArray<ActivityListResponse> lastActivityListCatched;
        // BEGIN_INCLUDE(recyclerViewSampleViewHolder)
        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         */
        public class PermissionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            View item_view;
            public TextView textView_name;
            public ImageView imageView_sub, imageView_pub,imageView_openchannel,imageView;
            Switch  switch_state;
            public View swipeLayout;
            public TextView textviewLastactivity,undo;

            public PermissionViewHolder(View v) {
                super(v);
                item_view = v;
                textView_name = (TextView) v.findViewById(R.id.textView_name);
                switch_state = (Switch) v.findViewById(R.id.switch_state);
                imageView_sub = (ImageView) v.findViewById(R.id.imageView_sub);
                imageView_pub = (ImageView) v.findViewById(R.id.imageView_pub);
                imageView_openchannel = (ImageView) v.findViewById(R.id.imageView_openchannel);
                undo = (TextView) v.findViewById(R.id.undo);
                imageView = (ImageView) v.findViewById(R.id.imageView);
                // The switch only displays access; taps go to the row's own click listener
                // instead.
                switch_state.setClickable(false);
                v.setOnClickListener(this);





                swipeLayout = v.findViewById(R.id.swipeLayout);
                // The last-activity text lives inside the swipe layout, so it is only visible
                // while the row is pending removal.
                textviewLastactivity = (TextView) swipeLayout.findViewById(R.id.textview_Lastactivity);


            }

            @Override
            public void onClick(View view) {
                // The pair comes from the tag bindItem sets on the row in normal state; a row
                // without such a tag opens nothing.
                Object tag = view.getTag();
                if(tag instanceof  PermissionRepo.UserPermitPair ){
                    showPermissionSnackbar((PermissionRepo.UserPermitPair)tag);
                }
            }

            public void bind(PermissionRepo.UserPermitPair f){

            }
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public PermissionAdapter(List<PermissionRepo.UserPermitPair> myDataset) {
            mDataset = myDataset;
            itemsPendingRemoval = new ArrayList<>();
            lastActivityListCatched = new SparseArray<>();
        }

        // Create new views (invoked by the layout manager)
        @Override
        public PermissionAdapter.PermissionViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {
            // Delegates to inflateViewHolder, which inflates one permission row and wraps it in a
            // holder.
            return inflateViewHolder(parent,viewType);
        }

        public PermissionViewHolder inflateViewHolder(ViewGroup parent,
                                                      int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_permission_channel_item, parent, false);
            PermissionViewHolder vh = new PermissionViewHolder(v);
            return vh;
        }


        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final PermissionViewHolder holder, final int position) {

            bindItem(holder, position);
        }
        public void bindItem(PermissionViewHolder holder,int position) {

            // The pair for this row; equality with itemsPendingRemoval entries decides which of
            // the two layouts is shown.
            final PermissionRepo.UserPermitPair pair = mDataset.get(position);

            // A pending row shows the swipe layout, whose tag and click let the user cancel the
            // removal by tapping it.
            if (itemsPendingRemoval.contains(pair)) {


                // we need to show the "undo" state of the row
                holder.swipeLayout.setTag(pair);
                holder.swipeLayout.setVisibility(View.VISIBLE);

                holder.swipeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelRemoval( (PermissionRepo.UserPermitPair)v.getTag());
                    }
                });


                // Cached reply for this position; with no reply or no activity list yet the text
                // is left unchanged, otherwise it shows the list's size, e.g. 3 entries give three
                // connected devices.
                final ActivityListResponse catched= lastActivityListCatched.get(position);
                if(catched ==null || catched.activitis ==null) {
                    // nothing loaded yet
                }else if (catched.error){
                    holder.textviewLastactivity.setText("Number of connected device(s): "+catched.activitis.size());
                }else {
                    holder.textviewLastactivity.setText("Number of connected device(s): "+catched.activitis.size());
                }

            } else {
                // Normal state: the swipe layout is hidden but keeps its space, and the row shows
                // name, switch, icons and picture.
                holder.swipeLayout.setVisibility(View.INVISIBLE);


                holder.textView_name.setText(pair.user.getFullName()+"    "+pair.user.getUserName());
                // The switch is on when the user holds a permit or the channel is not PRIVATE, so
                // every row of a public channel shows on.
                holder.switch_state.setChecked(pair.permit != null || dbChannel.Status!=STATUS.PRIVATE);
                holder.switch_state.setTextColor(0xFF4CAF50);
                holder.item_view.setTag(pair);

                // All three icons are hidden first, because recycled holders may still show icons
                // from another pair.
                holder.imageView_sub.setVisibility(View.GONE);
                holder.imageView_pub.setVisibility(View.GONE);
                holder.imageView_openchannel.setVisibility(View.GONE);
                // The three open statuses choose icons from the status alone, e.g. OPENSUB shows
                // the subscribe and open icons whatever the permit; other statuses fall back to
                // the pair's own flags.
                if (dbChannel.Status==STATUS.OPENSUB){
                    holder.imageView_sub.setVisibility(View.VISIBLE);
                    holder.imageView_openchannel.setVisibility(View.VISIBLE);

                }else if (dbChannel.Status==STATUS.OPENPUB){
                    holder.imageView_pub.setVisibility(View.VISIBLE);
                    holder.imageView_openchannel.setVisibility(View.VISIBLE);

                }else if (dbChannel.Status==STATUS.OPENPUBSUB){
                    holder.imageView_sub.setVisibility(View.VISIBLE);
                    holder.imageView_pub.setVisibility(View.VISIBLE);
                    holder.imageView_openchannel.setVisibility(View.VISIBLE);

                }else if (pair.permit != null){
                    if(pair.permit.getSubscribe()){
                        holder.imageView_sub.setVisibility(View.VISIBLE);

                    }
                    if(pair.permit.getPublish()){
                        holder.imageView_pub.setVisibility(View.VISIBLE);
                    }
                }

                // A profile picture URI is loaded circle-cropped through Picasso; without one the
                // default user icon is loaded instead.
                final Uri uri = ProfilePictureUploader.getProfilePictureUri(pair.user);
                if(uri!=null) {
                    // use picasso get image profile picture
                    Picasso.get().load(uri).fit().transform(new CircleTransform()).centerCrop().into(holder.imageView);
                }else{
                    //use user icon
                    Picasso.get().load(R.drawable.user_icon).fit().centerCrop().into(holder.imageView);


                }

                // Private channels label the switch GRANT only for users with a permit and leave
                // it blank otherwise; any other status labels it PUBLIC.
                if(dbChannel.Status==STATUS.PRIVATE) {
                    holder.switch_state.setText(pair.permit == null?"":"GRANT");
                }else{
                    holder.switch_state.setText("PUBLIC");

                }

            }
            holder.bind(pair);
        }


        @Override
        public int getItemCount() {
            return mDataset.size();
        }


        /**
         * Asks the server for the user's activity on this channel and marks the pair pending; a
         * reply is cached under the swiped position and that row is rebound to show the device
         * count.
         */
        public void scheduleRemoval(final int position) {
            final PermissionRepo.UserPermitPair data =mDataset.get(position);



            ServerApi.getFriendActivity(data.user, dbChannel).subscribe(new Observer<ActivityListResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ActivityListResponse activityListResponse) {
                    onActivityList(activityListResponse);

                }
                public void onActivityList(final ActivityListResponse activityListResponse) {
                    // Cached by the position captured at swipe time, which is also the key
                    // bindItem looks up.
                    lastActivityListCatched.put(position,activityListResponse);
                    notifyItemChanged(position);
                }
                @Override
                public void onError(Throwable e) {
                    SnackbarHelper.showErrorSnackbar(weak_rootview, "Server response error.");
                    // Rebinding on failure still shows the undo layout, just without a device
                    // count.
                    notifyItemChanged(position);
                }

                @Override
                public void onComplete() {

                }
            });
            // A pair is added once, so a repeated call for the same pair does not duplicate the
            // mark.
            if (!itemsPendingRemoval.contains(data)) {
                itemsPendingRemoval.add(data);
                // the removal runnable is created but not posted
                Runnable pendingRemovalRunnable = new Runnable() {
                    @Override
                    public void run() {

                        removeItem(mDataset.indexOf(data));
                    }
                };


            }
        }


        /**
         * Clears the pending mark for the pair at this position, then removes the row from the
         * shared list and notifies the list of the removal.
         */
        public void removeItem(int position) {
            final PermissionRepo.UserPermitPair data = mDataset.get(position);

            if (itemsPendingRemoval.contains(data)) {
                itemsPendingRemoval.remove(data);
            }
            if (mDataset.contains(data)) {
                mDataset.remove(position);
                notifyItemRemoved(position);
            }
        }

        /**
         * Positions outside the list count as pending, so getMovementFlags returns 0 for rows
         * without a valid position.
         */
        public boolean isPendingRemoval(int position) {

            // Covers -1 and indexes past the end, which mDataset.get would reject.
            if(position>=mDataset.size() || position <0)return true;
            final PermissionRepo.UserPermitPair data = mDataset.get(position);

            return itemsPendingRemoval.contains(data);
        }



        /**
         * Cancels any posted removal for the pair on the shared handler, then drops its pending
         * mark so the row shows its normal state again.
         */
        private void cancelRemoval(PermissionRepo.UserPermitPair item) {
            Runnable pendingRemovalRunnable = pendingRunnables.get(item);
            pendingRunnables.remove(item);
            if (pendingRemovalRunnable != null) {
                handler.removeCallbacks(pendingRemovalRunnable);
            }

            itemsPendingRemoval.remove(item);
            // this will rebind the row in "normal" state
            notifyItemChanged(mDataset.indexOf(item));
        }

        HashMap<PermissionRepo.ChannelPermitPair, Runnable> pendingRunnables = new HashMap<>(); // map of items to pending runnables, so we can cancel a removal if need be



    }


}
