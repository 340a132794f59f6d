/*
 * Lists channel–permit pairs for one user in a RecyclerView and lets that user's access to each
 * channel be granted, removed or changed. Each row shows the channel name, icon, public or private
 * label and publish/subscribe markers, taken from the channel status or from the pair's permit.
 * Tapping a private row opens an indefinite Snackbar with grant, remove and publish/subscribe
 * controls. These call ServerApi2, and a shared observer writes the accepted permit back into the
 * pair and rebinds its row. A separate pending-removal mode, entered through loadActivity, shows a
 * swipe layout with a connected-device count from ServerApi, cached by adapter position and
 * renumbered by removeItemAt when rows are deleted.
 */
package com.com.database_test_room.adapters;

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

import com.DORRARO.PermissionRepo;
import com.DORRARO.channels.DBChannel;
import com.DORRARO.channels.STATUS;
import com.DORRARO.permission.DBUserChannelPermission;
import com.DORRARO.users.DBUser;
import com.SERVER.wwwniomatic.serverobjects.ActivityListResponse;
import com.SERVER.wwwniomatic.serverobjects.PermissionsResponse;
import com.c.ServerApi;
import com.c.ServerApi2;
import com.com.database_test_room.R;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.ui.channel.ChannelIcons;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Declared on the raw RecyclerView.Adapter type with a single row layout, so onBindViewHolder
 * casts every holder to ChannelViewHolder and the viewType argument is never consulted.
 */
