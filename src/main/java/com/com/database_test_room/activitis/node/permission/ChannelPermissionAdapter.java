/*
 * Lists one node's channels as rows showing name, icon, access switch and publish/subscribe
 * badges, and lets the user change that node's access to private channels. Tapping a row opens a
 * Snackbar: a plain message for public channels, and for private channels an indefinite one with
 * grant, remove and cancel buttons plus publish and subscribe checkboxes. Those controls call
 * NodeChannelRepo asynchronously; results are written into the same ChannelPermit object held in
 * mDataset and the row is rebound with notifyItemChanged. Rows found in itemsPendingRemoval show
 * an overlay instead, and tapping it takes the item out of the pending set. The snackbar field is
 * shared between the method that shows a Snackbar and the delayed dismiss posted to the
 * main-thread handler.
 */
package com.com.database_test_room.activitis.node.permission;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.DORRARO.NodeChannelRepo;
import com.DORRARO.channels.DBChannel;
import com.DORRARO.channels.STATUS;
import com.DORRARO.nodechannel.NodeChannelPermission;
import com.DORRARO.nodes.DBNode;
import com.SERVER.wwwniomatic.serverobjects.ActivityListResponse;
import com.com.database_test_room.R;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.ui.channel.ChannelIcons;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelPermissionAdapter extends RecyclerView.Adapter {


    /**
     * Backing list owned by the caller; the adapter reads it by position and finds rows again by
     * indexOf, so replacing the list object outside the adapter would detach it.
     */
    List<NodeChannelRepo.ChannelPermit> mDataset;
    List<NodeChannelRepo.ChannelPermit> itemsPendingRemoval;
    /**
     * Keyed by ChannelPermit, so lookups depend on that class's equals and hashCode.
     */
    HashMap<NodeChannelRepo.ChannelPermit, Runnable > pendingRunnables = new HashMap<>();
    DBNode dbNode;
    /**
     * Keyed by adapter position, not by item, so an entry matches only the row currently at that
     * position.
     */
    SparseArray<ActivityListResponse> lastActivityListCatched;
    /**
     * Static and bound to the main looper, so delayed dismiss runnables run on the UI thread even
     * after this adapter instance is gone.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the Snackbar opened for a private channel so the close, grant and remove buttons can
     * dismiss it later.
     */
    Snackbar snackbar;
    /**
     * Used only to check isAdded before async results touch the UI.
     */
    Fragment fragment;

    public ChannelPermissionAdapter(List<NodeChannelRepo.ChannelPermit> mDataset, DBNode dbNode, Fragment fragment) {
        this.mDataset = mDataset;
        this.itemsPendingRemoval = new ArrayList<>();
        this.lastActivityListCatched = new SparseArray<>();
        this.dbNode = dbNode;
        this.fragment = fragment;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_permission_channel_item, parent, false);
        return new ChannelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ChannelViewHolder)holder,position);
    }

    public void bindViewHolder(final ChannelViewHolder holder, final int position) {


        final NodeChannelRepo.ChannelPermit item = mDataset.get(position);

        // A pending row shows the overlay and its click handler; the normal row content is not
        // rebound in this branch.
        if (itemsPendingRemoval.contains(item)) {
            holder.swipeLayout.setVisibility(View.VISIBLE);
            holder.swipeLayout.setTag(item);
            holder.swipeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read back from the view tag instead of the captured variable, so
                    // the listener acts on whatever item the overlay was last tagged with.
                    NodeChannelRepo.ChannelPermit item = (NodeChannelRepo.ChannelPermit)v.getTag();
                    removePendingItem(item);
                }
            });
            ActivityListResponse activityList = lastActivityListCatched.get(position);
            if(activityList != null && activityList.activitis != null) {
                if (activityList.error) {
                    holder.textviewLastactivity.setText("Number of connected device(s): " + activityList.activitis.size());
                } else {
                    holder.textviewLastactivity.setText("Number of connected device(s): " + activityList.activitis.size());
                }
            }

        } else {
            holder.swipeLayout.setVisibility(View.INVISIBLE);


            holder.textView_name.setText(item.ethernetChannel.getChannel());
            // Checked when the node holds a grant or the channel is anything but PRIVATE; e.g.
            // PRIVATE with permit null gives unchecked, OPENPUB with permit null gives checked.
            holder.switch_state.setChecked((item.permit != null || item.ethernetChannel.Status != STATUS.PRIVATE));
            holder.item_view.setTag(item);
            // All three badges are reset to GONE first because recycled holders keep the
            // visibility left by their previous item.
            holder.imageView_sub.setVisibility(View.GONE);
            holder.imageView_pub.setVisibility(View.GONE);
            holder.imageView_openchannel.setVisibility(View.GONE);
            // An open status decides the badges by itself; only a channel with none of the three
            // open statuses falls through to the node's own publish and subscribe flags.
            if(item.ethernetChannel.Status == STATUS.OPENSUB) {
                holder.imageView_sub.setVisibility(View.VISIBLE);
                holder.imageView_openchannel.setVisibility(View.VISIBLE);
            } else if(item.ethernetChannel.Status == STATUS.OPENPUB) {
                holder.imageView_pub.setVisibility(View.VISIBLE);
                holder.imageView_openchannel.setVisibility(View.VISIBLE);
            } else if(item.ethernetChannel.Status == STATUS.OPENPUBSUB) {
                holder.imageView_sub.setVisibility(View.VISIBLE);
                holder.imageView_pub.setVisibility(View.VISIBLE);
                holder.imageView_openchannel.setVisibility(View.VISIBLE);
            }else if(item.permit != null) {
                if(item.permit.getSubscribe())
                    holder.imageView_sub.setVisibility(View.VISIBLE);
                if(item.permit.getPublish())
                    holder.imageView_pub.setVisibility(View.VISIBLE);
            }


            // The default icon is a resource id picked from the channel's access category and
            // prefix; Picasso scales it to fit inside the image view.
            int _defaultIcon = ChannelIcons.getChannelIcon(item.ethernetChannel.accessCategory, item.ethernetChannel.PREFIX);

            Picasso.get().load(_defaultIcon).fit().centerInside().into(holder.imageView_icon);

            if (item.ethernetChannel.Status == STATUS.PRIVATE)
            {
                // Private channels label the switch "GRANT" only when a permit exists, otherwise
                // leave it empty; colors are ARGB ints with full alpha.
                holder.switch_state.setText(item.permit != null ? "GRANT" : "");
                holder.switch_state.setTextColor(0xFF4CAF50);
            }
            else
            {
                holder.switch_state.setText("PUBLIC");
                holder.switch_state.setTextColor(0xFF9C27B0);
            }
        }

        holder.bindChannel(item);
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View item_view;
        public TextView textView_name;
        public View swipeLayout;
        Switch switch_state;
        public ImageView imageView_sub;
        public ImageView imageView_pub;
        public ImageView imageView_openchannel;
        public ImageView imageView_icon;
        public TextView textviewLastactivity;
        public TextView undo;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            item_view=itemView;
            textView_name = (TextView) itemView.findViewById(R.id.textView_name);
            switch_state = (Switch) itemView.findViewById(R.id.switch_state);
            imageView_sub = (ImageView) itemView.findViewById(R.id.imageView_sub);
            imageView_pub = (ImageView)itemView.findViewById(R.id.imageView_pub);
            imageView_openchannel = (ImageView)itemView.findViewById(R.id.imageView_openchannel);
            imageView_icon = (ImageView)itemView.findViewById(R.id.imageView);
            // The switch is display only; taps fall through to the item view, whose listener is
            // this holder.
            switch_state.setClickable(false);
            itemView.setOnClickListener(this);

            undo = (TextView)itemView.findViewById(R.id.undo);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            textviewLastactivity = (TextView)swipeLayout.findViewById(R.id.textview_Lastactivity);
        }

        @Override
        public void onClick(final View v) {
            Object tag = v.getTag();
            // The tag is set in bindViewHolder's normal branch, so a row never bound that way
            // carries no ChannelPermit and the click does nothing.
            if(tag != null && tag instanceof NodeChannelRepo.ChannelPermit) {
                NodeChannelRepo.ChannelPermit item = (NodeChannelRepo.ChannelPermit)tag;
                showPermissionSnackbar(v, item);
            }
        }

        public void bindChannel(NodeChannelRepo.ChannelPermit channelPermit) {
            DBChannel dbchannel = channelPermit.ethernetChannel;
        }


    }



    private void removePendingItem(NodeChannelRepo.ChannelPermit item) {


        Runnable pendingRunnable = pendingRunnables.get(item);
        // The item is removed from both collections before notifyItemChanged so the rebind sees it
        // as not pending and draws the normal row.
        pendingRunnables.remove(item);
        itemsPendingRemoval.remove(item);
        // this will rebind the row in "normal" state
        notifyItemChanged(mDataset.indexOf(item));
    }

    /**
     * These three listeners are single instances reused by every Snackbar; the ChannelPermit they
     * act on comes from the button's tag, set in showPermissionSnackbar.
     */
    View.OnClickListener onClickListener_close = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel only closes the Snackbar, after a 200 ms delay.
            scheduleSnackbarDismiss(200);
        }
    };

    View.OnClickListener onClickListener_grant = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            scheduleSnackbarDismiss(300);
            NodeChannelRepo.ChannelPermit pair = (NodeChannelRepo.ChannelPermit)v.getTag();
            // Granting sends a freshly constructed NodeChannelPermission with whatever flags that
            // class starts with; the checkboxes are not read here.
            updatePermission(new WeakReference<View>(v), pair, new NodeChannelPermission());
        }
    };


    View.OnClickListener onClickListener_remove_grant = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            scheduleSnackbarDismiss(300);
            NodeChannelRepo.ChannelPermit pair = (NodeChannelRepo.ChannelPermit)v.getTag();
            // Removal goes through addChannelToNodeAsync; on success removePermission clears
            // pair.permit.
            removePermission(new WeakReference<View>(v), pair);
        }
    };

    /**
     * Only PRIVATE channels get the interactive Snackbar; every other status means public access
     * and shows a long text message.
     */
    private void showPermissionSnackbar(View rootview, NodeChannelRepo.ChannelPermit pair) {

        if (pair.ethernetChannel.Status != STATUS.PRIVATE) {

            Snackbar.make(rootview, "This channel has public access. All friends can access to this channel.", Snackbar.LENGTH_LONG).show();

        } else {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            snackbar = Snackbar
                    .make(rootview, "", Snackbar.LENGTH_INDEFINITE);

            // The stock Snackbar text is hidden and the padding removed so the inflated permission
            // layout added at the end fills the bar.
            final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            snackbarLayout.setPadding(0, 0, 0, 0);
            TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
            textView.setVisibility(View.INVISIBLE);

            LayoutInflater inflater = LayoutInflater.from(rootview.getContext());
            View snackView = inflater.inflate(R.layout.snackbar_permission_layout, null);
            TextView textView_title = (TextView)snackView.findViewById(R.id.textView_title);
            Button button_grant = (Button) snackView.findViewById(R.id.button_grant);
            button_grant.setOnClickListener(onClickListener_grant);
            Button button_remove_grant = (Button) snackView.findViewById(R.id.button_remove_grant);
            button_remove_grant.setOnClickListener(onClickListener_remove_grant);
            final TextView textView_note1 = (TextView)snackView.findViewById(R.id.textView_note1);
            final CheckBox checkBox_Publish = (CheckBox)snackView.findViewById(R.id.checkBox_Publish);
            final CheckBox checkBox_Subscribe = (CheckBox)snackView.findViewById(R.id.checkBox_Subscribe);


            // Tags let the shared grant and remove listeners know which channel this Snackbar is
            // about.
            button_remove_grant.setTag(pair);
            button_grant.setTag(pair);

            StringBuilder sb_title = new StringBuilder();
            // With a grant, the dialog offers removal and shows the current flags; without one it
            // offers only granting and hides the checkboxes.
            if (pair.permit != null) {
                //Has grant
                checkBox_Publish.setChecked(pair.permit.getPublish());
                checkBox_Subscribe.setChecked(pair.permit.getSubscribe());

                textView_note1.setVisibility(View.VISIBLE);
                checkBox_Publish.setVisibility(View.VISIBLE);
                checkBox_Subscribe.setVisibility(View.VISIBLE);

                sb_title.append("Are you sure remove channel access of this user?");

                button_grant.setVisibility(View.GONE);
                button_remove_grant.setVisibility(View.VISIBLE);
            } else {
                //Dont have grant
                textView_note1.setVisibility(View.GONE);
                checkBox_Publish.setVisibility(View.GONE);
                checkBox_Subscribe.setVisibility(View.GONE);

                sb_title.append("Are you sure grant channel for this user?");

                button_grant.setVisibility(View.VISIBLE);
                button_remove_grant.setVisibility(View.GONE);
            }

            sb_title.append("\nUser name: ").append(dbNode.Name);
            sb_title.append("\nChannel name: ").append(pair.ethernetChannel.getChannel());

            textView_title.setText(sb_title);

            Button button_cancel = (Button) snackView.findViewById(R.id.button_cancel);
            button_cancel.setOnClickListener(onClickListener_close);

            // Each checkbox change sends the full permission built from both boxes; e.g. checking
            // Publish while Subscribe is checked sends publish=true, subscribe=true.
            checkBox_Publish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NodeChannelPermission per = new NodeChannelPermission();
                    per.setPublish(isChecked);
                    per.setSubscribe(checkBox_Subscribe.isChecked());
                    updatePermission(new WeakReference<View>(rootview), pair, per);
                }
            });

            checkBox_Subscribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NodeChannelPermission per = new NodeChannelPermission();
                    per.setPublish(checkBox_Publish.isChecked());
                    per.setSubscribe(isChecked);
                    updatePermission(new WeakReference<View>(rootview), pair, per);
                }
            });

            // The custom view is added last, after all its fields, tags and listeners are set, and
            // then the Snackbar is shown.
            snackbarLayout.addView(snackView, layoutParams);
            snackbar.show();

        }
    }



    /**
     * The runnable reads the snackbar field when it runs, not when posted, so it dismisses
     * whichever Snackbar is current at that moment.
     */
    private void scheduleSnackbarDismiss(int milliseconds) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissSnackbar();
            }
        }, milliseconds);
    }

    /**
     * The reference is cleared only when the Snackbar was showing; one that is not shown stays in
     * the field.
     */
    private void dismissSnackbar() {
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
                snackbar = null;
            }
        }
    }

    /**
     * A null permission falls back to the current pair.permit; the callers in this class pass a
     * new object each time.
     */
    private void updatePermission(final WeakReference<View> weak_rootview, final NodeChannelRepo.ChannelPermit pair, final NodeChannelPermission permission) {
        NodeChannelRepo.grantPermitAsync(dbNode, pair.ethernetChannel, permission == null ? pair.permit : permission).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                NodeChannelRepo.ChannelPermit updated_ttem = (NodeChannelRepo.ChannelPermit) o;
                onPermitLoaded(updated_ttem);
            }

            void onPermitLoaded(NodeChannelRepo.ChannelPermit node) {
                // Results arriving after the fragment is detached are dropped so no UI or snackbar
                // is touched.
                if(!fragment.isAdded())return;
                if (node == null) {
                    SnackbarHelper.showErrorSnackbar(weak_rootview, "permission not find!");
                    return;
                }
                // Writing into the shared pair object is what makes the later rebind show the new
                // grant and flags.
                pair.permit = node.permit;
            }

            @Override
            public void onError(Throwable e) {
                    SnackbarHelper.showErrorSnackbar(weak_rootview, "Database reject.");
            }

            @Override
            public void onComplete() {
                if(!fragment.isAdded())return;
                // The row is found again by indexOf because its position may have changed since
                // the request was sent.
                notifyItemChanged(mDataset.indexOf(pair));
            }
        });
    }



    private void removePermission(final WeakReference<View> weak_rootview, final NodeChannelRepo.ChannelPermit pair) {
        // Same flow as updatePermission, but a non-null channel result sets pair.permit to null,
        // so the rebound row shows no grant.
        NodeChannelRepo.addChannelToNodeAsync(dbNode, pair.ethernetChannel).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                DBChannel channel = (DBChannel) o;
                onChannelLoaded(channel);
            }

            void onChannelLoaded(DBChannel node) {
                if(!fragment.isAdded())return;
                if (node == null) {
                    SnackbarHelper.showErrorSnackbar(weak_rootview, "Channel not find!");
                    return;
                }

                pair.permit = null;
            }

            @Override
            public void onError(Throwable e) {
                SnackbarHelper.showErrorSnackbar(weak_rootview, "Database reject.");
            }

            @Override
            public void onComplete() {
                // Rebind after completion so the cleared permit turns the switch off and drops the
                // GRANT label.
                if(!fragment.isAdded())return;
                notifyItemChanged(mDataset.indexOf(pair));
            }
        });
    }



}
