/*
 * Loads avatar images into image views through Picasso, and loads the signed-in user's profile,
 * first from the local account store and then, if asked, from the server. loadAvatar builds a
 * single 64 dp square request with a placeholder, optionally clipped to a circle, and falls back
 * to the placeholder icon when loading fails. ProfileLoader looks up the account for the session
 * user name, reports the local profile, and may then fetch the remote one through ProfileApi. Both
 * steps report to one shared callback, and every event checks that callback for null first.
 */
package com.nio.profile;

import android.net.Uri;
import android.widget.ImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import com.DORRARO.AccountSync;
import com.DORRARO.profile.DBProfile;
import com.SERVER.wwwniomatic.serverobjects.ProfileResponse;
import com.api.ProfileApi;
import com.nio.core.prefs.SessionManager;
import com.nio.login.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ui.f.blur.CircleTransform;
import com.ui.utils.DisplayUtils;

public class AvatarUtils {
    public static void loadAvatar(ImageView imageView, Uri avatarUri, boolean isClipToCirclePicasso) {
        try{
            // Square target edge in pixels, converted from 64 dp for this view's context; resize
            // and then centerCrop fill exactly this square.
            int size = DisplayUtils.dpToPx(imageView.getContext(), 64);
            RequestCreator request = Picasso.get()
                    .load(avatarUri)
                    .resize(size, size)
                    .placeholder(R.drawable.ic_account_circle_white_24dp)
                    .centerCrop();

            // When the flag is off the avatar stays a square crop; when it is on, the circle
            // transform is added to the same request.
            if(isClipToCirclePicasso){
                request.transform(new CircleTransform());
            }

            request.into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    // The request sets no error drawable, so a failed load swaps in the
                    // placeholder icon here instead.
                    imageView.setImageResource(R.drawable.ic_account_circle_white_24dp);

                }
            });

        } catch (IllegalArgumentException e){
            // Argument errors thrown while the request is being built land here, and the view also
            // gets the placeholder icon.
            imageView.setImageResource(R.drawable.ic_account_circle_white_24dp);
        }
    }

    /**
     * Callback order is onStart, then onLocalProfile, then either onComplete or the server
     * results. Every call is skipped when the callback is null.
     */
    public static class ProfileLoader {
        /**
         * Receives every load event; it may be null, and then the events are dropped.
         */
        private ProfileCallback mResponse;

        public ProfileLoader(ProfileCallback response) {
            this.mResponse = response;
        }

        /**
         * NeedOnlineSync decides what follows the local result. For a found profile with the flag
         * set, the order is onStart, onLocalProfile, onRemoteProfile if the server answer is
         * usable, then onComplete.
         */
        public void loadProfile(final boolean NeedOnlineSync) {
            // Getting account from local database!
            AccountSync.getAccountAsync(SessionManager.getInstance().getUserName())
                    .subscribe(new Observer<DBProfile>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (mResponse != null) mResponse.onStart();
                        }

                        @Override
                        public void onNext(DBProfile profile) {
                            handleLocalProfile(profile);
                        }

                        public void handleLocalProfile(DBProfile profile) {
                            // A null profile ends the load with onError, and no server fetch runs
                            // even when NeedOnlineSync is set.
                            if (profile == null) {
                                if (mResponse != null) mResponse.onError(new Throwable("Profile not found in database!"));
                            } else {
                                if (mResponse != null) mResponse.onLocalProfile(profile);
                                if (NeedOnlineSync) {
                                    syncProfileOnline();
                                } else {
                                    if (mResponse != null) mResponse.onComplete();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed local lookup is swallowed when online sync is requested, so
                            // the caller gets onStart followed by server results, with no
                            // onLocalProfile.
                            if (NeedOnlineSync) {
                                syncProfileOnline();
                            } else {
                                if (mResponse != null) mResponse.onError(e);
                            }
                        }

                        // Local completion reports nothing. If the local stream completes without
                        // emitting a profile, no callback fires after onStart.
                        @Override
                        public void onComplete() {

                        }
                    });
        }

        /**
         * Only reached after the local lookup, from either its success or its error path. Results
         * arrive through this Observer.
         */
        private void syncProfileOnline () {
            ProfileApi.getInstance().fetchProfile(new Observer<ProfileResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ProfileResponse profileResponse) {
                    handleResponse(profileResponse);
                }

                public void handleResponse(ProfileResponse response) {
                    // Null or error responses are dropped without a callback, but onComplete
                    // still follows.
                    if (response != null && !response.error) {
                        // Only the profile object inside the response is passed on, not the
                        // response itself.
                        if (mResponse != null) mResponse.onRemoteProfile(response.profile);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // This path reports onError in place of onComplete.
                    if (mResponse != null) mResponse.onError(e);
                }

                @Override
                public void onComplete() {
                    if (mResponse != null) mResponse.onComplete();
                }

            });
        }

        public interface ProfileCallback {
            public void onStart();
            public void onLocalProfile(DBProfile profile);
            public void onRemoteProfile(DBProfile profile);
            public void onComplete();
            public void onError(Throwable e);
        }
    }
}
