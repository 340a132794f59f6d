/*
 * Screen that lists and adds nodes for one AccessCategory, which it receives in its arguments
 * under "handler". onCreate resolves the category and a back handler. onActivityCreated builds a
 * NodesController over the grid, wires the back and add buttons, starts the first load, sets up
 * swipe refresh and builds the menu from annotated fields. New nodes go from a name-and-prefix
 * dialog to NodesController.addNode. Edits and deletions made in NodeDialogFragment return through
 * onActivityResult with request code 2 and are applied straight to the controller's list and
 * adapter.
 */
package com.com.database_test_room.activitis.node;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

import com.DORRARO.AppDatabase;
import com.DORRARO.nodes.DBNode;
import com.SERVER.wwwniomatic.serverobjects.FriendsResponse;
import com.com.database_test_room.R;
import com.com.database_test_room.Task;
import com.com.database_test_room.activitis.channels.ChannelViewHolder;
import com.c.ServerApi;
import com.generator.AbstractMenuItem;
import com.generator.MenuCollector;
import com.generator.MenuMaster;
import com.nio.xcore.annotation.ui.UI_Button_Normal;
import com.nio.xcore.permissions.AccessCategory;
import com.ui.recycleview.manager.GridAutofitLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NodesFragment extends Fragment implements View.OnClickListener {



   View roortview;

    /**
     * The Task run on Back. It stays null when neither the parent fragment nor the activity
     * implements Task.
     */
    Task onBackPress;
    AccessCategory accessCategory;
    NodesController nodesClass;
    /**
     * Kept apart from the controller's disposables and cleared in onDestroyView, because the
     * refresh callbacks touch the SwipeRefreshLayout, which belongs to the view.
     */
    private final CompositeDisposable refreshDisposables = new CompositeDisposable();
    public static NodesFragment newInstance(AccessCategory accessCategory) {
        NodesFragment fragment = new NodesFragment();
        Bundle args = new Bundle();
        // Uses the same "handler" key that NodesActivity uses for its intent extra.
        args.putParcelable("handler", accessCategory);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accessCategory = (AccessCategory)getArguments().getParcelable("handler");
        }

        // The parent fragment is checked first, so a nested NodesFragment hands Back to its parent
        // instead of the activity.
        if((getParentFragment()!=null)&&(getParentFragment() instanceof Task)) {
            onBackPress = (Task) getParentFragment();
        }
        else if((getActivity() instanceof Task))
            onBackPress = (Task)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        roortview=  inflater.inflate(R.layout.fragment_nodes, container, false);
       return roortview;
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        AppDatabase db = AppDatabase.getInstance();

        RecyclerView mRecyclerView = (RecyclerView)roortview.findViewById(R.id.recycle_channels_list);
        // Built here rather than in onCreate because the controller needs the inflated
        // RecyclerView.
        nodesClass = new NodesController(db,mRecyclerView,this,accessCategory);
        // The grid cell width uses ChannelViewHolder's dp constant converted to pixels. At density
        // 3.0, a width of N dp becomes 3N px.
        int  chaneel_view_width= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ChannelViewHolder.WIDTH_VIEW_CHANNEL_DP,
                getContext().getResources().getDisplayMetrics()
        );

        final GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(getContext(), chaneel_view_width);
        mRecyclerView.setLayoutManager(layoutManager);


        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);


        roortview.findViewById(R.id.btn_back).setOnClickListener(this);
        roortview.findViewById(R.id.floating_add).setOnClickListener(this);

        Log.v("NodesFragment", "onActivityCreated __reload_data");
        // Loads before swipe refresh is set up, so the list fills as soon as the view exists.
        nodesClass.loadNodes();
        setupSwipeRefresh();

        MenuMaster menu_maser = (MenuMaster)roortview.findViewById(R.id.menumaster);
        // collectMenus receives this fragment, and its annotated addchannel_click field supplies
        // the title, position and type for the add-node menu entry.
        ArrayList<AbstractMenuItem> menus = MenuCollector.collectMenus(this);
        menu_maser.setTitle("Node management").setMenus(menus).refresh();

    }



    @Override
    public void onDestroyView() {
        // Stops any running refresh before the view goes away, so its callbacks do not touch a
        // SwipeRefreshLayout that no longer exists.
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

    /**
     * The menu action opens the same add dialog as the floating button.
     */
    @UI_Button_Normal(Title = "Add New Node" , Pos = 0, Type = 1)
    View.OnClickListener addchannel_click = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            showAddNodeDialog();
        }
    };


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.floating_add) {
           showAddNodeDialog();
        }
        else if (v.getId() == R.id.btn_back) {
            // Skips the back handler once the activity is already finishing, so finish is not
            // started a second time.
            if (getActivity().isFinishing()) {
                return;
            }
            goBack();
        }
    }

       private void  goBack() {
           // With no Task found in onCreate, the back button does nothing.
           if (onBackPress != null) {
               onBackPress.run();
           }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("F onActivityResult", "requestCode: " + requestCode);
        Log.v("F onActivityResult", "resultCode: " + resultCode);
        Log.v("F onActivityResult", "data: " + data);
        // Only results from NodeDialogFragment, whose target request code is 2, that carry a
        // "node" extra are handled.
        if ((requestCode == 2)&&(data!=null)&&(data.hasExtra("node"))) {
            DBNode node = data.getParcelableExtra("node");
            // Finds the row with indexOf, which compares using DBNode's equality.
            int index = nodesClass.myDataset.indexOf(node);
            // Result code 52 removes the row and notifies its removal, 50 redraws the row in
            // place, and any other code changes nothing.
            if (resultCode == 52) {
                nodesClass.myDataset.remove(index);
                nodesClass.mAdapter.notifyItemRemoved(index);
            } else if (resultCode == 50) {
                nodesClass.mAdapter.notifyItemChanged(index);
            }
        }



    }

    private void setupSwipeRefresh() {
        final WeakReference<View> weakRootview = new WeakReference<>(roortview);
        final SwipeRefreshLayout swiperefresh =(SwipeRefreshLayout)roortview.findViewById(R.id.swiperefresh);
        int refreshingOffset;


            // The refresh spinner stops this far below the top. Passing true to
            // setProgressViewOffset scales the spinner as it moves from offset 0 to this value.
            refreshingOffset = getResources().getDimensionPixelSize(R.dimen.distance_circle_swip_refresh_from_top);

        swiperefresh.setProgressViewOffset(true, 0, refreshingOffset);
            swiperefresh.setColorSchemeColors(0xFF2196F3, 0xFFFFC107, 0xFF4CAF50, 0xFFF44336);
            swiperefresh.setNestedScrollingEnabled(true);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh subscribes to ServerApi.GetAllFriends. The spinner stops on
                // either completion or error, so it never stays spinning after the stream ends.
                ServerApi.GetAllFriends.subscribe(new Observer<FriendsResponse>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Storing the disposable lets onDestroyView cancel a refresh that is still
                        // in progress.
                        refreshDisposables.add(d);
                    }

                    @Override
                    public void onNext(FriendsResponse response) {
                        handleFriends(response);
                    }

                    private void handleFriends(FriendsResponse response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {

                        swiperefresh.setRefreshing(false);
                    }
                });

            }});
        }



    void showAddNodeDialog() {
        // The activity's content view is the anchor for the snackbars addNode may show. It is held
        // weakly so a pending insert does not keep the view alive.
        View  root = getActivity().findViewById(android.R.id.content);
        final WeakReference<View> weakRootview = new WeakReference<>(root);


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle("Enter node name");

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final Spinner spinner_prefix = new Spinner(getContext());
        // The chosen entry becomes node.PREFIX, which NodeViewHolder later uses to pick the icon
        // and shows as the circle's title.
        String[] spinner_prefix_data = new String[]{"http","ws","tcp","udp","sms","usb" ,"pubnub", "fcm" ,"test"} ;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, spinner_prefix_data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_prefix.setAdapter(adapter);


        // Set up the input
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // The name field is added before the spinner, so it appears above it.
        layout.addView(input);
        layout.addView(spinner_prefix);

        builder.setView(layout);



        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String node_Name = input.getText().toString();
                // An empty name closes the dialog without adding anything. A name of only spaces
                // is not empty, so it is accepted.
                if (node_Name.isEmpty()) {

                    return;
                }
                DBNode node = new DBNode();
                node.Name = node_Name;
                node.PREFIX = spinner_prefix.getSelectedItem().toString();
                // The new node takes this screen's category, so it belongs to the list that
                // loadNodes queries.
                node.accessCategory = accessCategory;

                // The insert runs asynchronously. The row appears only when NodesController gets a
                // non-null result.
                nodesClass.addNode(node,weakRootview);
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
