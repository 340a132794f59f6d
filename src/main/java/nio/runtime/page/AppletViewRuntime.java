/*
 * Loads an applet file into a runtime and shows it in a view flipper. createView inflates the
 * layout and builds an animated loading frame. loadApplet then turns the file path into a Uri and
 * creates the AppletRuntime asynchronously; when the applet arrives, a front panel is built from
 * its format, and the applet is initialized, prepared and played. Half a second later the loading
 * frame is swapped for the panel and a startup or live frame is chosen. Applet status callbacks go
 * to one static PageListener on the main thread, and unresolved modules are reported through the
 * error resolver.
 */
package nio.runtime.page;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.DORRARO.runtime.DBRuntimeFile;
import com.beardedhen.androidbootstrap.BootstrapProgressBar;
import com.nio.core.applet.AppletRuntime;
import com.nio.core.applet.listener.AppletStatusListener;
import com.nio.core.applet.format.AppletFormat;
import com.nio.core.applet.format.types.AppletMeta;
import com.nio.core.frontpanel.enums.FrontPanelLayoutType;
import com.nio.core.frontpanel.layout.FrontPanelFactory;
import com.nio.core.frontpanel.layouts.FrontPanelLayout;
import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.mother.builder.PageBuilder;
import com.nio.core.resolver.AppletErrorResolver;
import com.nio.xcore.frontpanel.FrontPanel;

import java.io.File;
import java.io.IOException;

