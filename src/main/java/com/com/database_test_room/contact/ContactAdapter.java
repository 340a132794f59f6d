/*
 * Shows a list of contact rows and moves each row through a friendship status using server calls.
 * bindHolder chooses the button text, colours, spinner and click listener from the row's status. A
 * row with no status shows a spinner and starts a member check by e-mail, and the reply sets the
 * status and rebinds the row. The add listener marks the row busy, sends the add request and then
 * fetches the new friend's record for the host's target fragment; the invite listener starts an
 * invite activity through the host fragment. The list passed to the constructor is stored as
 * given, so rows the caller appends appear once the caller notifies the adapter.
 */
package com.com.database_test_room.contact;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.DORRARO.users.DBUser;
import com.SERVER.wwwniomatic.serverobjects.FriendResponse;
import com.SERVER.wwwniomatic.serverobjects.FriendsResponse;
import com.SERVER.wwwniomatic.serverobjects.UserEmailResponse;
import com.com.database_test_room.R;
import com.c.ServerApi2;
import com.c.ServerApi;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.squareup.picasso.Picasso;
import com.ui.f.blur.CircleTransform;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder>  {





    /**
     * getItemCount, bindHolder and the listeners all read rows from this one list. ContactInfo
     * does not override equals, so indexOf finds a row by object identity when a single item is
     * rebound.
     */
    private ArrayList<ContactInfo> mDataset;
    /**
     * The host fragment supplies string resources and the target fragment, and starts the invite
     * activity so its result returns to the fragment.
     */
    Fragment mFragmentActivity;
    /**
     * Caches the four child views, found once in the constructor; rootview is kept so bindHolder
     * can tag the whole row.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {


        public TextView mTextView;
        ImageView imageView;
        Button button_action;
        ProgressBar progressBar_loading;
        View rootview;
        public ContactViewHolder(View v) {
            super(v);
            rootview=v;
            mTextView = (TextView) v.findViewById(R.id.info_text);
            imageView=(ImageView)v.findViewById(R.id.imageView);
            button_action=(Button)v.findViewById(R.id.button_action);
            progressBar_loading=(ProgressBar)v.findViewById(R.id.progressBar_loading);
        }


    }

    public ContactAdapter(ArrayList<ContactInfo> myDataset, Fragment activity) {
        mDataset = myDataset;
        mFragmentActivity=activity;
    }

    /**
     * Recovers the row from the ContactInfo tag that bindHolder puts on the button, and ignores
     * clicks on views without it. The invite is started from the fragment with request code 2548,
     * so the result goes to the fragment's onActivityResult.
     */
    View.OnClickListener onclicklistener_invite=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v.getTag()==null || (v.getTag() instanceof  ContactInfo)==false)
                return;
            ContactInfo item=(ContactInfo) v.getTag();
            Intent intent = new AppInviteInvitation.IntentBuilder("Call your friends")
                    .setMessage("Hey! Would you like to get a premium account for this awesome app? :)").setDeepLink(Uri.parse(mFragmentActivity.getString(R.string.InvitationLink)))
                    .setCustomImage(Uri.parse(mFragmentActivity.getString(R.string.FirebaseAppInvite_Invite_CustomImage)))
                    .setCallToActionText("Share")
                    .build();
            mFragmentActivity.startActivityForResult(intent, 2548);
        }
    };
    ///////////////////////////////////////////////////////////////////////////////
    ////////////////////////ADD FRIEND/////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////
    View.OnClickListener onclicklistener_add_friend=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The row arrives as the button's tag set in bindHolder; any other tag is ignored.
            if(v.getTag()==null || (v.getTag() instanceof  ContactInfo)==false)
                return;
            final ContactInfo item=(ContactInfo) v.getTag();
            // The row is marked busy before the request so the rebind hides the button and shows
            // the spinner. onComplete also checks for this value to tell an error reply from a
            // good one. Exceptions from the notify are caught so the request is still sent.
            item.status=ContactInfo.ContactStatus.INPROGRESS;
            try {
                notifyItemChanged(mDataset.indexOf(item));
            }
            catch(Exception exp){
            }


            // Used only to show a snackbar if the follow-up friend lookup fails.
            final WeakReference weak_rootview= new WeakReference(v);

            // The add request names the friend by the contact's e-mail, passed as the user name.
            DBUser user=new DBUser();
            user.setUserName(item.Email);

            // onNext casts the reply to FriendResponse. onError resets the row and onComplete
            // settles its final status; both rebind the row.
            ServerApi2.addFriend(user,true).subscribe(new Observer<Object>() {
                public void onSubscribe(Disposable disposable) {

                }

                public void onNext(Object o) {
                    handleAddResponse((FriendResponse) o);

                }

                void handleAddResponse(FriendResponse response) {

                    // A null or error reply clears the status and stops here, so onComplete does
                    // not mark the row as a friend.
                    if(response==null || response.error) {
                        item.status= null;
                        return;
                    }

                    // After a successful add, the friend's full record is fetched using the user
                    // name the server returned.
                    DBUser newuser=new DBUser();
                    newuser.setUserName(response.friend_username);

                    try {

                        Observable<FriendsResponse> observe_frnded = ServerApi.getFriend(newuser);

                        observe_frnded.subscribe(new Consumer<FriendsResponse>() {
                            @Override
                            public void accept(FriendsResponse friendsResponse) throws Exception {
                                handleFriendsResponse(friendsResponse);

                            }

                            void handleFriendsResponse(FriendsResponse response) throws Exception {

                                // Only a reply with at least one friend goes on; an empty or error
                                // reply stops here without further effect.
                                if(response==null || response.error || response.frieands==null || response.frieands.size()<1 )
                                    return;

                                // Passes the first friend to the target fragment's
                                // onActivityResult under the "friend" extra, with the target
                                // request code and result code 50. Nothing is sent when no target
                                // fragment is set.
                                if(mFragmentActivity.getTargetFragment()!=null){
                                    Intent intent=new Intent();
                                    intent.putExtra("friend",response.frieands.get(0));
                                    mFragmentActivity.getTargetFragment().onActivityResult(mFragmentActivity.getTargetRequestCode(),50,intent);
                                }
                                Log.v("---------------","--------------ADD----------"+response.frieands.get(0).getUserName());

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed lookup only shows a snackbar; the row's status is still
                                // decided by onComplete of the add call.
                                SnackbarHelper.showErrorSnackbar(weak_rootview,"Server response error.");
                            }
                        });
                    }
                    catch (Exception exp)
                    {
                    }





                }

                // Clearing the status sends the rebind into the last branch of bindHolder, which
                // starts a fresh member check.
                public void onError(Throwable throwable) {
                    item.status= null;
                    notifyItemChanged(mDataset.indexOf(item));
                }

                public void onComplete() {

                    // The row becomes IS_FRIEND on completion, unless the reply handled in
                    // onNext was an error.
                    if(item.status==ContactInfo.ContactStatus.INPROGRESS)
                        item.status= ContactInfo.ContactStatus.IS_FRIEND;
                    // Example: after an error reply onNext set the status to null, so it stays
                    // null here and this rebind starts a new member check. After a good reply the
                    // status is still INPROGRESS, becomes IS_FRIEND, and the row shows "Your
                    // Friend".
                    notifyItemChanged(mDataset.indexOf(item));

                }
            });
        }
    };

    // Create new views (invoked by the layout manager)
    @Override
    public ContactAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {



        return createHolder(parent,viewType);


    }

    /**
     * The view is inflated without attaching it, because RecyclerView attaches the holder's view
     * itself.
     */
    public ContactAdapter.ContactViewHolder createHolder(ViewGroup parent,
                                                           int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false);

        ContactViewHolder vh = new ContactViewHolder(v);
        return vh;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ContactAdapter.ContactViewHolder holder, final int position) {


        bindHolder(holder,position);
    }
    /**
     * Tags both the row and its button with the same ContactInfo so the click listeners can
     * recover it. Then sets the name, listener, photo and button look from the row's status.
     */
    public  void bindHolder(ContactAdapter.ContactViewHolder holder, final int position){
        final ContactInfo item=mDataset.get(position);

        holder.rootview.setTag( mDataset.get(position));
        holder.button_action.setTag(mDataset.get(position));

        // Appending "" makes a null name display as the text "null" rather than passing null to
        // setText.
        holder.mTextView.setText(item.Name+"");



        // Listeners are assigned only for the Add and Invite states; other states clear it.
        if(item.status==ContactInfo.ContactStatus.IS_MEMBER_NOT_FRIEND)
            holder.button_action.setOnClickListener(onclicklistener_add_friend);
        else if(item.status==ContactInfo.ContactStatus.NOT_MEMBER)
            holder.button_action.setOnClickListener(onclicklistener_invite);
        else
            holder.button_action.setOnClickListener(null);


        // Loads the contact's photo URI, cropped to a circle; the placeholder shows while the
        // photo loads.
        Picasso.get()
                .load( item.Tumble)
                .transform(new CircleTransform())
                .fit()
                .centerInside()
                 .placeholder(R.drawable.icon_setting_user_thumble_empty_80)
                .into(holder.imageView);


        final WeakReference weak_holder= new WeakReference(holder);

        // Each status branch sets the visibility of both the button and the spinner, because a
        // recycled holder still shows the previous row's state.
        if(item.status== ContactInfo.ContactStatus.IS_FRIEND){
            holder.button_action.setBackgroundColor(Color.TRANSPARENT);
            holder.button_action.setText("Your Friend");
            holder.button_action.setTextColor(0xFF4CAF50);
            holder.progressBar_loading.setVisibility(View.GONE);
            holder.button_action.setVisibility(View.VISIBLE);
        }
        else if(item.status== ContactInfo.ContactStatus.NOT_MEMBER){
            holder.button_action.setBackgroundColor(Color.WHITE);
            holder.button_action.setText("Invite");
            holder.button_action.setTextColor(0xFF2196F3);
            holder.progressBar_loading.setVisibility(View.GONE);
            holder.button_action.setVisibility(View.VISIBLE);
        }
        else  if(item.status== ContactInfo.ContactStatus.IS_MEMBER_NOT_FRIEND) {

            holder.button_action.setBackgroundColor(0xFF2196F3);
            holder.button_action.setText("Add");
            holder.button_action.setTextColor(Color.WHITE);
            holder.progressBar_loading.setVisibility(View.GONE);
            holder.button_action.setVisibility(View.VISIBLE);

        }
        else  if(item.status==ContactInfo.ContactStatus.INPROGRESS) {
            holder.progressBar_loading.setVisibility(View.VISIBLE);
            holder.button_action.setVisibility(View.GONE);
        }
        else {

            // The position captured at bind time is the one notified when the member check
            // replies.
            final int pos=position;
            // INVISIBLE keeps the button's space in the layout while the spinner shows. Every bind
            // of a row whose status is still null starts another check.
            holder.button_action.setVisibility(View.INVISIBLE);
            holder.progressBar_loading.setVisibility(View.VISIBLE);
            holder.button_action.setBackgroundColor(Color.WHITE);

            ServerApi.checkUser(item.Email).subscribe(new Observer<UserEmailResponse>() {
                public void onSubscribe(Disposable disposable) {

                }

                public void onNext(UserEmailResponse response) {
                    handleMemberCheck(response);

                }

                void handleMemberCheck(UserEmailResponse response) {
                    // An error reply is taken as no account for this e-mail, so the row becomes
                    // NOT_MEMBER with Invite; otherwise it becomes IS_MEMBER_NOT_FRIEND with Add.
                    // Notifying rebinds the row into the matching branch.
                    if(response.error)
                        item.status= ContactInfo.ContactStatus.NOT_MEMBER;
                    else
                        item.status= ContactInfo.ContactStatus.IS_MEMBER_NOT_FRIEND;

                    notifyItemChanged(pos);


                            }

                // A failed check leaves the status null, so the spinner stays until the row is
                // bound again.
                public void onError(Throwable throwable) {
                     }

                public void onComplete() {
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


}
