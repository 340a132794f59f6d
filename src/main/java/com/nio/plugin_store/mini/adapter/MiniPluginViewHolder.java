/*
 * Binds one small plugin card, showing the icon, name, description and version name, and opens a
 * detail dialog on tap. bindPlugin puts the plugin in the view's tag, and onClick takes it back
 * out to build the dialog. A recycled holder always carries the plugin from its latest bind.
 */
package com.nio.plugin_store.mini.adapter;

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

public class MiniPluginViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    View itemView;
    Fragment fragment_parent;

    public ImageView imageView_icon;
    /**
     * bindPlugin fills textView_categury with the plugin's description and textView_price with its
     * version name.
     */
    public TextView textView_name, textView_categury, textView_price;

    public MiniPluginViewHolder(View v, Fragment f) {
        super(v);
        fragment_parent = f;
        itemView = v;

        imageView_icon = v.findViewById(R.id.imageView_icon);
        textView_name = v.findViewById(R.id.textView_name);
        textView_categury = v.findViewById(R.id.textView_categury);
        textView_price = v.findViewById(R.id.textView_price);

        itemView.setOnClickListener(this);
    }

    public void bindPlugin(DBPlugin plugin) {

        // The tag is the only link from a tap back to the plugin, so it must be set on every bind.
        itemView.setTag(plugin);
        textView_name.setText(plugin.Name);
        textView_categury.setText(plugin.Description);
        textView_price.setText(plugin.Version_name);
        // The icon is the repository base plus plugin.Icon. centerInside scales the whole image to
        // fit inside the view without cropping.
        Picasso.get()
                .load(PluginStoreConfig.URL_BASE_PLUGIN_REPOSETORY + plugin.Icon)
                .fit()
                .centerInside()
                .into(imageView_icon);

    }

    @Override
    public void onClick(View v) {

        // Only a DBPlugin tag opens the dialog; instanceof also rejects null.
        if (v.getTag() != null && v.getTag() instanceof DBPlugin) {
            showPluginDialog((DBPlugin) v.getTag());
        }
    }

    void showPluginDialog(DBPlugin dbPlugin) {
        FragmentTransaction ft = fragment_parent.getFragmentManager().beginTransaction();
        Fragment prev = fragment_parent.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            // Removing the previous "dialog" fragment in this transaction keeps a single detail
            // dialog open.
            ft.remove(prev);
        }
        // Back then undoes this transaction, closing the dialog.
        ft.addToBackStack(null);

        DialogFragment newFragment = PluginDetailDialogFragment.newInstance(dbPlugin);
        // The parent fragment is set as target with request code 2, so the dialog can call back to
        // it.
        newFragment.setTargetFragment(fragment_parent, 2);
        // show commits the transaction under "dialog", the tag the next tap checks for.
        newFragment.show(ft, "dialog");
    }
}