@Deprecated
public class ChannelPermissionAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's own list: removeItemAt deletes from it, and pairs are found again by
     * indexOf, which relies on the pairs' equals.
     */
    List<PermissionRepo.ChannelPermitPair> mDataset;

    /**
     * Cached activity responses keyed by adapter position; loadActivity fills it, bindItem reads
     * it for pending rows, and removeItemAt rebuilds it so each key follows its item.
     */
    SparseArray<ActivityListResponse> lastActivityListCatched;

    Fragment fragment;

    // items currently shown in "pending removal" state
    List<PermissionRepo.ChannelPermitPair> itemsPendingRemoval;
    HashMap<PermissionRepo.ChannelPermitPair, Runnable> pendingRunnables = new HashMap<>();
    /**
     * Static, so every adapter instance shares one main-looper handler; delayed snackbar
     * dismissals are posted to it and run on the UI thread.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The permission snackbar opened last, if any; showPermissionSnackbar replaces it and
     * dismissSnackbar clears it, so the buttons can only dismiss the most recent one.
     */
    Snackbar snackbar;

    /**
     * The user whose channel access is shown and edited; it goes with every server call and is
     * named in the snackbar title.
     */
    DBUser dbUser;

    public ChannelPermissionAdapter(List<PermissionRepo.ChannelPermitPair> myDataset, DBUser dbUser, Fragment fragment) {
        mDataset = myDataset;
        // The pending-removal list and the activity cache start empty, so every row binds in
        // normal mode until loadActivity marks one.
        this.itemsPendingRemoval = new ArrayList<>();
        this.lastActivityListCatched = new SparseArray<>();
        this.dbUser = dbUser;
        this.fragment = fragment;
    }

    // Provide a reference to the views for each data item
    public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView_name;
        public ImageView imageView_sub, imageView_pub, imageView_openchannel, imageView_icon;
        public TextView textviewLastactivity, undo;
        Switch switch_state;

        public View swipeLayout;
        View item_view;
        public ChannelViewHolder(View v) {
            super(v);
            this.item_view = v;
            textView_name = v.findViewById(R.id.textView_name);
            switch_state  = v.findViewById(R.id.switch_state);

            imageView_sub = v.findViewById(R.id.imageView_sub);
            imageView_pub = v.findViewById(R.id.imageView_pub);

            imageView_openchannel = v.findViewById(R.id.imageView_openchannel);
            imageView_icon        = v.findViewById(R.id.imageView);
            // The switch only displays state; making it non-clickable lets taps reach the row
            // listener set on the next line.
            switch_state.setClickable(false);
            v.setOnClickListener(this);

            undo  = v.findViewById(R.id.undo);
            swipeLayout = v.findViewById(R.id.swipeLayout);
            // The device-count text sits inside the swipe layout, which is visible only while the
            // row is pending removal.
            textviewLastactivity = swipeLayout.findViewById(R.id.textview_Lastactivity);
        }

        @Override
        public void onClick(View view) {
            // bindItem sets the row tag to its pair in normal mode and clears it in
            // pending-removal mode, so these checks make taps on pending rows do nothing.
            Object tag = view.getTag();
            if (tag == null) return;
            if (!(tag instanceof PermissionRepo.ChannelPermitPair)) return;

            showPermissionSnackbar(view, (PermissionRepo.ChannelPermitPair) tag);
        }

        public void bind(PermissionRepo.ChannelPermitPair data) {
            DBChannel dbChannel = data.ethernetChannel;
        }
    }

    /**
     * Cancel button: closes the permission snackbar after a short delay and sends nothing to the
     * server.
     */
    View.OnClickListener onClickListener_close = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            scheduleSnackbarDismiss(200);
        }
    };
    /**
     * The pair comes from the button tag set in showPermissionSnackbar; the grant sends a new
     * DBUserChannelPermission whose flags are not set here.
     */
    View.OnClickListener onClickListener_grant = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            scheduleSnackbarDismiss(300);
            PermissionRepo.ChannelPermitPair pair = (PermissionRepo.ChannelPermitPair) view.getTag();
            grantPermission(new WeakReference<>(view), pair, new DBUserChannelPermission());
        }
    };
    /**
     * Removes the pair's permit; on success permitObserver stores null in the pair, which turns
     * the row's switch off.
     */
    View.OnClickListener onClickListener_remove_grant = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            scheduleSnackbarDismiss(300);
            PermissionRepo.ChannelPermitPair pair = (PermissionRepo.ChannelPermitPair) view.getTag();
            removePermission(new WeakReference<>(view), pair);
        }
    };

    private void removePermission(WeakReference<View> weakReferenceRootView, PermissionRepo.ChannelPermitPair pair) {
        // The null permit passed to the observer is what the pair holds after a successful
        // removal.
        ServerApi2.removePermission(dbUser, pair.ethernetChannel, pair.permit).subscribe(permitObserver(weakReferenceRootView, pair, null));
    }

    /**
     * Sends the user's permit on the pair's channel to the server, which stores it in place of
     * the local permit of that user and channel.
     */
    private void grantPermission(WeakReference<View> weakreferenceView, PermissionRepo.ChannelPermitPair pair, DBUserChannelPermission dbUserChannelPermission) {
        ServerApi2.grantPermission(dbUser, pair.ethernetChannel, dbUserChannelPermission).subscribe(permitObserver(weakreferenceView, pair, dbUserChannelPermission));
    }

    /**
     * Once the server accepted the change, the pair shows the given permit (null after a removal).
     */
    private Observer<PermissionsResponse> permitObserver(final WeakReference<View> weakReferenceView, final PermissionRepo.ChannelPermitPair pair, final DBUserChannelPermission permit) {
        // Only onNext and onError act; subscription and completion events are ignored.
        return new Observer<PermissionsResponse>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(PermissionsResponse response) {
                // A response flagged as an error leaves the pair untouched and shows the server's
                // message through the weakly held view.
                if (response.error) {
                    SnackbarHelper.showErrorSnackbar(weakReferenceView, response.message);
                    return;
                }
                // On success the requested permit is copied into the pair and the row found by
                // indexOf is rebound, which refreshes the switch, the markers and the GRANT label.
                pair.permit = permit;
                notifyItemChanged(mDataset.indexOf(pair));
            }

            @Override
            public void onError(Throwable e) {
                // Any stream error shows a fixed message, and the pair keeps its previous permit.
                SnackbarHelper.showErrorSnackbar(weakReferenceView, "Server response error.");
            }

            @Override
            public void onComplete() {

            }
        };
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        return createItemViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ChannelViewHolder) holder, position);
    }

    public ChannelPermissionAdapter.ChannelViewHolder createItemViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_permission_channel_item, parent, false);
        ChannelPermissionAdapter.ChannelViewHolder vh = new ChannelPermissionAdapter.ChannelViewHolder(v);
        return vh;
    }


    public void bindItem(final ChannelViewHolder holder, final int position) {

        // The position must be valid; mDataset.get throws for one outside the list.
        final PermissionRepo.ChannelPermitPair data = mDataset.get(position);

        if (itemsPendingRemoval.contains(data)) {   // item is in "pending removal" state

            // Pending-removal mode: the swipe layout covers the row and carries the pair as its
            // tag, so tapping it cancels the removal, while the cleared row tag blocks the
            // permission snackbar.
            holder.swipeLayout.setVisibility(View.VISIBLE);
            holder.item_view.setTag(null);
            holder.swipeLayout.setTag(data);
            holder.swipeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelRemoval((PermissionRepo.ChannelPermitPair) view.getTag());
                }
            });

            // Responses are keyed by the item's current adapter position. removeItemAt shifts the
            // keys so each entry stays with its item.
            ActivityListResponse activityListResponse = lastActivityListCatched.get(position);
            // The count is written only once a response with an activity list is cached for this
            // position; for example, three activities give "Number of connected device(s): 3".
            if (activityListResponse != null && activityListResponse.activitis != null) {
                if (!activityListResponse.error) {
                    holder.textviewLastactivity.setText("Number of connected device(s): " + activityListResponse.activitis.size());
                } else {

                    holder.textviewLastactivity.setText("Number of connected device(s): " + activityListResponse.activitis.size());
                }
            }
        } else {   // normal mode, show the channel information

            // Normal mode hides the swipe layout and gives the row its pair as tag, so a tap opens
            // the permission snackbar.
            holder.swipeLayout.setVisibility(View.INVISIBLE);
            holder.textView_name.setText( data.ethernetChannel.getChannel());
            // The switch is on exactly when the pair holds a permit.
            holder.switch_state.setChecked(data.permit != null);
            holder.switch_state.setTextColor(0xFF4CAF50);
            holder.item_view.setTag(data);

            //Reset UI values
            holder.imageView_sub.setVisibility(View.GONE);
            // Holders are recycled, so every marker is hidden first and only the matching ones are
            // shown again below.
            holder.imageView_pub.setVisibility(View.GONE);
            holder.imageView_openchannel.setVisibility(View.GONE);

            // Open statuses pick markers from the status alone and add the open-channel marker;
            // any other status falls back to the permit's flags. For example, a private channel
            // with a publish-only permit shows just the pub marker.
            if (data.ethernetChannel.Status == STATUS.OPENSUB) {
                holder.imageView_sub.setVisibility(View.VISIBLE);
                holder.imageView_openchannel.setVisibility(View.VISIBLE);

            } else if (data.ethernetChannel.Status == STATUS.OPENPUB) {
                holder.imageView_pub.setVisibility(View.VISIBLE);
                holder.imageView_openchannel.setVisibility(View.VISIBLE);
            } else if (data.ethernetChannel.Status == STATUS.OPENPUBSUB) {
                holder.imageView_sub.setVisibility(View.VISIBLE);
                holder.imageView_pub.setVisibility(View.VISIBLE);
                holder.imageView_openchannel.setVisibility(View.VISIBLE);
            } else if (data.permit != null) {
                if (data.permit.getSubscribe()) {
                    holder.imageView_sub.setVisibility(View.VISIBLE);
                }

                if (data.permit.getPublish()) {
                    holder.imageView_pub.setVisibility(View.VISIBLE);
                }
            }

            // The icon resource comes from the channel's access category and prefix, and Picasso
            // scales it to fit inside the image view.
            int resId = ChannelIcons.getChannelIcon(data.ethernetChannel.accessCategory, data.ethernetChannel.PREFIX);

            Picasso.get().load(resId).fit().centerInside().into(holder.imageView_icon);

            // Private channels label the switch GRANT when a permit exists and leave it blank
            // otherwise; every other status reads PUBLIC.
            if (data.ethernetChannel.Status == STATUS.PRIVATE) {
                holder.switch_state.setText(data.permit != null ? "GRANT" : "");
            } else {
                holder.switch_state.setText("PUBLIC");
            }
        }
        holder.bind(data);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Marks the item as pending removal (only once), then fetches its activity list. The result is
     * cached under the item's current position and the row is rebound to show the device count.
     */
    public void loadActivity(final int position) {
        final PermissionRepo.ChannelPermitPair data = mDataset.get(position);
        if (!itemsPendingRemoval.contains(data)) {
            itemsPendingRemoval.add(data);
            final Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    removeItemAt(mDataset.indexOf(data));
                }
            };
        }

        // The request is sent on every call, even for an item already pending, so a repeated call
        // refreshes the cached count.
        ServerApi.getFriendActivity(dbUser, data.ethernetChannel).subscribe(new Observer<ActivityListResponse>() {

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(ActivityListResponse activityListResponse) {
                handleActivityList(activityListResponse);
            }

            public void handleActivityList(ActivityListResponse activityListResponse) {
                // The position is looked up again when the response arrives because rows may have
                // been removed meanwhile; a response for a pair no longer in the list is dropped.
                int current = mDataset.indexOf(data);
                if (current < 0) return;
                lastActivityListCatched.put(current, activityListResponse);

                notifyItemChanged(current);
            }

            // Failures are ignored, so the row keeps its previous count or shows none.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void removeItemAt(int position) {
        // The position must be valid; mDataset.get throws otherwise.
        PermissionRepo.ChannelPermitPair data = mDataset.get(position);
        if (itemsPendingRemoval.contains(data)) {
            itemsPendingRemoval.remove(data);
        }

        if (mDataset.contains(data)) {
            mDataset.remove(position);
            // Keys above the removed position move down by one and the removed key is dropped. For
            // example, keys 1, 3 and 5 with position 3 removed become 1 and 4.
            SparseArray<ActivityListResponse> shifted = new SparseArray<>();
            for (int i = 0; i < lastActivityListCatched.size(); i++) {
                int key = lastActivityListCatched.keyAt(i);
                if (key != position) {
                    shifted.put(key > position ? key - 1 : key, lastActivityListCatched.valueAt(i));
                }
            }
            lastActivityListCatched = shifted;
            // The list and the cache are updated before notifyItemRemoved, so rows rebound after
            // the removal read the shifted keys.
            notifyItemRemoved(position);
        }
    }


    /***
     * This method determines the item of the specified index is in "Pending removal" state.
     *
     * @param position we want to know whether the item at this position is in pending removal status
     * @return `true` if the item at the position is in pending removal status or the position is out of range, otherwise `false`
     */
    public boolean isPendingRemoval(int position) {
        if (position >= mDataset.size() || position < 0) return true;

        PermissionRepo.ChannelPermitPair data = mDataset.get(position);
        return itemsPendingRemoval.contains(data);
    }


    private void cancelRemoval(PermissionRepo.ChannelPermitPair data) {
        Runnable pendingRemovalRunnable = pendingRunnables.get(data);
        pendingRunnables.remove(data);
        // Once the pair leaves the pending list, the rebind below uses normal mode and hides the
        // swipe layout again.
        itemsPendingRemoval.remove(data);

        notifyItemChanged(mDataset.indexOf(data));
    }


    private void showPermissionSnackbar(final View rootview, PermissionRepo.ChannelPermitPair pair) {

        // Non-private channels only get an informational message, and no editing snackbar opens
        // for them.
        if (pair.ethernetChannel.Status != STATUS.PRIVATE) {
            Snackbar.make(rootview, "This channel has public access. All friends can access to this channel." , Snackbar.LENGTH_LONG).show();
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Indefinite length keeps the snackbar up until a button schedules its dismissal; the
        // field holds it for dismissSnackbar.
        snackbar = Snackbar.make(rootview, "", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
        // Padding is removed and the default text hidden so the custom layout added below fills
        // the snackbar.
        snackBarView.setPadding(0, 0, 0, 0);
        // hide the default snackbar text
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        // inflate the custom snackbar view

        View snackView = LayoutInflater.from(rootview.getContext()).inflate(R.layout.snackbar_permission_layout, null);

        TextView textView_title = (TextView) snackView.findViewById(R.id.textView_title);
        Button button_grant = (Button) snackView.findViewById(R.id.button_grant);
        button_grant.setOnClickListener(onClickListener_grant);

        Button button_remove_grant = (Button) snackView.findViewById(R.id.button_remove_grant);
        button_remove_grant.setOnClickListener(onClickListener_remove_grant);

        TextView textView_note1 = snackView.findViewById(R.id.textView_note1);
        CheckBox checkBox_Publish = snackView.findViewById(R.id.checkBox_Publish);
        CheckBox checkBox_Subscribe = snackView.findViewById(R.id.checkBox_Subscribe);


        // Both buttons carry the pair as their tag, and their shared listeners read it back to
        // know which channel to change.
        button_remove_grant.setTag(pair);
        button_grant.setTag(pair);

        StringBuilder sb_titletxt = new StringBuilder();
        // With a permit, the snackbar offers removal and shows the publish and subscribe boxes
        // pre-checked from it; without one, only the grant button shows.
        if (pair.permit != null) {
            checkBox_Publish.setChecked(pair.permit.getPublish());
            checkBox_Subscribe.setChecked(pair.permit.getSubscribe());
            textView_note1.setVisibility(View.VISIBLE);
            checkBox_Publish.setVisibility(View.VISIBLE);
            checkBox_Subscribe.setVisibility(View.VISIBLE);
            sb_titletxt.append("Are you sure remove channel access of this user?");
            button_grant.setVisibility(View.GONE);
            button_remove_grant.setVisibility(View.VISIBLE);

        } else {
            textView_note1.setVisibility(View.GONE);
            checkBox_Publish.setVisibility(View.GONE);
            checkBox_Subscribe.setVisibility(View.GONE);
            sb_titletxt.append("Are you sure grant channel for this user?");
            button_grant.setVisibility(View.VISIBLE);
            button_remove_grant.setVisibility(View.GONE);
        }

        // The title ends with the user name and the channel name, each on its own line below the
        // question.
        sb_titletxt.append("\n").append("User name: " + dbUser.getUserName());
        sb_titletxt.append("\n").append("Channel name: " + pair.ethernetChannel.getChannel());

        textView_title.setText(sb_titletxt);
        Button button_cancel = snackView.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(onClickListener_close);


        // The listeners are attached after the setChecked calls above, so pre-filling the boxes
        // sends nothing. Each later toggle sends a full permit built from both boxes: for example,
        // ticking Publish while Subscribe is ticked sends publish and subscribe both true.
        checkBox_Publish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                DBUserChannelPermission dbUserChannelPermission = new DBUserChannelPermission();

                dbUserChannelPermission.setPublish(b);
                dbUserChannelPermission.setSubscribe(checkBox_Subscribe.isChecked());
                // The row view is held weakly and used only to anchor an error message if the
                // server rejects the change.
                grantPermission(new WeakReference<>(rootview), pair, dbUserChannelPermission);
            }
        });
        checkBox_Subscribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                DBUserChannelPermission dbUserChannelPermission = new DBUserChannelPermission();
                dbUserChannelPermission.setPublish(checkBox_Publish.isChecked());
                dbUserChannelPermission.setSubscribe(b);
                grantPermission(new WeakReference<>(rootview), pair, dbUserChannelPermission);
            }
        });


        // The custom view was inflated without a parent, so it gets full width and wrapped height
        // here.
        snackBarView.addView(snackView, params);

       snackbar.show();
    }


    private void scheduleSnackbarDismiss(int delay) {
        // The dismissal runs after the delay on the shared main-thread handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissSnackbar();
            }
        }, delay);
    }


    private void dismissSnackbar() {
        // The isShown check skips a snackbar that is already gone; the field is cleared only when
        // this method dismisses it.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

}
