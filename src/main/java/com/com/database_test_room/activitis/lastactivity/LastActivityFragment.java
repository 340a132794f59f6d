/*
 * Shows the stored last activities and refreshes them from the server. After the view is inflated,
 * setupViews builds a LastActivityController, which loads the local list, and sets up the menu
 * header, back button and swipe-to-refresh. A swipe or the annotated menu action calls
 * syncActivities, which queries ServerApi. When that stream completes, it stops the spinner,
 * reloads the local list and shows a snackbar. The back button hands control to the hosting Task,
 * which for LastActivityActivity finishes it.
 */
package com.com.database_test_room.activitis.lastactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.DORRARO.AppDatabase;
import com.SERVER.wwwniomatic.serverobjects.ActivityResponse;
import com.c.ServerApi;
import com.com.database_test_room.R;
import com.com.database_test_room.Task;
import com.generator.MenuCollector;
import com.generator.MenuMaster;
import com.nio.xcore.annotation.ui.UI_Button_Normal;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;

public class LastActivityFragment extends Fragment implements View.OnClickListener {
    View roortview;
    LastActivityController lastActivityClass;
    Task onBackPress;
    SwipeRefreshLayout swiperefresh;
    /**
     * The annotation carries menu metadata, and setupViews passes this fragment to
     * MenuCollector.collectMenus. The listener starts a sync anchored to the clicked view.
     */
    @UI_Button_Normal(Pos = 0, Title = "Get Last Activites", Type = 1)
    View.OnClickListener sync_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            syncActivities(new WeakReference<View>(v));
        }
    };

    public static LastActivityFragment newInstance() {

        Bundle args = new Bundle();

        LastActivityFragment fragment = new LastActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // A parent fragment that implements Task wins over a Task activity. If neither implements
        // it, onBackPress stays null and the back button does nothing.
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
        roortview = inflater.inflate(R.layout.fragment_lastactivity, container, false);
        return roortview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();


    }

    /**
     * Called from onViewCreated because it looks up children of roortview, which onCreateView has
     * just set.
     */
    private void setupViews() {
        AppDatabase db = AppDatabase.getInstance();
        RecyclerView recycle = (RecyclerView) roortview.findViewById(R.id.recycle_lastactivity);
        lastActivityClass = new LastActivityController(db, recycle, this);
        roortview.findViewById(R.id.btn_back).setOnClickListener(this);

        MenuMaster menuMaster = roortview.findViewById(R.id.menumaster);
        menuMaster.setMenus(MenuCollector.collectMenus(this)).setTitle("Last Activities").setDescription("").refresh();

        WeakReference<View> rootview = new WeakReference<View>(roortview);


        this.swiperefresh = roortview.findViewById(R.id.swiperefresh);
        // Offsets the spinner by a dimension resource and cycles through four colours while
        // refreshing.
        swiperefresh.setProgressViewOffset(true, 0, this.getResources().getDimensionPixelSize(R.dimen.distance_circle_swip_refresh_from_top));
        swiperefresh.setColorSchemeColors(0xFF4CAF50, 0xFFFFC107, 0xFF2196F3, 0xFFF44336);
        swiperefresh.setNestedScrollingEnabled(true);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                syncActivities(new WeakReference<View>(LastActivityFragment.this.roortview));
            }
        });

        // Shows locally stored data right away, before any server sync.
        lastActivityClass.loadActivities();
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
        switch (view.getId()) {

            case R.id.btn_back:
                boolean
                        tag = getActivity().isFinishing();
                if (tag) {
                    return;
                }
                navigateBack();
                break;
        }
    }

    private void navigateBack() {


        if (onBackPress != null) {
            onBackPress.run();
        }
    }


    void syncActivities(final WeakReference<View> weakReference) {
        // The arguments 0 and 100 are passed straight to ServerApi.getAllActivities. Every
        // snackbar in the callbacks is anchored through the weak view reference passed in.
        ServerApi.getAllActivities(0, 100).subscribe(new Observer<ActivityResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ActivityResponse result) {

                // An accepted response triggers nothing here, because the local reload waits for
                // onComplete. A null or error response only shows a rejection snackbar.
                if (result != null && !result.error) {


                } else {
                    SnackbarHelper.showShameSnackbar(weakReference, "Request rejected by server!");
                }


            }

            @Override
            public void onError(Throwable e) {
                // The request can finish after the fragment is detached. Without this check,
                // swiperefresh and the snackbar would be used on a fragment that is no longer
                // added.
                if (!isAdded()) {
                    return;
                }
                swiperefresh.setRefreshing(false);
                SnackbarHelper.showErrorSnackbar(weakReference, "Internet connection error!");
            }

            @Override
            public void onComplete() {
                if (!isAdded()) {
                    return;
                }
                swiperefresh.setRefreshing(false);
                // Reloads from the local database after the server stream ends, subscribing again
                // to the DAO source.
                lastActivityClass.loadActivities();
                SnackbarHelper.showSuccessSnackbar(weakReference, "Sync by server completed.");

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


}
