/*
 * Base for one store row: subclasses fetch their plugins in loadPlugins() and report them through
 * the PluginInterface given at construction, while refresh() simply runs the load again.
 */
package com.nio.plugin_store.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PluginItemViewHolder extends RecyclerView.ViewHolder {
    protected PluginInterface mViewHolderPluginInterface;

    public PluginItemViewHolder(View itemView, PluginInterface p_mViewHolderPluginInterface) {
        super(itemView);
        mViewHolderPluginInterface = p_mViewHolderPluginInterface;
    }

    public abstract void loadPlugins();

    public void refresh() {
        loadPlugins();
    }
}
