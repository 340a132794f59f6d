/*
 * Shows one access category's channels in a grid, lets the user add a channel through a dialog,
 * and syncs with the server on pull-to-refresh. onCreate reads the category from the arguments and
 * picks the Task to run on back, preferring the parent fragment over the activity.
 * onActivityCreated builds the ChannelListManager, replaces its layout with a grid, loads the
 * local list, and wires the buttons, menu and refresh. A refresh runs three server requests one
 * after another and reloads the local list only after all three finish. Results with request code
 * 2 edit the manager's list and adapter directly.
 */
package com.com.database_test_room.activitis.channels;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.DORRARO.AppDatabase;
import com.DORRARO.channels.DBChannel;
import com.DORRARO.channels.STATUS;
import com.com.database_test_room.R;
import com.com.database_test_room.Task;
import com.c.ServerApi;
import com.generator.AbstractMenuItem;
import com.generator.MenuCollector;
import com.generator.MenuMaster;
import com.nio.xcore.annotation.ui.UI_Button_Normal;
import com.nio.xcore.permissions.AccessCategory;
import com.ui.recycleview.manager.GridAutofitLayoutManager;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChannelsFragment extends Fragment implements View.OnClickListener
{

    /**
     * Set in onCreateView and read throughout onActivityCreated, which runs later.
     */
    View roortview;

    /**
     * Opens the same dialog as the floating add button; the annotation carries the values the menu
     * built from this fragment uses.
     */
    @UI_Button_Normal(Pos = 0, Title = "Add New Channel", Type = 1)
    View.OnClickListener addchannel_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAddChannelDialog();
        }
    };


    /**
     * Null until onActivityCreated, which loading, adding and result handling all depend on.
     */
    ChannelListManager channelEthernetManagementClass;

    AccessCategory accessCategory;
    /**
     * Stays null when neither the parent fragment nor the activity is a Task; the back button then
     * does nothing.
     */
    Task onBackPress;

    /**
     * Holds only the latest refresh's subscription, so that onDestroyView can cancel it.
     */
    Disposable syncDisposable;


    /**
     * The framework recreates fragments through this constructor, which is why the category
     * travels in the arguments rather than as a constructor parameter.
     */
    public ChannelsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ChannelsFragment.
     */
    public static ChannelsFragment newInstance(AccessCategory accessCategory) {
        ChannelsFragment fragment = new ChannelsFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so it survives recreation; onCreate reads it back under the same
        // key.
        args.putParcelable("handler", accessCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            accessCategory = extras.getParcelable("handler");
        }
        if (getParentFragment() != null && getParentFragment() instanceof Task) {
            onBackPress = (Task) getParentFragment();
        } else if (getActivity() instanceof Task) {
            onBackPress = (Task) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        roortview = inflater.inflate(R.layout.fragment_channels, container, false);
        return roortview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        AppDatabase db = AppDatabase.getInstance();
        RecyclerView recyclerView = (RecyclerView) roortview.findViewById(R.id.recycle_channels_list);

        channelEthernetManagementClass = new ChannelListManager(db, recyclerView, this, accessCategory);

        // Despite its name, this value is a width in pixels converted from the channel item's dp
        // width; for example, 80 dp at density 2.0 becomes 160 px. That width is what the grid
        // layout manager receives.
        int mNoOfColumns = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ChannelViewHolder.WIDTH_VIEW_CHANNEL_DP, getContext().getResources().getDisplayMetrics());
        // Replaces the LinearLayoutManager that ChannelListManager set in its constructor.
        recyclerView.setLayoutManager(new GridAutofitLayoutManager(getContext(), mNoOfColumns));
        recyclerView.setHasFixedSize(true);


        roortview.findViewById(R.id.btn_back).setOnClickListener(this);
        roortview.findViewById(R.id.floating_add).setOnClickListener(this);

        // The first load reads only the local database; the server is contacted only on refresh.
        channelEthernetManagementClass.loadChannels();

        ////// Menu master
        MenuMaster menu_master = (MenuMaster) roortview.findViewById(R.id.menumaster);
        ArrayList<AbstractMenuItem> menuItems = MenuCollector.collectMenus(this);
        menu_master.setTitle("Localhost channel management")
                .setMenus(menuItems)
                .refresh();

        // Snackbar calls get a weak reference so that callbacks finishing after the view is gone
        // do not hold it in memory.
        final WeakReference<View> weakReference = new WeakReference<View>(roortview);
        final SwipeRefreshLayout swiperefresh = (SwipeRefreshLayout) roortview.findViewById(R.id.swiperefresh);
        swiperefresh.setProgressViewOffset(true, 0, getResources().getDimensionPixelSize(R.dimen.distance_circle_swip_refresh_from_top));
        swiperefresh.setColorSchemeColors(0xFF2196F3, 0xFFFFC107, 0xFF4CAF50, 0xFFF44336);
        swiperefresh.setNestedScrollingEnabled(true);
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // concatArray subscribes to each request only after the previous one
                        // completes, so they run in the order listed. An error in any of them
                        // skips the rest and goes to onError.
                        Observable.concatArray(new ObservableSource[]{

                                ServerApi.getAllChannels(accessCategory),
                                ServerApi.getAllSharedChannels(accessCategory),
                                ServerApi.getAllPermissions(accessCategory)

                        })
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        // Saved so that destroying the view can cancel a sync that
                                        // is still running.
                                        syncDisposable = d;

                                    }

                                    @Override
                                    public void onNext(Object value) {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        swiperefresh.setRefreshing(false);
                                        SnackbarHelper.showErrorSnackbar(weakReference, "Sync failed!");
                                    }

                                    @Override
                                    public void onComplete() {

                                        // The local list is reloaded only once all three requests
                                        // have completed.
                                        channelEthernetManagementClass.loadChannels();

                                        swiperefresh.setRefreshing(false);
                                        SnackbarHelper.showSuccessSnackbar(weakReference, "Sync success.");

                                    }
                                });


                    }
                }
        );


    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops further callbacks, which would otherwise touch the refresh layout and
        // the manager after the view is gone.
        if (syncDisposable != null) {
            syncDisposable.dispose();
        }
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
    public void onClick(View view) {

        if (view.getId() == R.id.floating_add) {
            showAddChannelDialog();

        } else if (view.getId() == R.id.btn_back && !getActivity().isFinishing()) {
            exitScreen();
        }
    }

    private void exitScreen() {

        if (onBackPress != null)
            onBackPress.run();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        Log.v("F onActivityResult", "requestCode: " + requestCode);
        Log.v("F onActivityResult", "resultCode: " + resultCode);
        Log.v("F onActivityResult", "data: " + data);


        // Only request code 2 with a "channel" extra is handled; any other result is logged and
        // ignored.
        if (requestCode == 2 && data != null && data.hasExtra("channel")) {

            DBChannel dbChannel = data.getParcelableExtra("channel");
            // The position is found through DBChannel.equals against the shared list.
            int idx_channel = channelEthernetManagementClass.myDataset.indexOf(dbChannel);

            if (resultCode == 52) {

                // The list entry is removed first and the adapter is then told about that same
                // index, so both stay in step.
                channelEthernetManagementClass.myDataset.remove(idx_channel);
                channelEthernetManagementClass.mAdapter.notifyItemRemoved(idx_channel);
            } else if (resultCode == 50) {
                // Only redraws the row at that index; the list itself is not changed here.
                channelEthernetManagementClass.mAdapter.notifyItemChanged(idx_channel);
            }

        }
        return;
    }


    void showAddChannelDialog() {

        // Snackbars from this dialog attach to the activity's content view instead of the
        // fragment's root.
        View root_activity = getActivity().findViewById(android.R.id.content);
        WeakReference<View> fragment_rootview = new WeakReference<View>(root_activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle("Enter channel name");

        // Set up the input
        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        final Spinner spinner_prefix = new Spinner(getContext());
        // The selected entry is stored as the new channel's PREFIX.
        String[] prefixes = new String[]{"http", "ws", "tcp", "udp", "sms", "usb", "pubnub", "fcm", "test"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, prefixes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_prefix.setAdapter(dataAdapter);

        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        // Added in this order, so the name field shows above the prefix spinner.
        parent.addView(input);
        parent.addView(spinner_prefix);

        builder.setView(parent);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputChannelname = input.getText().toString();
                // An empty name just closes the dialog, since the positive button dismisses it,
                // and no channel is sent.
                if (inputChannelname.isEmpty()) {
                    return;
                }

                DBChannel dbChannel = new DBChannel();
                dbChannel.setChannel(inputChannelname);
                dbChannel.PREFIX = spinner_prefix.getSelectedItem().toString();
                dbChannel.accessCategory = accessCategory;
                // Every channel made here starts as PRIVATE within the fragment's access category.
                dbChannel.Status = STATUS.PRIVATE;
                // Sends the channel to the server; the grid reloads only if the server accepts it.
                channelEthernetManagementClass.onChannelClick(dbChannel, fragment_rootview);

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }


}
