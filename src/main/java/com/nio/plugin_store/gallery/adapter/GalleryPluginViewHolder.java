/*
 * Binds one gallery tile to a plugin, showing its name and icon, and opens a detail dialog when
 * the tile is tapped. bindPlugin stores the plugin as the view's tag, and onClick reads it back.
 * Because holders are recycled, the tag always holds the plugin bound last.
 */
package com.nio.plugin_store.gallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.plugins.DBPlugin;
import com.nio.plugin_store.PluginStoreConfig;
import com.nio.plugin_store.R;
import com.nio.plugin_store.info.PluginDetailDialogFragment;
import com.squareup.picasso.Picasso;

public class GalleryPluginViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    View itemView;
    Fragment fragment_parent;

    public ImageView imageView_icon;
    public TextView textView_name;

    public GalleryPluginViewHolder(View v, Fragment f) {
        super(v);
        fragment_parent = f;
        itemView = v;

        imageView_icon = v.findViewById(R.id.imageView_icon);
        textView_name = v.findViewById(R.id.textView_name);

        itemView.setOnClickListener(this);
    }

    public void bindPlugin(DBPlugin plugin) {

        itemView.setTag(plugin);
        textView_name.setText(plugin.Name);
        // The icon address is the repository base joined to plugin.Icon; fit with centerCrop fills
        // the whole view and crops any overflow.
        Picasso.get()
                .load(PluginStoreConfig.URL_BASE_PLUGIN_REPOSETORY + plugin.Icon)
                .fit()
                .centerCrop()
                .into(imageView_icon);

    }

    @Override
    public void onClick(View v) {

        // instanceof is already false for null, so only a tag set by bindPlugin opens the dialog.
        if (v.getTag() != null && v.getTag() instanceof DBPlugin) {
            showPluginDialog((DBPlugin) v.getTag());
        }
    }

    void showPluginDialog(DBPlugin dbPlugin) {
        FragmentTransaction ft = fragment_parent.getFragmentManager().beginTransaction();
        Fragment prev = fragment_parent.getFragmentManager().findFragmentByTag("dialog");
        // Any open dialog with the shared "dialog" tag is removed in the same transaction, so only
        // one detail dialog is shown.
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets Back reverse the whole transaction, including the removal.
        ft.addToBackStack(null);

        DialogFragment newFragment = PluginDetailDialogFragment.newInstance(dbPlugin);
        // The parent fragment becomes the dialog's target with request code 2, so the dialog can
        // reach it.
        newFragment.setTargetFragment(fragment_parent, 2);
        // show commits the transaction under "dialog", the tag the next tap looks up.
        newFragment.show(ft, "dialog");
    }
}
