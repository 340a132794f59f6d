/*
 * Shows a modal dialog with a WebView that loads the privacy policy page and reports the user's
 * choice through AgreeCallback. The WebViewClient records whether loading hit an error, and
 * onPageFinished stores the outcome in privacy_loaded. The Agree button reads that field, so
 * agreeing yields true only after the page finished without an error. Disagree and cancel report
 * false. With a null callback the dialog is informational and has a single OK button.
 */
package com.SERVER.wwwniomatic.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.SERVER.ServerUrls;
import com.com.database_test_room.R;

public class PrivacyPolicyDialog {



    /**
     * Written by the WebView's client and read by the Agree handler; it is reset to false each
     * time the dialog is shown.
     */
    boolean privacy_loaded;
    public interface AgreeCallback {
        void onResult(Boolean agree);
    }


    public AlertDialog showPrivacyPolicy(final Context context, final AgreeCallback callback)
    {

        privacy_loaded = false;
        AlertDialog.Builder builder =  new AlertDialog.Builder(context);
        WebView myWebView = new WebView(context);
        builder.setView(myWebView);
        myWebView.loadUrl(ServerUrls.resolve("http://app.example/privacy_policy.html"));
        myWebView.setWebViewClient(new WebViewClient(){

            // Never cleared once set, so a page that errored stays unloaded even when
            // onPageFinished fires afterwards.
            boolean load_failed;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
                load_failed = true;
            }

            @Override
            public void onPageFinished(WebView view, String url){
                privacy_loaded = !load_failed;
            }

        });

        if(callback != null)
        {
            builder.setPositiveButton(context.getString(R.string.AGREE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Agreement only counts once the policy page has loaded
                    if (privacy_loaded)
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


            // A back press or an outside tap cancels the dialog, and this handler reports false,
            // so closing without a button still produces a result.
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
