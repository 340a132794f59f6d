/*
 * Handles external intents for the runtime by filling in ExternalIntentHandler's hooks for login,
 * remote hotlink loading and applet opening. onCreate registers mPackageLoadedCallback, and
 * onDestroy unregisters it and disposes every server subscription collected in mDisposables.
 * Opening an applet hands its source path to FullscreenActivity_NioFile and then finishes this
 * activity with a fade.
 */
package nio.runtime;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.DORRARO.contents.hotlinks.DBHotlink;
import com.DORRARO.runtime.DBRuntimeFile;
import com.SERVER.wwwniomatic.serverobjects.HotlinkResponse;
import com.c.ServerApi;
import com.nio.core.applet.OpenAppletFileInfo;
import com.nio.core.intent_factory.ExternalIntentHandler;
import com.nio.xcore.types.Callbacks.CustomCallback;

import nio.runtime.activity.RuntimeLoginActivity;

public class RuntimeActivityExternalIntent extends ExternalIntentHandler {

    private static final String TAG_LOG = RuntimeActivityExternalIntent.class.getSimpleName();

    private final io.reactivex.disposables.CompositeDisposable mDisposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If super.onCreate has already finished the activity, the load callback is not
        // registered.
        if (isFinishing()) {
            return;
        }

        RuntimeApplication.registerLoadCallback(mPackageLoadedCallback);
    }

    /**
     * New intents are only logged, and setIntent is not called, so getIntent still returns the
     * launch intent.
     */
    @Override protected void onNewIntent(Intent intent) {

        Log.v(TAG_LOG, "onNewIntent > intent= " + intent);
    }
    ;@Override     public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The transition is overridden after every finish, so this activity always closes with the
     * fade animations.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        RuntimeApplication.unregisterLoadCallback(mPackageLoadedCallback);
        mDisposables.dispose();
    }



    @Override protected void onLoginClicked(View view) {

        startActivityForResult( RuntimeLoginActivity.newIntent(  this , view) ,
                100);
    }

    /**
     * The observer joins mDisposables before subscribing, so onDestroy cancels a request that is
     * still running. A null response or one with its error flag set reports the sign-in error;
     * otherwise the hotlink's data string goes to the callback. Network failures are wrapped in an
     * Error that keeps the cause.
     */
    @Override public void loadRemote(String file_id_hotlink_id, final CustomCallback<String, Error> callback) {

        io.reactivex.observers.DisposableObserver observer = new io.reactivex.observers.DisposableObserver() {

            @Override
            public void onNext(Object response) {
                onResponseUpdate((HotlinkResponse) response);
            }

            private void onResponseUpdate(HotlinkResponse response) {

                if (response == null || response.error) {

                    callback.onError(new Error("Maybe you are not signed in or file has error!"));
                } else {

                    DBHotlink fr = response.data;
                    callback.onSuccess(fr.data);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

                callback.onError(new Error("Internet connection has problem!" , e ));
            }

            @Override
            public void onComplete() {
                // do nothing
            }


        };
        mDisposables.add(observer);
        ServerApi.getHotlink(file_id_hotlink_id, false).subscribe(observer);

    }

    @Override protected void openApplet(OpenAppletFileInfo dbRuntimeFile) {

        // Only Path is set, from the applet's source path; the fullscreen activity receives no
        // other file fields.
        DBRuntimeFile f = new DBRuntimeFile();
        f.Path = dbRuntimeFile.file_source_path .toString();


        startActivity(FullscreenActivity_NioFile.newIntent(this, f));

        finish();
    }
}
