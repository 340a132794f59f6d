/*
 * Draws one shared channel as a ring tile and opens the channel when the tile is tapped. bind
 * stores the channel as the item view's tag, sets the icon, ring title, font and badges, and
 * starts an async lookup of the friend, whose avatar is drawn when it arrives. A tap reads the tag
 * back and asks the server for a service token; the token is shown in a dialog only while the
 * owning fragment is still attached. The tag is the state that links binding, late avatar results
 * and clicks.
 */
package com.com.database_test_room.activitis.sharechannels;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.DORRARO.UserRepo;
import com.DORRARO.channels.DBChannel2;
import com.DORRARO.channels.STATUS;
import com.DORRARO.users.DBUser;
import com.SERVER.wwwniomatic.serverobjects.AccessInfo;
import com.com.database_test_room.R;
import com.c.ProfilePictureUploader;
import com.c.ServerApi2;
import com.nio.core.backpanel.blocks.view.CircleView;
import com.nio.core.ui.font.TypefaceProvider;
import com.nio.xcore.material.COLOR;
import com.squareup.picasso.Picasso;
import com.ui.channel.ChannelIcons;
import com.ui.f.blur.CircleTransform;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;

public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView imageView_icon;
    public ImageView imageView_user;
    public ImageView imageView_openchannel;
    public ImageView imageView_publish;
    public ImageView imageView_subscribe;
    public CircleView circleview;
    View itemView;
    Fragment fragment_parent;

    /**
     * Tile width in dp. ChannelFragment converts it to pixels as the grid column width. It is not
     * final, so a change affects grids set up later.
     */
    public static int WIDTH_VIEW_CHANNEL_DP = 126;


    public ChannelViewHolder(View itemView, Fragment fragmentActivity) {
        super(itemView);

        fragment_parent = fragmentActivity;

        this.itemView = itemView;
        circleview = itemView.findViewById(R.id.circleview);
        imageView_icon = (ImageView) itemView.findViewById(R.id.imageView_icon);
        imageView_user = (ImageView) itemView.findViewById(R.id.imageView_user);
        imageView_openchannel = (ImageView) itemView.findViewById(R.id.imageView_openchannel);
        imageView_publish = (ImageView) itemView.findViewById(R.id.imageView_publish);
        // The subscribe badge is the view with id imageView_handler.
        imageView_subscribe = (ImageView) itemView.findViewById(R.id.imageView_handler);

        // One listener covers the whole tile, and onClick works from the tag rather than from the
        // holder's position.
        this.itemView.setOnClickListener(this);
    }


    public void bind(DBChannel2 channel) {

        // Marks which channel this holder shows right now. The avatar callback compares against it
        // and onClick reads it.
        itemView.setTag(channel);

        // A late avatar result must not keep a recycled or discarded holder in memory, so the
        // holder is held through a weak reference.
        WeakReference weak_holder = new WeakReference<ChannelViewHolder>(this);

        int backgroundColor = Color.BLACK;
        circleview.setBackgroundColor(backgroundColor);

        int darker_blackground = COLOR.darker(backgroundColor, 0.9f);
        circleview.setStrokeColor(darker_blackground);

        circleview.setShowTitle_In_Ring(true);

        Log.v("handler:", "" + channel.accessCategory);

        // The icon resource is chosen from the channel's access category and prefix.
        int iconDrawable = ChannelIcons.getChannelIcon(channel.accessCategory, channel.PREFIX);
        Picasso.get().load(iconDrawable)
                .fit()
                .centerInside()
                .into(imageView_icon);

        // Only PRIVATE hides the open-channel badge; every other status shows it.
        if (channel.Status == STATUS.PRIVATE)
            imageView_openchannel.setVisibility(View.GONE);
        else
            imageView_openchannel.setVisibility(View.VISIBLE);

        imageView_publish.setVisibility(channel.Publish ? View.VISIBLE : View.GONE);
        imageView_subscribe.setVisibility(channel.Subscribe ? View.VISIBLE : View.GONE);

        // A recycled holder may still have a Picasso load pending or show the previous friend's
        // picture. Cancelling the load and clearing the image stops the old avatar from appearing
        // on this channel.
        Picasso.get().cancelRequest(imageView_user);
        imageView_user.setImageDrawable(null);
        // Results for a channel this holder no longer shows are filtered by the tag check in
        // loadAvatar; the subscription itself is not cancelled.
        UserRepo.getUserAsync(channel.Friend)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        loadAvatar((DBUser) o);
                    }

                    public void loadAvatar(DBUser dbUser) {

                        Log.v("dbUser", "" + dbUser + "   " + dbUser.getUrlProfilePicture() + weak_holder.get());
                        // A user without a profile picture URL leaves imageView_user empty.
                        if (dbUser == null || dbUser.getUrlProfilePicture() == null)
                            return;

                        // By the time the user arrives, the holder may already have been
                        // collected or rebound to another channel.
                        if (weak_holder == null || weak_holder.get() == null
                                || ((ChannelViewHolder) weak_holder.get()).itemView.getTag() != channel) {
                            return;
                        }

                        // The friend's picture is cropped to a circle and fitted inside the avatar
                        // view of the holder that still shows this channel.
                        Picasso.get()
                                .load(ProfilePictureUploader.getProfilePictureUri(dbUser))
                                .fit()
                                .transform(new CircleTransform())
                                .centerInside()
                                .into(((ChannelViewHolder) weak_holder.get()).imageView_user);


                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


        // The font is chosen from the channel name.
        Typeface typeface = TypefaceProvider.getTypeface(itemView.getContext(), channel.getChannel());
        circleview.set_typface(typeface);

        // Names shorter than 25 characters get title size 14 and longer ones get 12; a
        // 24-character name gets 14 and a 25-character name gets 12.
        if (channel.getChannel().length() < 25)
            circleview.setTitleSize(14);
        else circleview.setTitleSize(12);

        // The ring shows the channel name and the centre shows PREFIX.
        circleview.setTitleText_In_Ring(channel.getChannel());
        circleview.setTitleText(channel.PREFIX);

    }

    @Override
    public void onClick(View v) {
        // Taps on a view whose tag is not a channel are ignored, for example before the first
        // bind.
        if (v.getTag() == null || !(v.getTag() instanceof DBChannel2))
            return;

        DBChannel2 channel = (DBChannel2) v.getTag();

        openChannelToken(v, channel);

    }


    void openChannelToken(View rootview, DBChannel2 channel) {
        WeakReference weak_rootview = new WeakReference<View>(rootview);
        // The token is requested for this channel's access category, prefix and friend.
        ServerApi2.fetchServiceToken(channel.accessCategory, channel.PREFIX, channel.Friend, true)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object accessInfo) {
                        handleResponse((AccessInfo) accessInfo);
                    }

                    public void handleResponse(AccessInfo accessInfo) {


                        // The result can arrive after the user has left the screen. Building a
                        // dialog needs a live context, so a detached fragment or a finishing
                        // activity stops here. isAdded is checked first, so getActivity is reached
                        // only while the fragment is attached.
                        if (!fragment_parent.isAdded()
                                || fragment_parent.getActivity().isFinishing()) {
                            return;
                        }

                        // A missing body and a server-flagged error are both reported as a
                        // rejection, and no dialog is shown.
                        if (accessInfo == null || accessInfo.error) {
                            SnackbarHelper.showErrorSnackbar(weak_rootview, "Request rejected by server.");
                            return;
                        }

                        AlertDialog.Builder builder
                                = new AlertDialog.Builder(fragment_parent.getContext());

                        // The token is shown as the dialog's message.
                        builder.setMessage(accessInfo.token + "").setTitle("Toke");

                        Dialog d = builder.create();
                        d.show();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures get a different message from a rejection
                        // by the server.
                        SnackbarHelper.showErrorSnackbar(weak_rootview, "Server response error.");

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
