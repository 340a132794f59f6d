/*
 * Shrinks a chosen image to a 512 px square JPEG in the app cache and uploads it as the profile
 * picture, while updating the fragment's refresh button, progress views and snackbars. uploadImage
 * hides the refresh button, reads the MediaStore orientation, and has Picasso load and rotate the
 * image into a Target. On success the Target writes the temp file and hands it to uploadToServer,
 * which subscribes to ProfilePictureUploader and reports to the optional callback. The static
 * pendingTargets set is shared state holding each Target from onPrepareLoad until its load
 * succeeds or fails.
 */
package com.nio.profile;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import com.nio.login.R;
import com.nio.xcore.types.Callbacks.SimpleCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ui.snackbar.SnackbarHelper;
import com.c.ProfilePictureUploader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ImageUploader {

    // Picasso keeps targets only weakly, so pending ones are held here until they finish.
    private static final Set<Target> pendingTargets = new HashSet<>();

    /**
     * The fragment must still have a view, because the reference is dereferenced at once. The
     * method throws IOException when the temp file cannot be created.
     */
    public static void uploadImage(@NonNull final Uri image,@NonNull final Fragment fragment , @Nullable SimpleCallback callback) throws IOException{

        // The view is held weakly so that the asynchronous callbacks do not keep a dead fragment's
        // views alive. The snackbar helpers receive the reference itself.
        final WeakReference<View> viewRef= new WeakReference<>(fragment.getView());

        viewRef.get().findViewById(R.id.button_Refresh).setVisibility(View.INVISIBLE);
        // The upload progress bar may be missing from the layout, so it is null-checked; the
        // refresh button is not.
        if (viewRef.get().findViewById(R.id.progressBar_upload)!=null)viewRef.get().findViewById(R.id.progressBar_upload).setVisibility(View.VISIBLE);

        // The suffix is appended as given, without a dot, so the name looks like "upload" plus
        // digits plus "jpg". deleteOnExit only removes the file when the VM exits normally.
        final File outputFile = File.createTempFile("upload", "jpg", fragment.getContext().getCacheDir());
        outputFile.deleteOnExit();

        // Gives the MediaStore orientation in degrees, or 0 when the query does not return
        // exactly one row. The value goes to rotate unchanged.
        int orientation = getImageOrientation(fragment.getContext(), image);

        // Steps run as centerCrop, rotate by the orientation (for example 90 degrees), then resize
        // to 512 by 512.
        Picasso.get()
                .load(image)
                .centerCrop()
                .rotate((float)orientation)
                .resize(512, 512)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Dropping the strong hold comes first, so the target is released whether
                        // writing or uploading succeeds.
                        pendingTargets.remove(this);
                        try {
                            // If opening the file fails, the callback gets onError and no upload
                            // starts.
                            FileOutputStream out = new FileOutputStream(outputFile);
                            Bitmap bm = bitmap;
                            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            try {
                                // The stream is closed before the upload, so the server sees the
                                // whole JPEG written at quality 90.
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ImageUploader.uploadToServer(Uri.fromFile(outputFile), fragment, callback);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            if (callback != null) callback.onError();
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable drawable) {
                        pendingTargets.remove(this);
                        SnackbarHelper.showErrorSnackbar(viewRef, "Cant load image!");
                        // This path hides the view with id progressloader and shows refresh again;
                        // the callback is not called.
                        viewRef.get().findViewById(R.id.progressloader).setVisibility(View.GONE);
                        viewRef.get().findViewById(R.id.button_Refresh).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                        // Picasso calls this before the load begins, so the target is held
                        // strongly from the start.
                        pendingTargets.add(this);
                    }
                });
    }

    private static int getImageOrientation(Context context, Uri image) {
        // Asks the content provider only for the orientation column. A provider that returns no
        // cursor gives 0.
        Cursor cursor = context.getContentResolver().query(image,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
                null, null, null);

        if (cursor == null) {
            return 0;
        }

        try {
            // Anything other than exactly one row yields 0.
            if (cursor.getCount() != 1) {
                return 0;
            }

            cursor.moveToFirst();
            // Reads the single row's only column; the finally block closes the cursor on every
            // path after the null check.
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    private static void uploadToServer(
            @NonNull final Uri image,
            @NonNull Fragment fragment,
            @Nullable final SimpleCallback callback
    ) {

        // A separate weak reference to the fragment view, taken when the bitmap arrives, feeds the
        // snackbars below.
        final WeakReference<View> viewRef= new WeakReference<>(fragment.getView());

        Log.v("UploadImageOnServer", "uri > " + image);

        // The boolean in onNext only picks which snackbar is shown. The callback's onSuccess
        // depends on the stream completing, and onError on the stream failing.
        ProfilePictureUploader.uploadProfilePicture(fragment.getContext(), image)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean isUploadSuccess) {
                        Log.v("UploadImageOnServer", "onNext > " + isUploadSuccess);
                        if (isUploadSuccess)
                            SnackbarHelper.showSuccessSnackbar(viewRef, "Upload successfully.");
                        else SnackbarHelper.showShameSnackbar(viewRef, "Server connection error!");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.v("UploadImageOnServer", "throwable > " + e);
                        e.printStackTrace();
                        SnackbarHelper.showErrorSnackbar(viewRef, e.getMessage());
                        if (callback != null) callback.onError();
                    }

                    @Override
                    public void onComplete() {
                        Log.v("UploadImageOnServer", "onComplete");
                        if (callback != null) callback.onSuccess();
                    }
                });
    }
}
