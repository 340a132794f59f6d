/*
 * Binds a user to a round tile and opens a settings dialog for that user on tap. The bound user is
 * stored as the view's tag, which the click handler reads back. The dialog's target is the parent
 * fragment with request code 1, which is how removal or change results reach
 * UserManagementFragment.
 */
package com.com.database_test_room.activitis.friends;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.users.DBUser;
import com.com.database_test_room.R;
import com.com.database_test_room.adapters.FriendSettingFragment;
import com.squareup.picasso.Picasso;
import com.ui.f.blur.BlurTransformation;
import com.ui.f.blur.CircleTransform;

import java.lang.ref.WeakReference;

public class UserViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView textView_name ;
    ImageView imagevieuser   ;
    View  rootview ;
    ImageView imageView_bg ;
    Fragment  fragment_parent;
    public UserViewHolder(View rootview, Fragment fragmentActivity) {
        super(rootview);
        this.fragment_parent = fragmentActivity ;
        this.rootview = rootview ;
        textView_name = (TextView) rootview.findViewById(R.id.textView_name);
        this.rootview.setOnClickListener(this);


        imagevieuser = (ImageView) rootview.findViewById(R.id.imagevieuser);
        imageView_bg= (ImageView) rootview.findViewById(R.id.imageView_bg);
    }

    /**
     * The user is tagged first so a tap always resolves to the user currently bound.
     */
    public void bind(DBUser user){
        rootview.setTag(user);
        textView_name.setText(user.getFullName() + "");

        final WeakReference<UserViewHolder> weak_holder = new WeakReference<UserViewHolder>(this);

        Uri uri = com.c.ProfilePictureUploader.getProfilePictureUri( user);
        Context  con = rootview.getContext().getApplicationContext();
        // A user with a profile picture gets it blurred and then clipped to a circle. Otherwise
        // the default icon is clipped without blur. fit() makes Picasso wait for the view's
        // measured size before scaling. The blur gets the application context, so it holds no
        // reference to the activity.
        if(uri != null){
            Picasso.get()
                    .load(uri)
                    .fit()
                    .transform(new BlurTransformation(con))
                    .transform(new CircleTransform())
                    .centerCrop()
                    .into(imagevieuser);
        }else
            Picasso.get()
                    .load(R.drawable.user_icon)
                    .fit()
                    .transform(new CircleTransform())
                    .centerCrop()
                    .into(imagevieuser);


        imageView_bg.setImageResource(R.drawable.circle_half_blue);
    }

    @Override
    public void onClick(View v) {
        // Only a tag set by bind, of type DBUser, opens the dialog.
        if(v.getTag() == null || !(v.getTag() instanceof DBUser))
            return ;
        DBUser user = (DBUser)v.getTag();

            showUserDialog(user);


    }

    void showUserDialog( DBUser user){
        // An earlier "dialog" fragment is removed in the same transaction, so only one dialog
        // shows. Adding the transaction to the back stack lets Back close the dialog.
        FragmentTransaction transaction = fragment_parent.getFragmentManager().beginTransaction();
        Fragment prev = fragment_parent.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            transaction.remove(prev);
       }

        transaction.addToBackStack(null);
        DialogFragment dialogFragment = FriendSettingFragment.newInstance(user);

        dialogFragment.setTargetFragment(fragment_parent , 1);

        // Create and show the dialog.
        dialogFragment.show(transaction, "dialog");


    }

}