import nio.runtime.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AppletViewRuntime implements Parcelable, View.OnClickListener, AppletStatusListener {

    private static final String TAG_LOG = "AppletViewRuntime";

    //UI:

    private ViewFlipper main_view_flipper;
    /**
     * Shows the count of unresolved modules. It is hidden when the views are bound and again
     * whenever no module is missing.
     */
    private AppletErrorResolver appletErrorResolver;
    private FrameLayout frame_loading;
    private GifImageView gifImageView;
    private BootstrapProgressBar bootstrapProgressBar_loading;
    /**
     * Chosen in the delayed swap after a load, for run modes 1 and 2. setRunModeView switches
     * between them later.
     */
    private FrameInterface CandidateFrameStartup, CandidateFrameLiveScreen;
    private ViewGroup.LayoutParams params_loading = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    //VAR:

    private int RunModeView = 1;


    /**
     * Static, so every instance reports to the same listener.
     */
    private static PageListener mPageInterface;

    public FrontPanel frontpanel;
    /**
     * Stays at this default unless the loaded applet has a format, in which case the applet meta's
     * layout type replaces it.
     */
    private FrontPanelLayoutType layoutType = FrontPanelLayoutType.MOTHER_PAGE_LAYOUT;

    /**
     * The constructor replaces this with the record's name, and a successful load replaces it with
     * the last segment of the path.
     */
    public String file_name = "NEW File";
    /**
     * The empty default stays when the record has no path. loadApplet rejects only null, so an
     * empty path goes on to be parsed as a Uri.
     */
    String File_Path = "";
    private Context context;
    DBRuntimeFile mDBRuntimeFile;
    AppletRuntime mApplet;
    private View rootView;

    private AppletViewRuntimeListener appletViewRuntimeInterface;

    private Fragment parentFragment;

    public static AppletViewRuntime createRuntime(Context context, DBRuntimeFile mDBRuntimeFile) {
        AppletViewRuntime mMainRuntime = new AppletViewRuntime(context, mDBRuntimeFile);
        return mMainRuntime;
    }

    /**
     * Used by fromParcel. It leaves context and record null, so only the path and name come back
     * from a Parcel.
     */
    public AppletViewRuntime() {
    }

    /**
     * The name is always taken from the record, and the path only when it is non-null.
     */
    public AppletViewRuntime(Context context, DBRuntimeFile mDBRuntimeFile) {
        this.context = context;
        this.mDBRuntimeFile = mDBRuntimeFile;
        file_name = mDBRuntimeFile.Name;
        if (mDBRuntimeFile.Path != null)
            File_Path = mDBRuntimeFile.Path;


    }

    /**
     * Needs rootView from createView. The loading frame is built in code rather than inflated: a
     * full-size gif view on a solid background, which loadApplet adds to the flipper.
     */
    private void initViews() {
        main_view_flipper = rootView.findViewById(R.id.main_view_flipper);
        appletErrorResolver = rootView.findViewById(R.id.appletErrorResolver);
        appletErrorResolver.hide();

        frame_loading = new FrameLayout(getContext());
        gifImageView = new GifImageView(getContext());
        frame_loading.addView(gifImageView, params_loading);
        frame_loading.setBackgroundColor(0xFF976D9E);

        bootstrapProgressBar_loading = rootView.findViewById(R.id.bootstrapProgressBar_loading);
    }


    /**
     * Reads path then name, the order writeToParcel uses.
     */
    static AppletViewRuntime fromParcel(Parcel source) {
        AppletViewRuntime mMainRuntime = new AppletViewRuntime();
        mMainRuntime.File_Path = source.readString();
        mMainRuntime.file_name = source.readString();
        return mMainRuntime;
    }

    public static final Parcelable.Creator<AppletViewRuntime> CREATOR = new Parcelable.Creator<AppletViewRuntime>() {
        @Override
        public AppletViewRuntime createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public AppletViewRuntime[] newArray(int size) {
            return new AppletViewRuntime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(File_Path);
        dest.writeString(file_name);
    }

    /**
     * Puts the loading gif in the flipper, resolves the path to a Uri and subscribes to the
     * asynchronous creation; the observer below handles the result. When the path is null or no
     * Uri results, it returns with the loading frame still shown.
     */
    public void loadApplet() {
        {
            // The parent check stops the frame from being added a second time, because addView
            // throws for a child that already has a parent.
            if (frame_loading.getParent() == null)
                main_view_flipper.addView(frame_loading, params_loading);

            // A gif that fails to decode is only printed, and loading goes on without the
            // animation.
            try {
                GifDrawable gifFromResource = new GifDrawable(getContext().getResources(), R.drawable.gif_cat);

                gifImageView.setImageDrawable(gifFromResource);

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.v(TAG_LOG, "onActivityCreated");

        if (File_Path == null)
            return;

        bootstrapProgressBar_loading.setVisibility(View.VISIBLE);
        bootstrapProgressBar_loading.setProgress(100);
        bootstrapProgressBar_loading.setMaxProgress(100);
        bootstrapProgressBar_loading.setAnimated(true);
        Uri path = null;


        // An existing local file becomes a file Uri; any other string is parsed as a Uri just as
        // it is given.
        File file = new File(File_Path);
        if (file.exists())
            path = Uri.fromFile(file);
        else {
            try {
                path = Uri.parse(File_Path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (path == null)
            return;

        AppletRuntime.createAsync(path, getContext())
                .subscribe(new Observer<AppletRuntime>() {

                    // The applet is stored and this object is registered as its status listener
                    // before prepare and play, so their status callbacks reach this object. The UI
                    // is initialized with the panel's petitioner before prepare, and prepare comes
                    // before play. A null applet or a missing format stops here, leaving the
                    // loading frame on screen.
                    private void handleApplet(AppletRuntime nio_file) {
                        if (nio_file == null) return;
                        Log.i(TAG_LOG, "RXLoad > onNext > nio_loader=" + nio_file);
                        mApplet = nio_file;
                        mApplet.setAppletStatusListener(AppletViewRuntime.this);
                        if (nio_file.mAppletFormat != null)
                            layoutType = mApplet.getAppletMeta().layoutType;

                        Log.i(TAG_LOG, "RXLoad > onNext > nio_loader.Loaded_nio_file =" + nio_file.mAppletFormat);
                        if (nio_file.mAppletFormat == null) return;

                        mMotherFormat = nio_file.mAppletFormat.getMotherFormat();
                        frontpanel = FrontPanelFactory.create(mMotherFormat, layoutType, getContext());
                        frontpanel.setBackPanel(null);
                        // The page size is applied only when the applet meta is available;
                        // otherwise the panel keeps its own size.
                        if (getAppletMeta() != null)
                            frontpanel.changePageSize(getAppletMeta().Sheet_Width, getAppletMeta().Sheet_Height);

                        Log.i(TAG_LOG, "RXLoad > onNext > -----init_UI-----");

                        mApplet.initializeUi(frontpanel.getFrontPanelPetitioner());
                        frontpanel.setRunMode(true);
                        File f = new File(File_Path);
                        // Takes the last path segment as the display name, for example
                        // "a/b/demo.nio" becomes "demo.nio".
                        file_name = f.getName();
                        Log.i(TAG_LOG, "RXLoad > onNext > -----COMPILE-----");
                        mApplet.prepare();

                        Log.i(TAG_LOG, "RXLoad > onNext > -----RUN-----");
                        mApplet.play();
                        // The swap runs 500 ms later on rootView's queue. The listener
                        // notifications and showModuleErrors below run first, before the panel is
                        // in the flipper.
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG_LOG, "RXLoad > onNext > -----rootView.postDelayed-----");
                                main_view_flipper.removeView(frame_loading);
                                // Clears the drawable while the loading frame is detached. The
                                // next loadApplet call sets it again.
                                gifImageView.setImageDrawable(null);
                                main_view_flipper.addView(frontpanel.getViewGroup());

                                if (frontpanel instanceof FrontPanelLayout) {
                                    FrontPanelLayout panel = (FrontPanelLayout) AppletViewRuntime.this.frontpanel;
                                    Log.v(TAG_LOG, " getFrames size: " + panel.getMotherPage().getFrames().size());
                                    // frame type 1: startup screen
                                    for (FrameInterface fr : panel.getMotherPage().getFrames()) {
                                        if (fr.getFrameProperties().getRunMode() == 1) {
                                            CandidateFrameStartup = fr;
                                            break;
                                        } else if (fr.getLinkToSection() == null)
                                            CandidateFrameStartup = fr;
                                    }

                                    // frame type 2: live screen
                                    for (FrameInterface fr : panel.getMotherPage().getFrames()) {
                                        if (fr.getFrameProperties().getRunMode() == 2) {
                                            CandidateFrameLiveScreen = fr;
                                            break;
                                        } else if (fr.getLinkToSection() == null)
                                            CandidateFrameLiveScreen = fr;
                                    }

                                    frontpanel.finishAddInLayout();
                                    // When mode 2 is requested but no live candidate was found,
                                    // this falls back to the startup frame.
                                    if (RunModeView == 2 && CandidateFrameLiveScreen != null)
                                        panel.getMotherPage().showInRunFrame(CandidateFrameLiveScreen, true);
                                    else {
                                        if (CandidateFrameStartup != null) {
                                            panel.getMotherPage().showInRunFrame(CandidateFrameStartup, true);
                                        }
                                    }
                                }
                                Log.i(TAG_LOG, "RXLoad > onNext > -----rootView.postDelayed  END-----");
                            }
                        }, 500);

                        // Listeners are told right after play, so onAppletLoaded and
                        // onViewRuntimeReady both fire before the panel view is added to the
                        // flipper.
                        if (mPageInterface != null) {
                            mPageInterface.onAppletLoaded(nio_file);
                        }
                        if (appletViewRuntimeInterface != null) {
                            appletViewRuntimeInterface.onViewRuntimeReady(AppletViewRuntime.this);
                        }
                        Log.i(TAG_LOG, "RXLoad > onNext > -----END-----");
                        showModuleErrors();

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AppletRuntime nio_file) {
                        handleApplet(nio_file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG_LOG, "RXLoad > onError > " + e.getMessage());
                        // Hides only the progress bar; the loading frame stays in the flipper.
                        bootstrapProgressBar_loading.setVisibility(View.GONE);
                        e.printStackTrace();
                        showModuleErrors();
                    }

                    @Override
                    public void onComplete() {
                        bootstrapProgressBar_loading.setVisibility(View.GONE);
                    }

                });


    }

    /**
     * Stops the applet before destroying it, and does nothing until an applet has loaded.
     */
    public void releaseApplet() {
        if (mApplet == null)
            return;
        mApplet.stop();
        mApplet.destroy();
    }

    /**
     * Needs both the inflated views and a loaded applet. A nonzero count of unfound classes, say
     * 3, passes 3 with the message to the resolver; a count of 0 hides it.
     */
    void showModuleErrors() {
        if (rootView == null) return;
        if (mApplet == null) return;
        int unfoundCount = mApplet.getUnfoundClasses().size();
        if (unfoundCount > 0)
            appletErrorResolver.setError(unfoundCount, "Some modules not found!", "Can't resolve all modules in this applet. maybe because of mismatching between applet and core.");
        else
            appletErrorResolver.hide();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * {@link AppletStatusListener#onStart()}
     */
    @Override
    public void onStart() {

        // ensure execution in ui thread
        Runnable runnable = () -> notifyPageUpdated();
        // Status callbacks may arrive on any thread. On the main looper the notification runs at
        // once; otherwise it is posted to rootView, which exists only after createView. onLoad,
        // onUnload, onStop and onError use the same dispatch.
        Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();
        if (currentLooper == mainLooper)
            runnable.run();
        else
            rootView.post(runnable);
    }

    private void notifyPageUpdated() {
        // Reads the static field once into a local, so a listener replaced between the null check
        // and the call cannot cause a null call.
        PageListener pageListener = mPageInterface;
        if (pageListener != null)
            pageListener.onPageUpdated(this);
    }

    /**
     * {@link AppletStatusListener#onLoad()}
     */
    @Override
    public void onLoad() {
        // ensure execution in ui thread
        Runnable runnable = () -> notifyPageOpened();
        Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();
        if (currentLooper == mainLooper)
            runnable.run();
        else
            rootView.post(runnable);
    }

    private void notifyPageOpened() {
        PageListener pageListener = mPageInterface;
        if (pageListener != null)
            pageListener.onPageOpened(this);
    }

    /**
     * {@link AppletStatusListener#onUnload()}
     */
    @Override
    public void onUnload() {
        // ensure execution in ui thread
        Runnable runnable = () -> notifyPageShown();
        Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();
        if (currentLooper == mainLooper)
            runnable.run();
        else
            rootView.post(runnable);
    }

    private void notifyPageShown() {
        PageListener pageListener = mPageInterface;
        if (pageListener != null)
            pageListener.onPageShown(this);
    }


    /**
     * {@link AppletStatusListener#onStop()}
     */
    @Override
    public void onStop() {
        // ensure execution in ui thread
        Runnable runnable = () -> notifyPageRefreshed();
        Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();
        if (currentLooper == mainLooper)
            runnable.run();
        else
            rootView.post(runnable);
    }

    private void notifyPageRefreshed() {
        PageListener pageListener = mPageInterface;
        if (pageListener != null)
            pageListener.onPageUpdated(this);
    }

    /**
     * {@link AppletStatusListener#onError(int, Throwable)}
     */
    @Override
    public void onError(int error_level, Throwable th) {
        // The throwable is printed on the calling thread before the notification is dispatched.
        th.printStackTrace();
        // ensure execution in ui thread
        Runnable runnable = () -> notifyPageError();
        Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();
        if (currentLooper == mainLooper)
            runnable.run();
        else
            rootView.post(runnable);
    }

    private void notifyPageError() {
        // Refreshes the module error display first, so the view already shows any missing modules
        // when onPageError runs.
        showModuleErrors();
        PageListener pageListener = mPageInterface;
        if (pageListener != null)
            pageListener.onPageError(this);
    }

    public void setViewRuntimeListener(AppletViewRuntimeListener appletViewRuntimeInterface) {
        this.appletViewRuntimeInterface = appletViewRuntimeInterface;
    }

    /**
     * Set from the applet format in handleApplet and used as the source for building the front
     * panel.
     */
    private PageBuilder mMotherFormat;

    public AppletMeta getAppletMeta() {
        // Returns null until an applet with a format has loaded, so callers before a load, or
        // after a load that failed, get null.
        if (mApplet == null || mApplet.mAppletFormat == null)
            return null;
        return mApplet.getAppletMeta();
    }

    public AppletFormat getAppletFormat() {
        if (mApplet == null)
            return null;
        return mApplet.getAppletFormat();
    }

    public AppletRuntime getApplet() {
        return mApplet;
    }

    public DBRuntimeFile getDBRuntimeFile() {
        return mDBRuntimeFile;
    }

    public String getFilePath() {
        return File_Path;
    }

    public void setParentFragment(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Must run before loadApplet: it stores rootView and binds the views that loadApplet and the
     * status dispatch use. With attachToRoot false, the container only supplies layout params.
     */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.lib_sheet_main_runtime, container, false);
        initViews();
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public void setVisible(boolean visible) {
    }

    /**
     * Stores the mode for the first display and, if a FrontPanelLayout panel already exists,
     * switches frames now. Mode 1 needs a startup candidate and mode 2 a live candidate; any other
     * value, or a missing candidate, only stores the mode. For example, 2 with no live frame
     * leaves the current frame on screen.
     */
    public void setRunModeView(int RunModeView) {
        this.RunModeView = RunModeView;
        if (frontpanel instanceof FrontPanelLayout) {
            FrontPanelLayout panel = (FrontPanelLayout) frontpanel;
            if (this.RunModeView == 1) {
                if (CandidateFrameStartup != null)
                    panel.getMotherPage().showInRunFrame(CandidateFrameStartup, true);
            } else if (this.RunModeView == 2 && CandidateFrameLiveScreen != null) {
                panel.getMotherPage().showInRunFrame(CandidateFrameLiveScreen, true);
            }
        }
    }

    /**
     * The single common listener that is responsible for receiving and dispatching
     * events from all pages
     */
    public static void setPageListener(PageListener pageInterface) {
        // Passing null silences page events, since every notify method checks for a listener.
        mPageInterface = pageInterface;
    }

    public String getFileName() {
        return file_name;
    }

    public void setFileName(String file_name) {
        this.file_name = file_name;
    }

    /**
     * Set by the two-argument constructor; instances rebuilt from a Parcel return null here.
     */
    Context getContext() {
        return context;
    }
}
