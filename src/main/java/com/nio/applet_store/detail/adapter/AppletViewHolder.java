/*
 * Holds the views of one applet row, looked up once per inflated view, and fills them from a
 * ContentObject_List. FileName goes to the name text, Description goes to the developer text, and
 * IconURL is loaded by Picasso and scaled to sit inside the image view.
 */
package com.nio.applet_store.detail.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.store.content.ContentObject_List;
import com.nio.plugin_store.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class AppletViewHolder extends RecyclerView.ViewHolder {

    TextView textView_name;
    TextView textView_developer;
    ImageView imageView_icon;
    /**
     * Public so the adapter can attach the download click handler on each bind.
     */
    public Button get_button_download;

    public AppletViewHolder(View itemView) {
        super(itemView);
        textView_name = (TextView) itemView.findViewById(R.id.textView_name);
        textView_developer= (TextView) itemView.findViewById(R.id.textView_developer);
        imageView_icon= (ImageView) itemView.findViewById(R.id.imageView_icon);
        get_button_download = (Button) itemView.findViewById(R.id.get_button_download);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void bind(int position, ContentObject_List item) {
        textView_name.setText(item.FileName);
        textView_developer.setText(item.Description);

        // The icon is only loaded for a non-empty IconURL. Otherwise any pending load is cancelled
        // and the image view is cleared.
        if(item.IconURL != null && !item.IconURL.isEmpty()) {
            try {
                Picasso.get()
                        .load(item.IconURL)
                        .fit()
                        .centerInside()
                        .into(imageView_icon, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception ex) {

                            }
                        });
            }catch (IllegalArgumentException ex){

            }
        } else {
            // Cancelling matters because the view may be recycled from a row whose icon request is
            // still pending and would otherwise land here.
            Picasso.get().cancelRequest(imageView_icon);
            imageView_icon.setImageDrawable(null);
        }

    }
}
