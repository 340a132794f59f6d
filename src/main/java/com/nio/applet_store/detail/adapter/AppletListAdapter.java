/*
 * Feeds a RecyclerView with ContentObject_List items. Each row is inflated from content_list_item
 * and filled by AppletViewHolder.bind. Its download button passes the item's FileURL, FileName and
 * Description to the DownloadListener given at construction. All rows share a single view type.
 */
package com.nio.applet_store.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.store.content.ContentObject_List;
import com.nio.applet_store.download.DownloadListener;
import com.nio.plugin_store.R;

import java.util.ArrayList;
import java.util.List;

public class AppletListAdapter extends RecyclerView.Adapter<AppletViewHolder> {

    private List<ContentObject_List> listitems;
    DownloadListener mAppletStoreDownloadInterface;


    public AppletListAdapter(List<ContentObject_List> listitems, DownloadListener mAppletStoreDownloadInterface) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing. A
        // non-null list is kept by reference and not copied.
        this.listitems = listitems==null?new ArrayList<ContentObject_List>():listitems;
        this.mAppletStoreDownloadInterface = mAppletStoreDownloadInterface;
    }


    @Override
    public AppletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_list_item, parent, false);
        return new AppletViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AppletViewHolder holder, int position) {
        final ContentObject_List item = listitems.get(position);
        holder.bind(position, item);
        // A new listener is set on every bind and captures this position's item, so a recycled row
        // never downloads the item it showed before.
        holder.get_button_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppletStoreDownloadInterface.downloadApplet(item.FileURL,item.FileName, item.Description);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listitems.size();
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }

}
