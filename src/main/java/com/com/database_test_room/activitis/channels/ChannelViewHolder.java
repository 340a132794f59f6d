/*
 * Shows one channel as a tile in a recycler list and opens its settings dialog on tap. The bound
 * channel is stored as the item view's tag. Both the click handler and the async user-count
 * callback read that tag to find out which channel the holder currently shows. Private channels
 * get a member count loaded from the database. Other channels get a set of access icons chosen
 * from their status. The title font, size and ring text come from the channel name.
 */
package com.com.database_test_room.activitis.channels;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.AppDatabase;
import com.DORRARO.ChannelDao;
import com.DORRARO.ResultCallback;
import com.DORRARO.channels.DBChannel;
import com.DORRARO.channels.STATUS;
import com.DORRARO.users.DBUser;
import com.com.database_test_room.R;
import com.com.database_test_room.adapters.ChannelSettingFragment;
import com.nio.core.backpanel.blocks.view.CircleView;
import com.nio.core.ui.font.TypefaceProvider;
import com.nio.xcore.material.COLOR;
import com.squareup.picasso.Picasso;
import com.ui.channel.ChannelIcons;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Tile width in dp, also read by UserManagementFragment as the grid column width. For example,
     * 126 dp at density 2.0 gives 252 px.
     */
    public static int WIDTH_VIEW_CHANNEL_DP = 126;
    public TextView mTextViewUserCount ;
    public CircleView circleview ;
    public ImageView imageView_icon ;
    public ImageView imageView_open ;
    public ImageView imageView_publish ;
    public ImageView imageView_subscribe ;
    View itemView ;
    Fragment  fragment_parent;


    /**
     * All child views are looked up once here and reused across rebinds. The subscribe icon is
     * bound to R.id.imageView_handler.
     */
    public ChannelViewHolder(View itemView, Fragment  fragment_parent) {
        super(itemView);

        this.fragment_parent = fragment_parent;
        this.itemView = itemView;

        mTextViewUserCount = itemView.findViewById(R.id.mTextViewUserCount);
        circleview = itemView.findViewById(R.id.circleview);
        this.imageView_icon = (ImageView) itemView.findViewById(R.id.imageView_icon);
        this.imageView_open = (ImageView) itemView.findViewById(R.id.imageView_open);
        this.imageView_publish = (ImageView) itemView.findViewById(R.id.imageView_publish);
        this.imageView_subscribe = (ImageView) itemView.findViewById(R.id.imageView_handler);

        itemView.setOnClickListener(this);



    }


    /**
     * Holders are recycled. Every bind must therefore reset the views that only some statuses
     * show, and must tag the view with the new channel before any async work starts.
     */
    public void bind(final DBChannel channel) {

        itemView.setTag(channel);
        final WeakReference<ChannelViewHolder> weak_holder = new WeakReference<ChannelViewHolder>(this);


        // Hide all three icons first so a recycled holder keeps no icon from its previous channel.
        // The non-private branch then turns on only the ones it needs.
        imageView_open.setVisibility(View.GONE);
        imageView_publish.setVisibility(View.GONE);
        imageView_subscribe.setVisibility(View.GONE);

        if (channel.Status == STATUS.PRIVATE) {
            ChannelDao.getChannelUsers(AppDatabase.getInstance(), channel, new ResultCallback<List<DBUser>>() {
                @Override
                public void onResult(List<DBUser> result) {
                    // Drop the result if the holder was collected or rebound meanwhile. The tag is
                    // compared by identity, so a later bind to another channel makes this stale
                    // result return early. For example, 3 users gives the text "3", and 0 users
                    // hides the count.
                    if (weak_holder == null || weak_holder.get() == null
                            || weak_holder.get().itemView.getTag() != channel) {
                        return;
                    }
                    if (result.size() > 0) {
                        weak_holder.get().mTextViewUserCount.setText(result.size() + "");
                        weak_holder.get().mTextViewUserCount.setVisibility(View.VISIBLE);
                    } else {
                        weak_holder.get().mTextViewUserCount.setVisibility(View.GONE);
                    }
                }
            });
        }
        else{
            // OPENPUB shows open and publish, OPENSUB shows open and subscribe, and OPENPUBSUB
            // shows all three. Any other non-private status shows only the open icon.
            mTextViewUserCount.setVisibility(View.GONE);
            imageView_open.setVisibility(View.VISIBLE);
            if(        channel.Status == STATUS.OPENPUB
                    || channel.Status == STATUS.OPENPUBSUB
            )
                imageView_publish.setVisibility(View.VISIBLE);
            if(        channel.Status == STATUS.OPENSUB
                    || channel.Status == STATUS.OPENPUBSUB
            )
                imageView_subscribe.setVisibility(View.VISIBLE);
        }



        circleview.setBackgroundColor(Color.BLACK);
        int color = COLOR.darker(Color.BLACK, 0.9f);
        circleview.setStrokeColor(color);
        circleview.setShowTitle_In_Ring(true);

        Log.v("handler:", channel.accessCategory + "");

       int icon = ChannelIcons.getChannelIcon( channel.accessCategory ,channel.PREFIX);

        Picasso.get().load(icon).into(imageView_icon);

        circleview.set_typface(TypefaceProvider.getTypeface(itemView.getContext(), channel.getChannel()));
        // Longer names get a smaller title. A 24-character name gets size 14, and a 25-character
        // name gets size 12.
        if (channel.getChannel().length() < 25) {
            circleview.setTitleSize(14);
        } else
            circleview.setTitleSize(12);

        circleview.setTitleText_In_Ring(channel.getChannel());
        circleview.setTitleText(channel.PREFIX);
    }

    @Override
    public void onClick(View v) {
        // Acts only after bind has tagged the view with a DBChannel.
        if (v.getTag() == null || !(v.getTag() instanceof DBChannel)) {
            return;
        }
        DBChannel channel = (DBChannel) v.getTag();
        showChannelDialog(channel);

    }

    /**
     * Any existing "dialog" fragment is removed in the same transaction that shows the new one, so
     * only one dialog is up at a time. Because the transaction is added to the back stack, Back
     * pops the dialog. Target request code 2 is the code under which the dialog can report back to
     * the parent fragment.
     */
    void showChannelDialog( DBChannel channel) {
        FragmentManager manager = fragment_parent.getFragmentManager();
        Fragment prev = fragment_parent.getFragmentManager().findFragmentByTag("dialog");
        FragmentTransaction ft = manager.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment dialogFragment = ChannelSettingFragment
                .newInstance(channel);

        dialogFragment.setTargetFragment(fragment_parent, 2);
        // Create and show the dialog.
        dialogFragment.show(ft, "dialog");
    }
}
