/*
 * Shows one titled store category as a horizontal, snapping strip of small plugin cards.
 * bindItemStore clears the list when the store changes, sets the title, wires a MiniPluginAdapter
 * over the same list, and calls loadPlugins. loadPlugins fetches the category's plugins only while
 * the list is empty. onPluginsLoaded swaps in the result, refreshes the adapter and reports it to
 * the PluginInterface. The row is GONE whenever the list is empty after bind or after a completed
 * request.
 */
package com.nio.plugin_store.mini;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.DORRARO.plugins.DBPlugin;
import com.SERVER.wwwniomatic.serverobjects.PluginsResponse;
import com.api.PluginStoreApi;
import com.nio.plugin_store.R;
import com.nio.plugin_store.home.ItemStore;
import com.nio.plugin_store.home.PluginInterface;
import com.nio.plugin_store.home.PluginItemViewHolder;
import com.nio.plugin_store.mini.adapter.MiniPluginAdapter;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class MiniItemStoreViewHolder extends PluginItemViewHolder implements View.OnClickListener {

    ItemStore mItemStore;
    MiniPluginAdapter mAdapter;

    View itemView;
    Fragment fragment_parent;

    public RecyclerView recycleview;
    public TextView itemstore_title;
    /**
     * Shared by reference with the adapter, so it must not be replaced, only cleared and refilled
     * before notifying.
     */
    ArrayList<DBPlugin> myDataset = new ArrayList();

    public MiniItemStoreViewHolder(View itemView, Fragment fragment_parent, PluginInterface mViewHolderPluginInterface) {
        super(itemView, mViewHolderPluginInterface);

        this.fragment_parent = fragment_parent;
        this.itemView = itemView;

        recycleview = itemView.findViewById(R.id.itemstore_recycleview);
        itemstore_title = itemView.findViewById(R.id.itemstore_title);

        itemView.setOnClickListener(this);
    }

    public void bindItemStore(ItemStore itemStore) {
        // A different store object empties the list so loadPlugins fetches again. The same store
        // keeps its plugins and makes no request.
        if (this.mItemStore != itemStore) myDataset.clear();
        this.mItemStore = itemStore;

        itemView.setTag(mItemStore);
        // Hidden until plugins exist, for example after a store change that just emptied the list.
        if (myDataset.size() == 0) itemView.setVisibility(View.GONE);
        else itemView.setVisibility(View.VISIBLE);

        itemstore_title.setText(mItemStore.Title);

        recycleview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(recycleview.getContext());

        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleview.setLayoutManager(mLayoutManager);

        // Each bind makes a new adapter over the same myDataset, so existing plugins show without
        // a reload.
        mAdapter = new MiniPluginAdapter(myDataset, fragment_parent);
        recycleview.setAdapter(mAdapter);

        loadPlugins();

        OverScrollDecoratorHelper.setUpOverScroll(recycleview, 1);
        LinearSnapHelper mSnapHelper = new LinearSnapHelper();
        // attachToRecyclerView throws if the RecyclerView already has an OnFlingListener, and this
        // runs on every bind. The check keeps the first snap helper and skips the rest.
        if (recycleview.getOnFlingListener() == null) mSnapHelper.attachToRecyclerView(recycleview);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches only once per bound store. An empty result leaves the list empty, so the next bind
     * fetches again.
     */
    @Override
    public void loadPlugins() {

        // dont load if we already loaded...
        if (myDataset.size() > 0) return;

        // The category comes from the bound store, so mItemStore must be set, as bindItemStore
        // does, before this call.
        PluginStoreApi.getPlugins(mItemStore.category, 10, 0)
                .subscribe(new Observer<PluginsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PluginsResponse pluginsResponse) {
                        // Each emitted response goes straight to onPluginsLoaded.
                        onPluginsLoaded(pluginsResponse);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs only after a successful stream. After onError the row keeps the
                        // visibility set at bind.
                        if (myDataset.size() == 0) itemView.setVisibility(View.GONE);
                        else itemView.setVisibility(View.VISIBLE);

                    }
                });
    }

    void onPluginsLoaded(PluginsResponse pluginsResponse) {
        // Null or error responses change nothing, so the list stays as it was.
        if (pluginsResponse == null || pluginsResponse.error) return;
        myDataset.clear();
        myDataset.addAll(pluginsResponse.Plugins);
        // Needed because the adapter reads myDataset directly; without it the strip would show
        // stale rows.
        mAdapter.notifyDataSetChanged();

        // The listener gets the same Plugins list that was just copied into myDataset.
        mViewHolderPluginInterface.onPluginsLoaded(pluginsResponse.Plugins);
    }


}
