/*
 * Sets up the application process and loads its plugins in the background. At startup it
 * initialises Firebase, opens the database and sets request credentials from the device's
 * ANDROID_ID and the stored API key. Plugin loading runs on an IO thread, and each loaded package,
 * error and completion is passed on the main thread to a static list of callbacks. Screens join
 * that list through registerLoadCallback. A callback registered after loading has finished
 * receives onFinished at once.
 */
package nio.runtime;

import android.content.Context;
import android.provider.Settings;

import androidx.multidex.MultiDex;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.AppController;
import com.DORRARO.AppDatabase;
import com.SERVER.wwwniomatic.requests.BaseGsonRequest;
import com.nio.core.CoreConfig;
import com.nio.core.module.action.ModuleAction;
import com.nio.core.plugin.ModuleScanner;
import com.nio.core.plugin.PluginManager;
import com.nio.core.plugin.core.PluginPackage;
import com.nio.core.prefs.SessionManager;

import java.util.ArrayList;

public class RuntimeApplication extends AppController {

    public static final String TAG_LOG = "RuntimeApplication";

    static {
        // The static block runs once, when the class is loaded, so both calls happen before
        // attachBaseContext and onCreate.
        ModuleAction.prepare();
        com.nio.core.module.ModuleLoader.registerCallbacks();
    }

    /**
     * Every callback in this list is notified of every loaded package, error and completion. A
     * callback added partway through loading gets only the events that come after it was added.
     */
    static ArrayList<PluginManager.LoadCallback> load_modules_callbacks = new ArrayList<>();
    /**
     * Set to true in onFinished so that registerLoadCallback can replay completion for late
     * registrants.
     */
    static Boolean LOAD_COMPLETED = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context, so it must come after super.attachBaseContext.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //create session manager
        SessionManager sessionManager = new SessionManager(getApplicationContext());

        com.google.firebase.FirebaseApp.initializeApp(getApplicationContext());

        AppDatabase.open(getApplicationContext());

        //set credential api key
        BaseGsonRequest.setCredentials(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), sessionManager.getApiKey());


        // Subscribing here is what starts the load. Because of observeOn, these observer methods
        // run on the main thread.
        loadPlugins().subscribe(new Observer<PluginPackage>() {

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {}
            @Override
            public void onNext(PluginPackage pp) { deliverPackage(pp); }
            public void deliverPackage(PluginPackage pp ){
                for(PluginManager.LoadCallback lc : load_modules_callbacks) lc.onSuccess(pp);
            }
            @Override
            public void onError(Throwable e) {
                for(PluginManager.LoadCallback lc : load_modules_callbacks) lc.onError();
            }
            @Override
            public void onComplete() {
                for(PluginManager.LoadCallback lc : load_modules_callbacks) lc.onFinished();
            }
        });
    }

    public Observable<PluginPackage> loadPlugins() {

        return Observable.create(new ObservableOnSubscribe<PluginPackage>() {
            @Override
            public void subscribe(final ObservableEmitter<PluginPackage> observableEmitter) throws Exception {

                // Internal modules are scanned before any external plugin package is loaded.
                ModuleScanner.loadInternalModules(getApplicationContext());

                PluginManager.loadPlugins(getApplicationContext(), CoreConfig.PATH_LOAD_PLUGIN, new PluginManager.LoadCallback() {
                    @Override
                    public void onSuccess(PluginPackage pp) {
                        // The package's external modules are registered before the package is
                        // emitted, so callbacks see them already in place.
                        ModuleScanner.loadExternalModules(getApplicationContext(), pp);
                        observableEmitter.onNext(pp);
                    };
                    // A plugin that fails is reported to the callbacks on the main thread; the
                    // stream goes on with the other plugins and onFinished.
                    @Override
                    public void onError(){ io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> { for(PluginManager.LoadCallback lc : load_modules_callbacks) lc.onError(); }); }
                    // Completing the emitter leads to onComplete, which calls onFinished on every
                    // registered callback. The flag then covers callbacks registered afterwards.
                    @Override
                    public void onFinished(){ observableEmitter.onComplete(); LOAD_COMPLETED = true; }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }
    /**
     * If loading has already completed, onFinished runs synchronously on the caller's thread as
     * soon as the callback is added.
     */
    static public void registerLoadCallback(PluginManager.LoadCallback lc){
        load_modules_callbacks.add(lc);
        if(LOAD_COMPLETED) lc.onFinished();
    }
    /**
     * Removal uses equals, so the same instance that was registered must be passed.
     */
    static public void unregisterLoadCallback(PluginManager.LoadCallback lc){
        load_modules_callbacks.remove(lc);
    }

}
