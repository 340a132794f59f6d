/*
 * Builds the store home page: a top gallery row and four category list rows, each a view holder
 * inflated into the layout and kept in list_rows. Pulling to refresh calls refresh() on every row.
 * Rows report loaded plugins through one shared PluginInterface, which hides the "no data" text
 * once any row delivers a non-empty list. The api_key comes from the arguments or else from
 * SessionManager, and a PluginStoreConfig is created if none exists yet. The back button forwards
 * to a Task found on the parent fragment or the activity.
 */
package com.nio.plugin_store.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.DORRARO.plugins.DBPlugin;
import com.com.database_test_room.Task;
import com.model.Category;
import com.nio.core.prefs.SessionManager;
import com.nio.plugin_store.PluginStoreConfig;
import com.nio.plugin_store.R;
import com.nio.plugin_store.gallery.GalleryItemStoreViewHolder;
import com.nio.plugin_store.mini.MiniItemStoreViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PluginStoreFragment extends Fragment implements View.OnClickListener {
    SwipeRefreshLayout mySwipeRefreshLayout;
    LinearLayout container_nested_home;
    ArrayList<ItemStore> myDataset = new ArrayList<>();
    ArrayList<DBPlugin> myDatasetrecycle_pluginlist_UI = new ArrayList<>();
    /**
     * Set in onCreate; stays null when neither the parent fragment nor the activity implements
     * Task, and then the back button does nothing.
     */
    Task onBackPress;
    View roortview;
    TextView textView_no_data_available;
    String api_key;
    /**
     * Filled by setupViews in display order; the swipe listener walks it.
     */
    ArrayList<PluginItemViewHolder> list_rows = new ArrayList<>();
    PluginInterface viewHolderPluginInterface = new PluginInterface() {
        @Override
        public void onPluginsLoaded(List<DBPlugin> Items) {
            // Ignores callbacks that arrive while the fragment is not added to an activity.
            if (isAdded()) {
                if (textView_no_data_available != null) {
                    // A null or empty result leaves the "no data" text unchanged; one non-empty
                    // row is enough to hide it, and nothing here shows it again.
                    if (Items == null || Items.size() == 0)
                        return;
                    textView_no_data_available.setVisibility(View.GONE);
                }
            }
        }
    };

    public PluginStoreFragment() {
    }

    /**
     * The key goes into the argument bundle, which the framework restores when it re-creates the
     * fragment.
     */
    public static PluginStoreFragment newInstance(String apiKey) {
        PluginStoreFragment fragment = new PluginStoreFragment();
        Bundle args = new Bundle();
        args.putString("api_key", apiKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            api_key = getArguments().getString("api_key");
        }
        // Opened from Settings there are no arguments and no store config yet.
        if (api_key == null) {
            api_key = SessionManager.getInstance().getApiKey();
        }
        if (PluginStoreConfig.getInstance() == null) {
            // The constructor registers itself as the shared instance, so the new object need not
            // be kept.
            new PluginStoreConfig(getContext().getApplicationContext(), api_key);
        }
        // A parent fragment takes precedence over the activity; hosted directly in
        // PluginStoreActivity, onBackPress becomes that activity, whose run() goes back.
        if (getParentFragment() != null && getParentFragment() instanceof Task) {
            onBackPress = (Task) getParentFragment();
        } else if (getActivity() instanceof Task) {
            onBackPress = (Task) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        roortview = inflater.inflate(R.layout.mainpagefragment, container,
                false);
        return roortview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews needs roortview from onCreateView and a context for inflating, so it runs
        // only once the view exists.
        setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Ignores the back button while the activity is already finishing.
        if (view.getId() == R.id.btn_back && !getActivity().isFinishing()) {
            notifyBackPressed();
        }
    }

    private void notifyBackPressed() {
        if (null != onBackPress) {
            onBackPress.run();
        }
    }

    void setupViews() {
        textView_no_data_available = roortview.findViewById(R.id.textView_no_data_available);
        mySwipeRefreshLayout = roortview.findViewById(R.id.swiperefresh_homepage);
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh all rows, then stop the refresh indicator.
                        for (PluginItemViewHolder pluginItemViewHolder : list_rows) {
                            pluginItemViewHolder.refresh();
                        }
                        // The indicator stops right after the refresh() calls return, not when
                        // rows report their loaded data.
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        container_nested_home = roortview.findViewById(R.id.container_nested_home);
        // The gallery goes into its own top container; list rows are appended to
        // container_nested_home in call order, which becomes their on-screen order.
        addGalleryRow(Category.GALLERY_TOP);
        addListRow("DATA", Category.DATA);
        addListRow("DSP", Category.DSP);
        addListRow("MATH", Category.MATH);
        addListRow("SERVICE", Category.SERVICE);
        AppCompatButton btnAppBarBack = roortview.findViewById(R.id.btn_back);
        btnAppBarBack.setOnClickListener(this);
        btnAppBarBack.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable
                .ic_keyboard_arrow_down_black_24dp, 0, 0, 0);
    }

    private void addGalleryRow(Category category) {
        FrameLayout container_slider_top = roortview.findViewById(R.id.container_slider_top);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false so the parent's layout params apply; the view is added
        // explicitly below.
        View item_view = layoutInflater.inflate(R.layout.gallery_store, container_slider_top, false);
        GalleryItemStoreViewHolder pluginItemViewHolder = new GalleryItemStoreViewHolder(item_view, this,
                viewHolderPluginInterface);
        container_slider_top.addView(item_view);
        // The gallery row gets an empty title; each row receives the fragment itself and the
        // shared callback.
        pluginItemViewHolder.bindItemStore(new ItemStore(0, "", category));
        list_rows.add(pluginItemViewHolder);
    }

    private void addListRow(String title, Category category) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View item_view = layoutInflater.inflate(R.layout.list_store, container_nested_home, false);
        MiniItemStoreViewHolder pluginItemViewHolder = new MiniItemStoreViewHolder(item_view, this,
                viewHolderPluginInterface);
        container_nested_home.addView(item_view);
        // Binding happens after the view is attached to container_nested_home.
        pluginItemViewHolder.bindItemStore(new ItemStore(0, title, category));
        list_rows.add(pluginItemViewHolder);
    }
}
