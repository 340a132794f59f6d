/*
 * Uploads an image as the user's profile picture and turns stored relative picture paths into
 * Uris. uploadProfilePicture wraps the blocking uploadFile call in an Observable that runs on the
 * io scheduler and emits a single true or false on the main thread. getProfilePictureUri and
 * getImageUri prepend the same base directory and return null when no path is stored.
 */
package com.c;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.DORRARO.profile.DBProfile;
import com.DORRARO.users.DBUser;
import com.SERVER.ServerUrls;
import com.SERVER.wwwniomatic.FileUploader;
import com.nio.core.prefs.SessionManager;

public class ProfilePictureUploader {
    /**
     * Not final, so reassigning it redirects every later upload.
     */
    private static String SERVER_URL = "https://www.backend.example/app/task_manager/v1/upload.php";

    public static Observable<Boolean> uploadProfilePicture(final Context context, final Uri uri) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Only a result of 200 (HTTP OK) gives true, and any other code gives false; one
                // value is emitted before completion.
                e.onNext(uploadFile(context, uri) == 200);
                e.onComplete();
            }
        })
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        handleResult(isSuccess);
                    }

                    public void handleResult(Boolean isSuccess) throws Exception {
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Uri getProfilePictureUri(DBUser user) {
        if (user.getUrlProfilePicture() == null) {
            return null;
        }
        // A stored path "a.jpg" is appended as is to the base directory, and the result goes
        // through ServerUrls.resolve and then Uri.parse.
        return Uri.parse(ServerUrls.resolve("https://www.backend.example/app/task_manager/v1/" + user.getUrlProfilePicture()));
    }

    public static Uri getImageUri(DBProfile profile) {
        if (profile.ImageURL == null) {
            return null;
        }
        return Uri.parse(ServerUrls.resolve("https://www.backend.example/app/task_manager/v1/" + profile.ImageURL));
    }

    public static int uploadFile(Context context, Uri mFileUri) {
        Log.v("RXUploadProfilePicture", "UIR: " + mFileUri);
        FileUploader fileUploader = new FileUploader(context, SessionManager.getInstance().getApiKey(), SERVER_URL);
        // Blocks the calling thread, and the file is sent under the name "profile.jpg" whatever
        // the Uri's own name is.
        return fileUploader.upload(mFileUri, "profile.jpg");
    }
}
