/*
 * Shows one store plugin's details in a titleless dialog and lets the user download it, animating
 * a morphing button through the download. newInstance puts the plugin into the arguments, onCreate
 * reads it back and looks up optional host callbacks, and onActivityCreated binds the views after
 * onCreateView has inflated them. A button tap runs prepareMorphButton and then startDownload,
 * whose listener drives updateProgress and finishes in morphToDone or morphToCross; each of those
 * later restores a text button through morphToState. When the dialog is dismissed, the plugin is
 * passed to the target fragment's onActivityResult.
 */
package com.nio.plugin_store.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.DORRARO.channels.DBChannel2;
import com.DORRARO.plugins.DBPlugin;
import com.com.database_test_room.Task;
import com.dd.morphingbutton.MorphingButton;
import com.dd.morphingbutton.impl.LinearProgressButton;
import com.download.core.DownloadTask;
import com.download.core.DownloadTaskListener;
import com.nio.core.plugin.PluginManager;
import com.nio.core.plugin.core.PluginPackage;
import com.nio.plugin_store.PluginStoreConfig;
import com.nio.plugin_store.R;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Handles clicks itself only for the back link; the download button gets its own anonymous
 * listener in bindPluginInfo.
 */
public class PluginDetailDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Inflated layout, assigned in onCreateView; every later findViewById goes through it, so
     * bindPluginInfo must not run before onCreateView.
     */
    View rootview;
    WeakReference<View> weak_rootview;
    /**
     * Set only when the parent fragment implements Task; onClick runs it after the back link
     * dismisses the dialog.
     */
    Task onBackPress;
    /**
     * Receives download start and progress events. The parent fragment is preferred and the
     * activity is the fallback; it stays null when neither implements the interface, so every use
     * checks for null.
     */
    PluginInfoDownloadListener mPluginInfoDownloadInterface;
    private ArrayList<DBChannel2> mDataset_shared = new ArrayList<>();

    /**
     * Plugin shown by this dialog, read from the "plugin" argument; when it is missing, onCreate
     * returns before setting the style or callbacks, and onDismiss skips the result.
     */
    DBPlugin dbPlugin;
    /**
     * Download button, looked up in bindPluginInfo; prepareMorphButton, updateProgress and the
     * listener's done and error paths all act on it.
     */
    LinearProgressButton mLinearProgressButton;
    /**
     * Holds 0 while the button is in progress form and 1 once morphToState has restored a text
     * button.
     */
    private int mMorphCounter1 = 1;

    /**
     * Stores the plugin under the same "plugin" key that onCreate reads, so it travels in the
     * arguments Bundle and is available again after the fragment is recreated.
     */
    public static PluginDetailDialogFragment newInstance(DBPlugin dbPlugin) {
        PluginDetailDialogFragment f = new PluginDetailDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("plugin", dbPlugin);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes getArguments() is non-null, which holds when the fragment is built through
        // newInstance.
        this.dbPlugin = getArguments().getParcelable("plugin");
        if(dbPlugin == null)return;
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogAnimationSetting);
        // A parent that implements Task becomes the back action that onClick runs.
        if (getParentFragment() != null && getParentFragment() instanceof Task) {
            onBackPress = (Task) getParentFragment();
        }
        if (getParentFragment() != null && getParentFragment() instanceof PluginInfoDownloadListener) {
            mPluginInfoDownloadInterface = (PluginInfoDownloadListener) getParentFragment();
        } else if (getActivity() instanceof PluginInfoDownloadListener) {
            mPluginInfoDownloadInterface = (PluginInfoDownloadListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view itself.
        rootview = inflater.inflate(R.layout.dialog_plugin_info_sore, container, false);
        weak_rootview = new WeakReference<>(rootview);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the same animation style that onCreate passed to setStyle directly to the dialog
        // window's attributes.
        this.getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSetting;
        // Binding happens here rather than in onCreate because it reads views from rootview.
        bindPluginInfo();

        rootview.findViewById(R.id.textView_back_to_home)
                .setOnClickListener(this);

    }
    /**
     * Fills the text views, loads the icon, and labels the button by comparing the installed
     * version with the store version.
     */
    private void bindPluginInfo() {
        mLinearProgressButton = (LinearProgressButton) rootview.findViewById(R.id.btnMorph_update);
        TextView textView_plugin_name = (TextView)rootview.findViewById(R.id.textView_plugin_name);
        TextView textView_plugin_company = (TextView)rootview.findViewById(R.id.textView_plugin_company);
        TextView textView_plugin_categury = (TextView)rootview.findViewById(R.id.textView_categury);
        TextView textView_version = (TextView)rootview.findViewById(R.id.textView_version);
        TextView textView_description = (TextView)rootview.findViewById(R.id.textView_description);
        ImageView imageView_icon_plugin = (ImageView)rootview.findViewById(R.id.imageView_icon_plugin);

        // Each text field shows an empty string for null; otherwise concatenating with "" turns
        // the value into its string form.
        if(dbPlugin.Name == null){
            textView_plugin_name.setText("");
        }else {
            textView_plugin_name.setText("" + dbPlugin.Name);
        }

        if(dbPlugin.Company == null){
            textView_plugin_company.setText("");
        }else {
            textView_plugin_company.setText("" + dbPlugin.Company);
        }

        if(dbPlugin.Category == null){
            textView_plugin_categury.setText("");
        }else {
            textView_plugin_categury.setText("" + dbPlugin.Category);
        }

        if(dbPlugin.Version_name == null){
            textView_version.setText("");
        }else {
            textView_version.setText("" + dbPlugin.Version_name);
        }

        if(dbPlugin.Description == null) {
            textView_description.setText("");
        } else{
            textView_description.setText("" + dbPlugin.Description);
        }

        // The base URL and the Icon value are joined with no separator added, so one of them must
        // supply any slash.
        String full_icon_url = PluginStoreConfig.URL_BASE_PLUGIN_REPOSETORY+dbPlugin.Icon;
        // fit with centerInside scales the image to the ImageView's bounds without cropping.
        Picasso.get().load(full_icon_url)
                .fit()
                .centerInside()
                .into(imageView_icon_plugin);

        LinearProgressButton mbLinearProgressButton = (LinearProgressButton) rootview.findViewById(R.id.btnMorph_update);
        // Label rule: not installed gives Download; installed with a versionCode below the store
        // Version gives Update; equal or higher gives Installed. For example, installed 3 and
        // store 4 gives Update, while 4 and 4 gives Installed.
        PluginPackage pp = findInstalledPackage(dbPlugin);
        if(pp != null ){
            mbLinearProgressButton.setText(pp.packageInfo.versionCode < dbPlugin.Version?"Update":"Installed");
        }else{
            mbLinearProgressButton.setText("Download");
        }

        // Every tap, whatever the label, morphs the button and starts a download.
        mbLinearProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prepareMorphButton();
                startDownload();
            }
        });
    }

    /**
     * updateProgress posts through this handler, so the button is changed on the main thread
     * whatever thread the listener calls from.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The listener is handed over in the same call that starts the download, and the host's
     * onDownloadStarted is told the id that downloadPlugin returns.
     */
    private void startDownload(){
        DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {
            @Override
            public void onProgress(DownloadTask task, long downloadOffset, long downloadedBytes, int progress) {
                // Each listener callback returns early once the fragment is no longer added, so no
                // view work happens after the dialog is gone.
                if(!isAdded()) return;
                updateProgress(progress);
                if (mPluginInfoDownloadInterface != null) {
                    mPluginInfoDownloadInterface.onDownloadProgress(dbPlugin, progress);
                }
            }

            @Override
            public void onError(DownloadTask task, int statusCode, String responseString) {
                if(!isAdded()) return;
                // On failure the button becomes a cross over 600 ms, and morphToCross then
                // restores it with the label Update.
                morphToCross(mLinearProgressButton, 600);
            }

            @Override
            public void onCompleted(DownloadTask task) {
                if(!isAdded()) return;
                morphToDone(mLinearProgressButton);
            }
        };

        int download_id = PluginStoreConfig.getInstance().downloadPlugin(dbPlugin.Name, dbPlugin, downloadTaskListener);
        if (mPluginInfoDownloadInterface != null) {
            mPluginInfoDownloadInterface.onDownloadStarted(dbPlugin,download_id);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dbPlugin == null) return;
        // Hand the plugin back to the target fragment
        Intent intent = new Intent();
        intent.putExtra("plugin", dbPlugin);
        // Needs a target fragment set by whoever showed the dialog; the target receives its own
        // request code, result code 50 and the plugin under "plugin".
        getTargetFragment().onActivityResult(getTargetRequestCode(), 50, intent);
    }

    /**
     * Scans the plugin manager's installed packages and returns the first one whose package name
     * equals the plugin's Package, or null when none does. Package must be non-null, because
     * contentEquals throws on null.
     */
    public PluginPackage findInstalledPackage(DBPlugin cDBPlugin){
        for (PluginPackage pp:PluginManager.PLUGIN_PACKAGES) {
            if(pp.packageName.contentEquals(cDBPlugin.Package)){
                return pp;
            }
        }
        return null;
    }

    /**
     * Morphs the button into a linear progress bar whose size comes from dimension resources and
     * whose duration comes from an integer resource. blockTouch is called first so taps are
     * blocked while it is a progress bar.
     */
    private void prepareMorphButton() {
        mMorphCounter1 = 0;
        int square = getDimenPx(R.dimen.mb_corner_radius_4);
        int width =  getDimenPx(R.dimen.mb_width_100);
        int height = getDimenPx(R.dimen.mb_height_8);
        int progressColor1 = 0xFF2196F3;
        int progressColor2 = getColorRes(R.color.mb_gray);
        int duration = getIntegerRes(R.integer.mb_animation);
        LinearProgressButton dxMb = mLinearProgressButton;
        dxMb.blockTouch();
        dxMb.morphToProgress(progressColor2, progressColor1,
                square, width, height, duration);
    }

    /**
     * isAdded is checked both before posting and inside the runnable, because the fragment can be
     * detached between the post and the moment the main thread runs it.
     */
    public void updateProgress(final int progress) {
        if (!isAdded()) return;
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                if(isAdded() && mLinearProgressButton != null) {
                    Log.i("onProgress", "progress: " + progress);
                    mLinearProgressButton.setProgress(progress);
                }
            }
        };
        mainHandler.post(update);

    }


    /**
     * Morphs to a circle with a done icon over 1000 ms and disables the button, then after 900 ms
     * morphs it into a wide text button. The second morph starts before the first one's duration
     * ends.
     */
    void morphToDone(final MorphingButton btnMorph) {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(1000)
                .cornerRadius(getDimenPx(R.dimen.mb_height_56))
                .width(getDimenPx(R.dimen.mb_height_56))
                .height(getDimenPx(R.dimen.mb_height_56))
                .color(0xFF4CAF50)
                .colorPressed(getColorRes(R.color.mb_green_dark))
                .icon(R.drawable.ic_done);
        btnMorph.morph(circle);
        btnMorph.setEnabled(false);

        // Handler() binds to the calling thread's looper, so the delayed restore runs on the
        // thread that called morphToDone, and that thread needs a Looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()) return;
                morphToState(btnMorph,500,"Commplited",0xFF4CAF50);
            }
        }, 900);
    }

    /**
     * Morphs to a circle with a cross icon over animationDuration ms, then after 1200 ms restores
     * a text button labeled Update.
     */
    void morphToCross(final MorphingButton btnMorph, int animationDuration) {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(animationDuration)
                .cornerRadius(getDimenPx(R.dimen.mb_height_56))
                .width(getDimenPx(R.dimen.mb_height_56))
                .height(getDimenPx(R.dimen.mb_height_56))
                .color(0xFFF44336)
                .colorPressed(0xFFB0120A)
                .icon(R.drawable.icon_cross_64);
        btnMorph.morph(circle);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()) return;
                morphToState(btnMorph,300,"Update",0xff2196f3);
            }
        }, 1200);

    }


    /**
     * Restores a rectangular button with corner radius 8 px, width from mb_width_100, height from
     * mb_height_56, and the given text, color and duration.
     */
    private void morphToState(MorphingButton btnMorph, int duration, String text, int color) {
        mMorphCounter1 = 1;

        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(duration)
                .cornerRadius(8)
                .width(getDimenPx(R.dimen.mb_width_100))
                .height(getDimenPx(R.dimen.mb_height_56))
                .color(color)
                .colorPressed(0xFF2A36B1)
                .text(text);
        btnMorph.morph(circle);


    }

    /**
     * getDimension returns pixels as a float, and the cast truncates it, so 10.7 px becomes 10.
     * This and the two readers below need the fragment to have a context.
     */
    public int getDimenPx(int ID) {
        return (int) this.getContext().getResources().getDimension(ID);
    }

    public int getColorRes(int ID) {
        return this.getContext().getResources().getColor(ID);
    }

    public int getIntegerRes(int ID) {
        return this.getContext().getResources().getInteger(ID);
    }

    /**
     * For the back link, the parent's Task, if there is one, runs after dismiss().
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.textView_back_to_home){
            dismiss();
            if(onBackPress != null){
                onBackPress.run();
            }
        }
    }

}
