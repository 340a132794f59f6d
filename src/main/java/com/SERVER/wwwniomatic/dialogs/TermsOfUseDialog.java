/*
 * Shows a modal dialog whose WebView loads the terms and conditions page and reports acceptance
 * through TermsCallback. The client's pageFailed flag tracks load errors, and onPageFinished
 * copies its inverse into TermOfUse_loaded. As a result, Agree passes true only when the page
 * finished without an error. Disagree and cancellation pass false. A null callback gives a
 * read-only dialog with just an OK button. The dialog is shown before it is returned.
 */
package com.SERVER.wwwniomatic.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.SERVER.ServerUrls;
import com.com.database_test_room.R;

public class TermsOfUseDialog {


    /**
     * Shared between the page client and the Agree handler, and cleared at the start of each call
     * so that a previous load cannot count.
     */
    boolean TermOfUse_loaded;
    public interface TermsCallback {
        void onResult(Boolean result);
    }


    public AlertDialog showTermsOfUse(final Context context, final TermsCallback callback)
    {


        TermOfUse_loaded = false;
        AlertDialog.Builder builder =  new AlertDialog.Builder(context);
        WebView myWebView = new WebView(context);
        builder.setView(myWebView);
        myWebView.loadUrl(ServerUrls.resolve("http://app.example/terms_and_conditions.html"));
        myWebView.setWebViewClient(new WebViewClient(){

            // Stays true once an error is seen, so a later finish event cannot mark a failed page
            // as loaded.
            private boolean pageFailed;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
                pageFailed = true;
            }

            @Override
            public void onPageFinished(WebView view, String url){
                TermOfUse_loaded = !pageFailed;
            }

        });


        if(callback != null)
        {
            builder.setPositiveButton(context.getString(R.string.AGREE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Agreement only counts once the terms page has loaded
                    if (TermOfUse_loaded)
                        callback.onResult(true);
                    else
                        callback.onResult(false);
                }
            });

            builder.setNegativeButton(context.getString(R.string.DISAGREE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onResult(false);
                }
            });



            // Dismissing through back or an outside tap counts as declining.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener(){

                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.onResult(false);
                }

            });
        }
        else
        {
            builder.setPositiveButton(context.getString(R.string.OK),null);
        }
        AlertDialog dialog = builder.create();

        dialog.show();

        return dialog;


    }
}
