/*
 * Base for store row holders: each subclass binds a DBStoreHome item at an adapter position, and
 * getContext returns the row view's context for inflating and loading.
 */
package com.nio.applet_store.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.store.home.DBStoreHome;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    public abstract void bindItem(int position, DBStoreHome item);

}
