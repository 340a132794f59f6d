/*
 * Shows the signed-in user's profile (avatar, email, name and an account-status badge), or shows a
 * login card instead for a guest. onActivityCreated wires the views through initViews and then
 * calls loadProfile, whose loader callbacks toggle the refresh spinner and pass local or remote
 * profiles to showProfile. A single onClick routes invite, refresh, login and logout (handed to
 * the host activity), avatar picking, and opening connections. A picked image comes back through
 * onActivityResult with request code 5214 and is uploaded, and a successful upload reloads the
 * profile.
 */
package com.nio.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.com.database_test_room.activitis.friends.FriendsActivity;
import com.c.ProfilePictureUploader;
import com.generator.menus.views.FillColor;
import com.nio.core.prefs.SessionManager;
import com.nio.invite.AppInviteHelper;
import com.nio.login.R;
import com.nio.xcore.types.Callbacks.SimpleCallback;
import com.DORRARO.profile.DBProfile;
import com.DORRARO.profile.UserStatus;
import com.ui.snackbar.SnackbarHelper;
import com.ui.widget.CircleImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Captured in onActivityCreated and used when sending invites.
     */
    Activity activity;
    View rootview;

    ImageView explore_detail_imageview_placeholder;
    TextView explore_detail_textview_description;
    TextView explore_detail_textview_title;
    CircleImageView explore_detail_CircleImageView_logo;
    TextView explore_detail_textview_name;
    CardView profile_card_login;
    CardView profile_card_user_state;
    CardView profile_card_connections;
    CardView profile_card_invite_friends;


    View button_Refresh;
    View buttonInviteFriends;
    /**
     * Set in onCreate only when the activity implements the interface; every call checks for null.
     */
    ProfileFragmentInterface mProfileFragmentInterface;
    View imageButton_logout;

    FillColor circle_level_number;
    TextView textView_level_description;
    ProgressBar progressBar_refresh;
    View profile_button_login;

    public static ProfileFragment newInstance() {
        ProfileFragment f = new ProfileFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof ProfileFragmentInterface) {
            mProfileFragmentInterface = (ProfileFragmentInterface) getActivity();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootLayout = inflater.inflate(R.layout.profile_layout, container, false);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootview is the view from onCreateView. initViews must run before loadProfile, because
        // the loader callbacks touch progressBar_refresh and button_Refresh.
        rootview = getView();
        activity = getActivity();
        initViews();
        loadProfile();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Looks up every view and sets the click listeners. The session decides between the guest
     * layout and the member layout.
     */
    public void initViews() {
        progressBar_refresh = (ProgressBar)rootview.findViewById(R.id.progressBar_refresh);
        // Hidden until the loader's onStart shows it.
        progressBar_refresh.setVisibility(View.GONE);

        buttonInviteFriends = rootview.findViewById(R.id.profile_card_invite_friends);
        buttonInviteFriends.setOnClickListener(this);

        button_Refresh  = rootview.findViewById(R.id.button_Refresh);
        button_Refresh.setOnClickListener(this);

        explore_detail_imageview_placeholder = (ImageView) rootview.findViewById(R.id.explore_detail_imageview_placeholder);
        explore_detail_textview_description = (TextView) rootview.findViewById(R.id.explore_detail_textview_description);
        explore_detail_textview_title = (TextView) rootview.findViewById(R.id.explore_detail_textview_title);
        explore_detail_CircleImageView_logo = (CircleImageView) rootview.findViewById(R.id.explore_detail_CircleImageView_logo);
        explore_detail_textview_name = (TextView) rootview.findViewById(R.id.explore_detail_textview_name);

        imageButton_logout = rootview.findViewById(R.id.imageButton_logout);
        imageButton_logout.setOnClickListener(this);

        profile_button_login = rootview.findViewById(R.id.profile_button_login);
        profile_button_login.setOnClickListener(this);

        profile_card_login = (CardView)rootview.findViewById(R.id.profile_card_login);
        profile_card_user_state = (CardView)rootview.findViewById(R.id.profile_card_user_state);
        profile_card_connections = (CardView)rootview.findViewById(R.id.profile_card_connections);
        profile_card_invite_friends= (CardView)rootview.findViewById(R.id.profile_card_invite_friends);

        explore_detail_textview_title.setText("PROFILE");
        // Reassigns the same view that was looked up above.
        explore_detail_imageview_placeholder = (ImageView) rootview.findViewById(R.id.explore_detail_imageview_placeholder);
        SessionManager session_manager = SessionManager.getInstance();

        // Guests see only the login card, and tapping the avatar triggers the host's auth action
        // instead of picking an image. The method returns before the status badge is set up.
        if(session_manager.isGuest()) {
            explore_detail_imageview_placeholder.setImageResource(R.drawable.background_login);
            explore_detail_CircleImageView_logo.setImageResource(R.drawable.cat);
            profile_card_login.setVisibility(View.VISIBLE);
            profile_card_user_state.setVisibility(View.GONE);
            profile_card_connections.setVisibility(View.GONE);
            explore_detail_CircleImageView_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mProfileFragmentInterface != null) {
                        mProfileFragmentInterface.onAuthAction();
                    }
                }
            });
            return;
        } else {
            // Members get the avatar and the connections card routed through this fragment's
            // onClick, which picks an image or opens the friends list.
            profile_card_login.setVisibility(View.GONE);

            explore_detail_CircleImageView_logo.setOnClickListener(this);
            rootview.findViewById(R.id.profile_card_connections).setOnClickListener(this);
        }
        // The badge starts at "0" with a waiting text until showProfile replaces it.
        circle_level_number = (FillColor)rootview.findViewById(R.id.circle_level_number);
        circle_level_number.setText("0");
        circle_level_number.setColor(0xFFFFEB3B);
        textView_level_description = (TextView)rootview.findViewById(R.id.textView_level_description);
        textView_level_description.setText("Waiting..");
    }

    /**
     * The header image and the circular avatar load the same URI. Status sets the badge: BANNED
     * gives "BAN", NOTCONFIRMED gives "0" plus a clickable hint to resend the email, and ACTIVE
     * gives "1". Any other status leaves the badge as it was.
     */
    private void showProfile(DBProfile dbProfile) {
        if(!isAdded())return;

        Uri uri = ProfilePictureUploader.getImageUri(dbProfile);
        AvatarUtils.loadAvatar(explore_detail_imageview_placeholder,uri,false);
        AvatarUtils.loadAvatar(explore_detail_CircleImageView_logo,uri,false);

        explore_detail_textview_description.setText(dbProfile.Email);
        explore_detail_textview_name.setText(dbProfile.Name);

        if(dbProfile.Status == UserStatus.BANNED){
            circle_level_number.setText("BAN");
            circle_level_number.setColor(0xFFF44336);
            textView_level_description.setText("Your account banned!");
        }else if(dbProfile.Status == UserStatus.NOTCONFIRMED){
            circle_level_number.setText("0");
            circle_level_number.setColor(0xFFF57F17);
            showConfirmEmailHint(textView_level_description);
        }else if(dbProfile.Status == UserStatus.ACTIVE){
            circle_level_number.setText("1");
            circle_level_number.setColor(0xFF4CAF50);
            textView_level_description.setText("Active user.");
        }

    }


    public void loadProfile() {
        // The error snackbar gets the view through a WeakReference, which does not keep the view
        // from being collected once the fragment drops it.
        final WeakReference<View> weak_rootview = new WeakReference<>(getView());
        // onStart shows the spinner and hides the refresh button, and onError and onComplete
        // reverse that. Local and remote profiles are shown the same way, so whichever arrives
        // last stays on screen.
        AvatarUtils.ProfileLoader profile_loader = new AvatarUtils.ProfileLoader(new AvatarUtils.ProfileLoader.ProfileCallback() {
            @Override
            public void onStart() {
                if(!isAdded())return;
                progressBar_refresh.setVisibility(View.VISIBLE);
                button_Refresh.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRemoteProfile(DBProfile dbProfile) {
                showProfile(dbProfile);
            }

            @Override
            public void onLocalProfile(DBProfile dbProfile) {
                showProfile(dbProfile);
            }

            @Override
            public void onError(Throwable e) {
                if(!isAdded())return;
                SnackbarHelper.showErrorSnackbar(weak_rootview,"Can's sync by server");
                progressBar_refresh.setVisibility(View.GONE);
                button_Refresh.setVisibility(View.VISIBLE);

            }

            @Override
            public void onComplete() {
                if(!isAdded())return;
                progressBar_refresh.setVisibility(View.GONE);
                button_Refresh.setVisibility(View.VISIBLE);
            }
        });
        profile_loader.loadProfile(true);

    }



    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.profile_card_invite_friends){
           AppInviteHelper.sendInvite(activity);
        }else if(v.getId()==R.id.button_Refresh){
            loadProfile();
        }else
        if(v.getId()==R.id.imageButton_logout || v.getId() == R.id.profile_button_login) {
            if(mProfileFragmentInterface != null) {
                mProfileFragmentInterface.onAuthAction();
            }

        }
        else if(v.getId() == R.id.explore_detail_CircleImageView_logo){
            pickProfileImage();
        }else
        if(v.getId()==R.id.profile_card_connections){
            FriendsActivity.start(getActivity());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( requestCode == 0) {
            if(resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
            }
        }else if(requestCode == 5214 && resultCode == Activity.RESULT_OK){

            Uri uri = data.getData();
            // A pick with no data URI ends here without an upload.
            if(uri == null)return;
            Log.v("-----",""+uri.getPath());
            // An IOException from starting the upload goes to the same onError as a failed upload,
            // so the progress and refresh views are reset either way.
            try {
                ImageUploader.uploadImage(uri,this,upload_image_callback);
            } catch (IOException e) {
                e.printStackTrace();
                upload_image_callback.onError();
            }
        }
    }

    /**
     * Both outcomes hide progressloader and show the refresh button; success also reloads the
     * profile so the new picture appears.
     */
    SimpleCallback upload_image_callback = new SimpleCallback(){
        @Override
        public void onSuccess() {
            if(!isAdded())return;
            loadProfile();
            rootview.findViewById(R.id.progressloader).setVisibility(View.GONE);
            rootview.findViewById(R.id.button_Refresh).setVisibility(View.VISIBLE);
        }

        @Override
        public void onError() {
            if(!isAdded())return;
            rootview.findViewById(R.id.progressloader).setVisibility(View.GONE);
            rootview.findViewById(R.id.button_Refresh).setVisibility(View.VISIBLE);
        }
    };

    /**
     * Opens the system picker over external images; the choice returns to onActivityResult with
     * request code 5214.
     */
    void pickProfileImage(){
        Log.v("Profile","show_dialog_select_image");
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto , 5214);

    }



    /**
     * Builds the hint text with a tappable word that opens the confirmation-email dialog.
     */
    private void showConfirmEmailHint(TextView textView){

        SpannableStringBuilder ssBuilder = new SpannableStringBuilder("Please confirm your email address!" +
                "For send activation email click ");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                 ConfirmationEmailDialog.showConfirmEmailDialog(ProfileFragment.this);
            }
        };

        // The span is set right after "here" is appended, so length-4 to length covers exactly
        // that word. The 66-character prefix gives 66 to 70.
        ssBuilder.append("here");
        ssBuilder.setSpan(
                clickableSpan,
                ssBuilder.length() - 4,
                ssBuilder.length(),
                0);


        // The period is appended after the span, so it is not clickable.
        ssBuilder.append(".");


        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Implemented by the host activity to handle login, logout and guest avatar taps.
     */
    public interface ProfileFragmentInterface{
        void onAuthAction();
    }
}
