/*
 * Shows the channels that friends share with the user as a self-sizing grid, with a back button, a
 * menu header and pull-to-refresh. onCreate reads the access category from the arguments and finds
 * a Task in the parent fragment or the host activity. onActivityCreated builds a
 * ChannelListManager, which owns the adapter and the list, and does the first load. A refresh asks
 * the server for all shared channels and, when the request completes, loads the list again and
 * shows a snackbar. Refresh subscriptions are collected so they can be dropped when the view is
 * destroyed.
 */
package com.com.database_test_room.activitis.sharechannels;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.DORRARO.AppDatabase;
import com.SERVER.wwwniomatic.serverobjects.ChannelListResponse;
import com.com.database_test_room.R;
import com.com.database_test_room.Task;
import com.c.ServerApi;
import com.generator.MenuCollector;
import com.generator.MenuMaster;
import com.nio.xcore.permissions.AccessCategory;
import com.ui.recycleview.manager.GridAutofitLayoutManager;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;

//---- This Class will represent the Activity (true Activity)
public class ChannelFragment extends Fragment implements View.OnClickListener {

    View roortview;
    ChannelListManager userManagementClass;
    /**
     * clear() disposes the held subscriptions but leaves the container usable for the next view;
     * dispose() would make it reject later additions.
     */
    private final CompositeDisposable refreshDisposables = new CompositeDisposable();

    //---- The activity that has implemented this fragment
    Task onBackPress;
    AccessCategory accessCategory;

    /**
     * Always stores ETHERNET_HANDLER, and onCreate reads it back under the same "handler" key.
     */
    public static ChannelFragment newInstance() {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putParcelable("handler", AccessCategory.ETHERNET_HANDLER);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, for example when the fragment is built without newInstance,
        // accessCategory stays null and is passed on as null to every load.
        if (getArguments() != null) {
            accessCategory = getArguments().getParcelable("handler");
        }

        // The parent fragment is checked first, so a Task parent wins over a Task activity. If
        // neither is a Task, onBackPress stays null and the back button does nothing.
        if (getParentFragment() != null && getParentFragment() instanceof Task) {
            onBackPress = (Task) getParentFragment();
        } else if (getActivity() instanceof Task) {
            onBackPress = (Task) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        roortview = inflater.inflate(R.layout.fragment_sharechannels, container, false);
        return roortview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppDatabase database = AppDatabase.getInstance();

        //---- Setup RecycleView
        RecyclerView rView = (RecyclerView) roortview.findViewById(R.id.recycle_channels_list);
        userManagementClass = new ChannelListManager(database, rView, this);

        //---- Setup GridAutofitLayoutManager
        int width_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ChannelViewHolder.WIDTH_VIEW_CHANNEL_DP, getContext().getResources().getDisplayMetrics());
        GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(getContext(), width_px);
        rView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the adapter's content do not change the
        // RecyclerView's own size.
        rView.setHasFixedSize(true);

        roortview.findViewById(R.id.btn_back).setOnClickListener(this);
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        MenuMaster menumaster = (MenuMaster) roortview.findViewById(R.id.menumaster);
        menumaster.setMenus(MenuCollector.collectMenus(this))
                .setTitle("Friend Share Channels")
                .setDescription("There is another easy option that you can check out yor friend's channels that share with you.")
                .refresh();

        //---- Input data to the Adapter
        userManagementClass.loadChannels(accessCategory);

        // The snackbar callbacks may run after the view is gone; the weak reference keeps them
        // from holding the root view in memory.
        WeakReference weakReference = new WeakReference<View>(roortview);

        //     ----- SWIP REFRESH
        final SwipeRefreshLayout swiperefresh = (SwipeRefreshLayout) roortview.findViewById(R.id.swiperefresh);
        // The refresh spinner is drawn at a scale, starting at 0 and pulled down to a distance
        // taken from a dimension resource.
        swiperefresh.setProgressViewOffset(true, 0, getResources().getDimensionPixelSize(R.dimen.distance_circle_swip_refresh_from_top));
        swiperefresh.setColorSchemeColors(0xff4caf50, 0xffffc107, 0xff2196f3, 0xfff44336);
        swiperefresh.setNestedScrollingEnabled(true);
        // Each pull starts a new server request. The list itself changes only when onComplete
        // reloads it, not when a response arrives in onNext.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ServerApi.getAllSharedChannels(accessCategory)
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Stored so onDestroyView can cancel a request that is still
                                // running.
                                refreshDisposables.add(d);
                            }

                            @Override
                            public void onNext(Object response) {
                                onResponse((ChannelListResponse) response);

                            }

                            public void onResponse(ChannelListResponse response) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the spinner is stopped so the user can pull again,
                                // and the list is left as it was.
                                swiperefresh.setRefreshing(false);
                                SnackbarHelper.showErrorSnackbar(weakReference, "Sync failed!");
                            }

                            @Override
                            public void onComplete() {
                                // After a successful sync the list is loaded again, then the
                                // spinner is stopped.
                                userManagementClass.loadChannels(accessCategory);

                                swiperefresh.setRefreshing(false);
                                SnackbarHelper.showSuccessSnackbar(weakReference, "Sync success.");
                            }
                        });
            }
        });


    }

    @Override
    public void onDestroyView() {
        // Requests are cancelled before the view goes away, so their callbacks no longer touch the
        // swipe layout or the list.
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
        switch (v.getId()) {
            case R.id.btn_back:
                // The back task does not run while the activity is already finishing.
                if (!getActivity().isFinishing())
                    goBack();
                break;
        }
    }

    private void goBack() {
        // Does nothing when onCreate found no Task.
        if (onBackPress != null)
            onBackPress.run();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
