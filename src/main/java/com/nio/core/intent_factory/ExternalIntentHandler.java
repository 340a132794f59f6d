/*
 * Base activity that turns an incoming VIEW intent into an applet to open. onCreate reads the
 * intent's URI and records one of three targets: a name to fetch remotely, raw text carried in the
 * URI itself, or a file delivered through IntentHandler. It then builds mPackageLoadedCallback.
 * When that callback's onFinished runs on the main thread, it dismisses the progress dialog and
 * dispatches the recorded target. A name is fetched through the subclass's loadRemote, fetched and
 * raw text are both written to a cache file, and successful paths end in the subclass's
 * openApplet.
 */
package com.nio.core.intent_factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.nio.core.applet.OpenAppletFileInfo;
import com.nio.core.file.IntentHandler;
import com.nio.core.plugin.PluginManager;
import com.nio.core.plugin.core.PluginPackage;
import com.ui.gradient.GradientColors;
import com.nio.xcore.types.Callbacks.CustomCallback;
import com.ui.dialog.MaterialDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import nio.core_nio.R;

public abstract class ExternalIntentHandler extends AppCompatActivity
{
    private static final String TAG_LOG = ExternalIntentHandler.class.getSimpleName();

    /**
     * Hotlink name taken from the URI path; the direct branch sets it back to null.
     */
    String name_data = null;
    /**
     * Decoded content that follows the direct-load prefix; each host branch sets one of name_data
     * and direct_data and nulls the other.
     */
    String direct_data = null;
    /**
     * Filled by the IntentHandler consumer for opened files; onFinished checks it last, after both
     * strings.
     */
    OpenAppletFileInfo openAppletFileInfo = null;
    /**
     * Built in onCreate only for VIEW intents with data. The recorded target is dispatched only
     * from its onFinished, so the flow continues only once the plugin load reports completion
     * through it.
     */
    protected PluginManager.LoadCallback mPackageLoadedCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before any content view is set, so it comes right
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final String action = this.getIntent().getAction();
        final Uri url = this.getIntent().getData();
        Log.v(TAG_LOG, "onCreate > action=" + action);
        Log.v(TAG_LOG, "onCreate > getData=" + getIntent().getData());
        // Only VIEW intents that carry a URI are handled; anything else reaches the finish() in
        // the else branch.
        if (Intent.ACTION_VIEW.equals(action) && url != null)
        {
            // This dialog stays up until onFinished dismisses it.
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setIndeterminate(true);
            progress.setTitle("Load nio file");
            progress.setMessage("Loading modules and plugins..");
            progress.show();
            try
            {
                Log.v(TAG_LOG, "onCreate > data.getHost() > url.getHost()= " + url.getHost());
                Log.v(TAG_LOG, "onCreate > url.toString() > " + url.toString());
                Log.v(TAG_LOG, "onCreate > getEncodedPath > " + url.getEncodedPath());
                Log.v(TAG_LOG, "onCreate > getHost > " + url.getHost());
                Log.v(TAG_LOG, "onCreate > getFragment > " + url.getFragment());


                // The URI host, compared against string resources, selects the mode.
                if (getString(R.string.Exclusive_ExternalRequestLoad_host)
                        .equals(url.getHost()))
                {
                    String afterDecode;
                    afterDecode = URLDecoder.decode(url.toString(), "UTF-8");
                    Log.v(TAG_LOG, "onCreate > afterDecode " + afterDecode);
                    final String ShemHost =
                            getString(R.string.Exclusive_ExternalRequestLoad_scheme) + "://"
                                    + getString(R.string.Exclusive_ExternalRequestLoad_host) + "/";
                    Log.v(TAG_LOG, "onCreate > ShemHost  " + ShemHost);
                    name_data = afterDecode.replace(ShemHost, "");
                    direct_data = null;
                    Log.v(TAG_LOG, "onCreate > name_data  " + name_data);
                } else if (getString(R.string.Exclusive_ExternalRequestLoadDirect_host).equals(
                        url.getHost()))
                {
                    // Same decoding, but the text after the prefix is the content itself; the
                    // prefix combines the load-mode scheme resource with the direct host.
                    final String afterDecode = URLDecoder.decode(url.toString(), "UTF-8");
                    Log.v(TAG_LOG, "onCreate > afterDecode  " + afterDecode);
                    final String ShemHost =
                            getString(R.string.Exclusive_ExternalRequestLoad_scheme) + "://"
                                    + getString(R.string.Exclusive_ExternalRequestLoadDirect_host) + "/";
                    Log.v(TAG_LOG, "onCreate > ShemHost  " + ShemHost);
                    direct_data = afterDecode.replace(ShemHost, "");
                    Log.v(TAG_LOG, "onCreate > direct_data  " + direct_data);
                    name_data = null;
                } else if(OpenFileIntentCheck.isForOpenFile(getIntent()))
                {
                    try
                    {
                        Log.v(TAG_LOG, "onCreate > isForOpenFile  " + getIntent());
                        IntentHandler.handleIntent(this, getIntent(),
                                new IntentHandler.UriConsumer()
                        {
                            @Override
                            public void onUriReceived(Uri file_destination_path)
                            {
                                // The same Uri is used as both source and destination; onFinished
                                // opens it only if this consumer has run by then.
                                openAppletFileInfo = new OpenAppletFileInfo();
                                openAppletFileInfo.file_destination_path = file_destination_path;
                                openAppletFileInfo.file_source_path = file_destination_path;
                            }
                        });
                    } catch (FileNotFoundException e)
                    {
                        // The alert's button only closes the alert; the activity is not finished
                        // here.
                        AlertDialog alertDialog =
                                new AlertDialog.Builder(ExternalIntentHandler.this).setTitle("Error")
                                        .setMessage("Cant open file!")
                                        .setPositiveButton(android.R.string.yes,
                                                new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(DialogInterface dialog,
                                                                        int which)
                                                    {
                                                    }
                                                })
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();
                        e.printStackTrace();
                    }
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e)
            {
                e.printStackTrace();
            }

            // onSuccess ignores individual packages; all work waits for onFinished.
            mPackageLoadedCallback = new PluginManager.LoadCallback()
            {
                @Override
                public void onError()
                {
                    Log.e(TAG_LOG, "onCreate >  onError");
                    // A load error closes the activity without dispatching anything.
                    ExternalIntentHandler.this.finish();
                }

                @Override
                public void onSuccess(PluginPackage pp)
                {
                }

                @Override
                public void onFinished()
                {
                    // The dialog and activity calls below need the main thread, so a call from any
                    // other thread throws instead of touching the UI.
                    if (Looper.myLooper() == Looper.getMainLooper())
                    {
                        // Nothing is dispatched if the activity is already finishing.
                        if (!isFinishing())
                        {
                            progress.setMessage("Processing NIO file from stream link..");
                            progress.dismiss();
                            // Precedence is name, then direct content, then file; with no target
                            // the activity finishes.
                            if (name_data != null)
                            {
                                loadByName(name_data);
                            } else if (direct_data != null)
                            {
                                saveRawString(direct_data);
                            }else if(openAppletFileInfo != null)
                            {
                                openApplet(openAppletFileInfo);
                            }
                            else
                            {
                                Log.v(TAG_LOG, "onCreate >  no match - name_data=null & direct_data=null !!!");
                                ExternalIntentHandler.this.finish();
                            }
                        }
                    } else
                    {
                        throw new RuntimeException(
                                "Package loader onComplete not in main threat");
                    }
                }
            };
        } else
        {
            Log.v(TAG_LOG, "Intent.ACTION_VIEW not equals(action) or url = null !!!");
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    /**
     * Only logs. setIntent is not called, so getIntent() keeps returning the creating intent and
     * the new one is not processed.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        Log.v(TAG_LOG, "onNewIntent > intent= " + intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 100, RESULT_OK retries the remote load with the stored name and any
        // other result closes the activity; other codes are ignored.
        if (requestCode == 100)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                loadByName(name_data);
            } else
            {
                finish();
            }
        }
    }

    /**
     * Writes the text to a new temp file in the app cache dir and opens it as an applet.
     * createTempFile puts a unique part between the prefix stream and the suffix external, and the
     * file is deleted at VM exit at the latest. Any IOException finishes the activity.
     */
    private void saveRawString(String sb)
    {
        Log.v(TAG_LOG, "loadRawString : " + sb);
        File internalCacheDir = this.getCacheDir();
        try
        {
            File file = File.createTempFile("stream", "external", internalCacheDir);
            file.deleteOnExit();
            // try-with-resources flushes and closes the writer before openFile uses the file;
            // FileWriter uses the platform default charset.
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(file)))
            {
                bw.write(sb);
            }
            openFile(file);
        } catch (IOException e)
        {
            e.printStackTrace();
            finish();
        }
    }

    private void openFile(File file)
    {
        // Wraps the local file as a file Uri used for both source and destination.
        OpenAppletFileInfo openAppletFileInfo = new OpenAppletFileInfo();
        openAppletFileInfo.file_destination_path = Uri.fromFile(file);
        openAppletFileInfo.file_source_path = Uri.fromFile(file);
        openApplet(openAppletFileInfo);
    }


    /**
     * Subclass hook that receives each resolved target.
     */
    protected abstract void openApplet(OpenAppletFileInfo openAppletFileInfo);


    /**
     * Subclass hook for the Login button of the sign-in dialog shown by loadByName.
     */
    protected abstract void onLoginClicked(View view);


    /**
     * Fetches content by name through the subclass's loadRemote, with an indeterminate progress
     * dialog showing meanwhile. On success the text goes to saveRawString. On failure the dialog
     * depends on the Error: a non-null cause shows a connection error, a null cause shows a
     * sign-in prompt.
     */
    private void loadByName(final String name)
    {
        final ProgressDialog dialog =
                ProgressDialog.show(ExternalIntentHandler.this, "", "Loading. Please wait...", true);
        Log.v(TAG_LOG, "hotlink_name = " + name);
        loadRemote(name, new CustomCallback<String, Error>()
        {

            @Override
            public void onError(Error arg)
            {
                handleError(arg);
            }




            @Override
            public void onSuccess(String data)
            {
                handleSuccess(data);
            }

            public void handleSuccess(String sb)
            {
                // Dismisses only a dialog that is still showing.
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
                saveRawString(sb);
            }

            public void handleError(Error error1)
            {
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
                // An Error with a cause is treated as a connection failure; Close finishes the
                // activity.
                if (error1.getCause() != null)
                {
                    if (dialog != null && dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                    MaterialDialog d = new MaterialDialog(ExternalIntentHandler.this, "Error",
                            "Internet connection has problem!", R.drawable.inform_error,
                            null, -1499549,
                            GradientColors.dialog_PINK, null);
                    d.setNegativeButton("Close", new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            ExternalIntentHandler.this.finish();
                        }
                    });
                    d.show();
                } else
                {
                    // Without a cause the message points to sign-in; Login calls onLoginClicked
                    // and dismisses only the dialog, so the activity stays open.
                    final MaterialDialog dialog1 = new MaterialDialog(ExternalIntentHandler.this,
                            "Login", "Maybe you are not signed in or file has error!",
                            R.drawable.ic_inform_user_account_login, "Login",
                            -1499549,
                            GradientColors.dialog_PINK, null);
                    dialog1.setPositiveButtonListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            onLoginClicked(v);
                            dialog1.dismiss();
                        }
                    });
                    dialog1.setNegativeButton("Close", new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            ExternalIntentHandler.this.finish();
                        }
                    });
                    dialog1.show();
                }
            }
        });

    }

    /**
     * Subclass hook that fetches content by name. The progress dialog is dismissed only when the
     * callback's onSuccess or onError is called.
     */
    protected abstract void loadRemote(String name, CustomCallback<String, Error> callback);
}
