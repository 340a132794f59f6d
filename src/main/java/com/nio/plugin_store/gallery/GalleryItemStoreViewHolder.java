/*
 * Shows one store category as a horizontal strip of plugin tiles inside a parent list row.
 * bindItemStore resets the plugin list when the row gets a different store, builds a horizontal
 * layout and a fresh GalleryPluginAdapter over that same list, then calls loadPlugins. loadPlugins
 * requests plugins for the store's category through PluginStoreApi. The response replaces the
 * list, refreshes the adapter and is passed to the PluginInterface. The row stays hidden while the
 * list is empty.
 */
package com.nio.plugin_store.gallery;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.DORRARO.plugins.DBPlugin;
import com.SERVER.wwwniomatic.serverobjects.PluginsResponse;
import com.api.PluginStoreApi;
import com.nio.plugin_store.R;
import com.nio.plugin_store.home.ItemStore;
import com.nio.plugin_store.home.PluginInterface;
import com.nio.plugin_store.home.PluginItemViewHolder;
import com.nio.plugin_store.gallery.adapter.GalleryPluginAdapter;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class GalleryItemStoreViewHolder extends PluginItemViewHolder implements View.OnClickListener {
    ItemStore mItemStore;
    GalleryPluginAdapter mAdapter;

    View itemView;
    Fragment fragment_parent;

    public RecyclerView recycleview;
    /**
     * The adapter keeps this same list object, not a copy, so every change here must be followed
     * by notifyDataSetChanged.
     */
    ArrayList<DBPlugin> myDataset = new ArrayList();

    public GalleryItemStoreViewHolder(View itemView, Fragment fragment_parent, PluginInterface mViewHolderPluginInterface) {
        super(itemView, mViewHolderPluginInterface);

        this.fragment_parent = fragment_parent;
        this.itemView = itemView;

        recycleview = itemView.findViewById(R.id.itemstore_recycleview);

        itemView.setOnClickListener(this);
    }

    public void bindItemStore(ItemStore itemStore) {
        // This compares references. A recycled holder rebound to another store drops the old
        // plugins, so the size guard in loadPlugins lets a new request through. Rebinding the same
        // store keeps them and skips the request.
        if (mItemStore != itemStore) myDataset.clear();
        this.mItemStore = itemStore;

        itemView.setTag(mItemStore);
        // A newly bound store starts GONE and only becomes visible once onComplete sees a
        // non-empty list.
        if (myDataset.size() == 0) itemView.setVisibility(View.GONE);
        else itemView.setVisibility(View.VISIBLE);

        recycleview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(recycleview.getContext());

        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleview.setLayoutManager(mLayoutManager);

        // A new adapter is created on every bind, but it wraps the same myDataset, so plugins
        // already loaded show at once.
        mAdapter = new GalleryPluginAdapter(myDataset, fragment_parent);
        recycleview.setAdapter(mAdapter);

        loadPlugins();

        OverScrollDecoratorHelper.setUpOverScroll(recycleview, 1);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches only once per bound ItemStore. An empty result leaves the list empty, so the next bind
     * fetches again.
     */
    @Override
    public void loadPlugins() {

        // dont load if we already loaded...
        if (myDataset.size() > 0) return;

        // Captures the store this request is for, so a reply that arrives after the holder has
        // been rebound can be recognised.
        final ItemStore requestedStore = mItemStore;
        PluginStoreApi.getPlugins(mItemStore.category, 10, 0)
                .subscribe(new Observer<PluginsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PluginsResponse pluginsResponse) {
                        // Example: a request is sent for store A, then the holder is rebound to B.
                        // mItemStore is now B and requestedStore is A, so A's plugins are dropped
                        // instead of filling B's row.
                        if (requestedStore != mItemStore) return;
                        onPluginsLoaded(pluginsResponse);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Under the Rx contract onComplete does not follow onError, so a failed
                        // request leaves the visibility that bind set.
                        if (myDataset.size() == 0) itemView.setVisibility(View.GONE);
                        else itemView.setVisibility(View.VISIBLE);

                    }
                });
    }

    void onPluginsLoaded(PluginsResponse pluginsResponse) {
        // A null or error response leaves the list unchanged, which after a fresh bind means
        // empty, and the row stays hidden.
        if (pluginsResponse == null || pluginsResponse.error) return;
        myDataset.clear();
        myDataset.addAll(pluginsResponse.Plugins);
        mAdapter.notifyDataSetChanged();

        // The listener receives the response's own Plugins list, the same elements just copied
        // into myDataset.
        mViewHolderPluginInterface.onPluginsLoaded(pluginsResponse.Plugins);
    }
}
