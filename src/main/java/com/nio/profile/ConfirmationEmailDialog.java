/*
 * Asks the user to confirm, then requests a new confirmation email from the server and reports the
 * reply in a snackbar on the fragment's view. The view is held through a WeakReference, and each
 * callback first checks that the fragment is still added, so a reply that arrives after the
 * fragment has left does nothing.
 */
package com.nio.profile;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.SERVER.wwwniomatic.serverobjects.MessageResponse;
import com.c.ServerApi;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;

public class ConfirmationEmailDialog  {

    /**
     * The fragment must already have a view and an activity; its view is captured now for the
     * snackbars.
     */
    public static void showConfirmEmailDialog(Fragment onfirmEmailFragment) {
        final WeakReference<View> parentLayout = new WeakReference<>(onfirmEmailFragment.getView());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(onfirmEmailFragment.getActivity());
        dialogBuilder.setMessage("Request send confirmation email.");
        dialogBuilder.setPositiveButton("Send Confirmation", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No scheduler is chosen here, so the observer runs on whatever threads the
                // Observable returned by resendConfirmation uses.
                ServerApi.resendConfirmation()
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                                // Each emitted value is cast to MessageResponse.
                                final MessageResponse response = (MessageResponse) value;
                                handleResponse(response);
                            }
                            public void handleResponse(MessageResponse response){
                                if(!onfirmEmailFragment.isAdded()) return;
                                Log.v("Confirmation",""+response.message);
                                // A null response, or one with error set, shows an error snackbar
                                // carrying the response's message when there is one; any other
                                // response's message is shown as success.
                                if(response == null || response.error){
                                    SnackbarHelper.showErrorSnackbar(parentLayout,response==null?"Error!":response.message);
                                }else{
                                    SnackbarHelper.showSuccessSnackbar(parentLayout,response.message);
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                if(!onfirmEmailFragment.isAdded()) return;
                                e.printStackTrace();
                                // Any failure shows the same fixed message, whatever the Throwable
                                // is.
                                SnackbarHelper.showErrorSnackbar(parentLayout,"Server not response!");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        });
        // The Cancel listener is empty; AlertDialog closes itself on any button press.
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = dialogBuilder.create();

        dialog.show();

    }
}
