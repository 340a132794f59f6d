/*
 * Loads an applet into a set of modules and connectors and drives them through a prepare, play,
 * pause, stop and destroy lifecycle. Each constructor hands this runtime to AppletLoader and
 * reports the result to an optional callback, and createAsync does the same off the main thread.
 * prepare runs the Synthesizer over both maps into one shared SynthesizerContext and fires
 * pre-play on every module. play, pause and stop record the new status, fire the matching hook on
 * each module and notify the status listener. stop also resets the SynthesizerContext, and destroy
 * tears the modules down.
 */
package com.nio.core.applet;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;

import io.reactivex.Observable;

import com.nio.core.applet.format.AppletFormat;
import com.nio.core.applet.format.AppletFormatReader;
import com.nio.core.applet.format.types.AppletMeta;
import com.nio.core.applet.listener.AppletStatusListener;
import com.nio.core.applet.loader.AppletLoader;
import com.nio.core.applet.status.AppletStatus;
import com.nio.core.loger.LogCategory;
import com.nio.core.loger.LogRecord;
import com.nio.core.synthesizer.Synthesizer;
import com.nio.core.synthesizer.SynthesizerContext;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.frontpanel.PositionerInterface;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.format.ModuleFormat;
import com.nio.xcore.types.Callbacks.SimpleCallback;
import com.nio.xcore.types.applet.EmbeddedAppletFile;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AppletRuntime {

    private static final String TAG_LOG = AppletRuntime.class.getSimpleName();

    /**
     * Modules keyed by integer id; every lifecycle loop walks it by index, which for a SparseArray
     * is ascending key order.
     */
    public SparseArray<Module> map_modules;
    /**
     * Connector graph handed to Synthesizer.synthesize, holding a blocking queue of connectors
     * under each connector key.
     */
    public ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> map_connectors;
    /**
     * Synthesis target: prepare writes into it and stop resets it, and the same instance lives as
     * long as this runtime.
     */
    private SynthesizerContext mRunnableProgramCore;
    /**
     * Filled through addUnfoundClass; a concurrent queue, so items can be added from any thread.
     */
    private Queue<ModuleFormat> List_Classes_Not_Find;
    /**
     * مدیریت سیستم اللیکشن
     */
    public AppletFormat mAppletFormat;
    /**
     * Optional: every notification checks for null first, so the lifecycle methods work without a
     * listener.
     */
    public AppletStatusListener mAppletStatusListener;
    /**
     * Starts as STOP and changes only through setStatus, which play, pause and stop call; prepare
     * and destroy leave it as it is.
     */
    private AppletStatus mStatus;

    private BackPanel mBackPanel;

    /**
     * مقداردهی اولیه از فایل آپلت
     *
     * @param file_path: آدرس فایل اللیکشن
     */
    public AppletRuntime(Uri file_path, Context context, SimpleCallback callback) {
        // Fresh, empty collections come first because stop() below walks map_modules and resets
        // mRunnableProgramCore.
        this.map_modules = new SparseArray<>();
        this.map_connectors = new ConcurrentHashMap<>();
        this.mRunnableProgramCore = new SynthesizerContext();
        this.List_Classes_Not_Find = new ConcurrentLinkedQueue<>();
        this.mStatus = AppletStatus.STOP;

        // At this point no modules are loaded and no listener is set, so the only effects are the
        // log line and the context reset.
        stop();
        // mAppletFormat is not assigned in this constructor, so it stays null unless the loader
        // sets it on this runtime.
        Boolean loaded = AppletLoader.loadApplet(this, file_path, context);
        // With a null callback, as createAsync passes, the load result is not reported, and a
        // false result does not throw.
        if (callback != null) {
            if (loaded)
                callback.onSuccess();
            else
                callback.onError();
        }
    }


    /**
     * مقداردهی اولیه
     *
     * @param embeddedAppletFile: آبجکت حاوی محتوای فایل اللیکشن
     */
    public AppletRuntime(EmbeddedAppletFile embeddedAppletFile, Context context, SimpleCallback callback) {
        // Same setup as the Uri constructor, but stop() is not called before loading.
        this.map_modules = new SparseArray<>();
        this.map_connectors = new ConcurrentHashMap<>();
        this.mRunnableProgramCore = new SynthesizerContext();
        this.List_Classes_Not_Find = new ConcurrentLinkedQueue<>();
        this.mStatus = AppletStatus.STOP;

        // The format is parsed and stored before loading, so getAppletFormat returns it right
        // after construction.
        this.mAppletFormat = AppletFormatReader.readEmbeddedApplet(context, embeddedAppletFile, null, null);

        Boolean loaded = AppletLoader.loadModules(this, this.mAppletFormat, context);
        if (callback != null) {
            if (loaded)
                callback.onSuccess();
            else
                callback.onError();
        }
    }


    /**
     * مقداردهی اولیه از فایل آپلت
     *
     * @param file_path: آدرس فایل اللیکشن
     */
    public AppletRuntime(File file_path, Context context, SimpleCallback callback) {
        // Converts the file to a file Uri and reuses the Uri constructor, including its early
        // stop().
        this(Uri.fromFile(file_path), context, callback);
    }

    /**
     * Creates an AppletRuntime from a URI inside an emitter. The created runtime is emitted,
     * or the exception thrown while creating it.
     *
     * @param uri The Uri of the applet file.
     * @param context The Android Context.
     */
    public static Observable<AppletRuntime> createAsync(Uri uri, Context context) {
        // Cold observable: nothing is built until subscription, and each subscriber gets its own
        // runtime, built on the IO scheduler and delivered on the Android main thread.
        return Observable.<AppletRuntime>create(emitter -> {
            try {
                // A load that returns false still emits the runtime; only a thrown exception
                // reaches onError.
                AppletRuntime runtime = new AppletRuntime(uri, context, null);
                emitter.onNext(runtime);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }


    /**
     * It neither changes mStatus nor notifies the listener.
     */
    public void prepare() {
        //---------------------------------------------------------------------|Synthesize
        Synthesizer.synthesize(map_connectors, map_modules, mRunnableProgramCore);
        triggerPrePlay();
    }


    /**
     * The status is set before the modules get their play hook, so any getStatus call during the
     * hooks already returns PLAY.
     */
    public void play() {
        setStatus(AppletStatus.PLAY);
        triggerPlay();
        if (mAppletStatusListener != null)
            mAppletStatusListener.onLoad();
    }


    public void pause() {
        setStatus(AppletStatus.PAUSE);
        triggerPause();
        if (mAppletStatusListener != null)
            mAppletStatusListener.onUnload();
    }


    public void stop() {
        setStatus(AppletStatus.STOP);
        LogRecord.info(LogCategory.CORE, TAG_LOG, "STOP");
        // Output triggers of every module are cleared before any module receives its stop hook.
        for (int i = 0; i < map_modules.size(); i++) {
            int key = map_modules.keyAt(i);
            Module module = map_modules.get(key);
            // Goes to standard output, not through LogRecord.
            System.out.printf("" + "%s -> %s%n", module, key);
            module.clearOutputTriggers();
        }
        triggerStop();
        // The modules' stop hooks have all run before the context is reset.
        mRunnableProgramCore.reset();
        if (mAppletStatusListener != null)
            mAppletStatusListener.onStart();
    }


    public void destroy() {
        LogRecord.info(LogCategory.CORE, TAG_LOG, "DESTROY");
        // Each slot is set to null but its key stays, so size() is unchanged and the slots hold
        // null afterward.
        for (int i = 0; i < map_modules.size(); i++) {
            int key = map_modules.keyAt(i);
            Module module = map_modules.get(key);
            module.odDestroy();
            map_modules.setValueAt(i, null);
        }
        if (mBackPanel != null) {
            for (int i = 0; i < mBackPanel.getAllModules().size(); i++) {
                int key = mBackPanel.getAllModules().keyAt(i);
                Module module = mBackPanel.getAllModules().get(key);
                if (module != null)
                    module.odDestroy();
            }
        }
        // Both calls only ask the VM to run finalizers and collect garbage; neither makes it
        // happen at once.
        System.runFinalization();
        System.gc();
        if (mAppletStatusListener != null)
            mAppletStatusListener.onStop();
    }


    public void initializeUi(PositionerInterface context) {
        LogRecord.info(LogCategory.CORE, TAG_LOG, "INITIALIZE UI");
        // The live module map is passed, so the positioner sees the same Module instances the
        // lifecycle methods drive.
        context.SynthesizeAllModules(map_modules);
    }


    public void setAppletStatusListener(AppletStatusListener mAppletStatusListener) {
        this.mAppletStatusListener = mAppletStatusListener;
    }


    public AppletFormat getAppletFormat() {
        return this.mAppletFormat;
    }


    public SynthesizerContext getRunnableProgramCore() {
        return this.mRunnableProgramCore;
    }


    public AppletMeta getAppletMeta() {
        // Requires mAppletFormat to be set; after the Uri constructor that depends on what the
        // loader assigned.
        return this.mAppletFormat.getMetaData();
    }


    public AppletStatus getStatus() {
        return this.mStatus;
    }


    public void setStatus(AppletStatus status) {
        // Records the status only; no module hook and no listener call follows.
        this.mStatus = status;
    }


    private void triggerPrePlay() {
        for (int i = 0; i < map_modules.size(); i++) {
            int key = map_modules.keyAt(i);
            // keyAt followed by get(key) yields the same module as valueAt(i); the four trigger
            // loops share this shape and differ only in the hook they call.
            Module module = map_modules.get(key);
            module.triggerOnPrePlay();
        }
    }


    private void triggerPlay() {
        for (int i = 0; i < map_modules.size(); i++) {
            int key = map_modules.keyAt(i);
            Module module = map_modules.get(key);
            module.triggerOnPlay();
        }
    }


    private void triggerPause() {
        for (int i = 0; i < map_modules.size(); i++) {
            int key = map_modules.keyAt(i);
            Module module = map_modules.get(key);
            module.triggerOnPause();
        }
    }


    private void triggerStop() {
        for (int i = 0; i < map_modules.size(); i++) {
            int key = map_modules.keyAt(i);
            Module module = map_modules.get(key);
            module.triggerOnStop();
        }
    }


    public void addUnfoundClass(ModuleFormat item) {
        // Duplicates are kept; ConcurrentLinkedQueue rejects a null item with a
        // NullPointerException.
        List_Classes_Not_Find.add(item);
    }


    public Queue<ModuleFormat> getUnfoundClasses() {
        // The live queue is returned, so callers see later additions and can remove items.
        return List_Classes_Not_Find;
    }

}
