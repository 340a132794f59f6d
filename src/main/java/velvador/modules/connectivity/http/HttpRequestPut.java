/*
 * A flow-graph module that, when Send fires with a non-empty Url, queues a RequestPut typed to
 * JsonObject on the shared Volley queue, with the Header and Param clusters attached.
 * CreateRequest wraps that queueing in an RxJava Single, and singleObserver receives its outcome.
 * Success clears output_error and fires On response, but the response body is only logged, because
 * the only output pin is Error. Failure fills output_error and fires On error.
 */
package velvador.modules.connectivity.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.google.gson.JsonObject;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.Cluster;
import com.nio.xcore.types.DataTypes.ErrorPack;

import velvador.modules.connectivity.R;
import velvador.modules.connectivity.http.core.volly.VollyController;
import velvador.modules.connectivity.http.requests.RequestPut;

@NioPackage(name = "Module.Localhost.Http.Request.Put", version = 1.00f, date ="2018", OldVersionNames = "Module.Localhost.Http.Put")
@NioTools(ToolsName = HttpRequestPut.NAME, Category = ToolsCategory.Connectivity, IconResource = "tools_icon_connectivity_http_request_put")
@Voice(Matched = "Put request")
@HelpClass(BackPanel = "Store an entity at a URI. PUT can create a new entity or update an existing one. A PUT request is idempotent. Idempotency is the main difference between the expectations of PUT versus a POST request.")
public class HttpRequestPut extends com.nio.xcore.Module implements ixSetting {
    //region -------------------------CONSTANT-----------------------------
    static final String TAG_LOG = HttpRequestPut.class.getSimpleName();
    static final String NAME = "Http/Put request";
    static ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_connectivity_http_request_put;
    private static int backgroundColor = 0xFF51A8B1;
    /**
     * These must match the IDs in the OutputTrigger annotations, since triggerNext is called with
     * the same numbers.
     */
    static final int TRIGGER_OUT_RECEIVE = 200;
    static final int TRIGGER_OUT_ERROR = 201;
    /**
     * CreateRequest gives each request its own policy with these settings, since a policy keeps its
     * retry count and grown timeout.
     */
    private static RetryPolicy newRetryPolicy() {
        // With Volley's DefaultRetryPolicy the timeout starts at 5000 ms, and with a multiplier of
        // 1.0 it doubles on each retry: 5000, 10000, 20000 ms and so on, for up to 5 retries.
        return new DefaultRetryPolicy(5000, 5, 1.0f);
    }
    //endregion
    //region INPUT TRIGGERS
    @InputTrigger(ID = 100, Location = 4, POSITION = Position.LEFT, Label = "Send")
    char trig_in_send;
    //endregion
    //region INPUT PINS
    @InputPin(ID = 1, Location = 1, POSITION = Position.LEFT, Label = "Url",PackingType = PackingType.SINGLE, CLASS = String.class, TAG = PortType.STRING)
    String url;

    @InputPin(ID = 2, Location = 2, POSITION = Position.LEFT, Label = "Header",PackingType = PackingType.CLUSTER, CLASS = Cluster.class, TAG = PortType.OBJECT)
    Cluster inputHeader;

    @InputPin(ID = 3, Location = 3, POSITION = Position.LEFT, Label = "Param",PackingType = PackingType.CLUSTER, CLASS = Cluster.class, TAG = PortType.OBJECT)
    Cluster inputParameter;
    //endregion
    //region OUTPUT TRIGGERS
    @OutputTrigger(ID = TRIGGER_OUT_RECEIVE, Location = 1, POSITION = Position.RIGHT, Label = "On response")
    char trig_out_receive;
    //endregion
    //region OUTPUT TRIGGERS
    @OutputTrigger(ID = TRIGGER_OUT_ERROR, Location = 3, POSITION = Position.RIGHT, Label = "On error")
    char trig_out_error;
    //endregion
    //region OUTPUT PINS
    @OutputPin(ID = 2, Location = 2, POSITION = Position.RIGHT, Label = "Error",PackingType = PackingType.SINGLE, CLASS = ErrorPack.class, TAG = PortType.ERROR)
    ErrorPack output_error;
    //endregion

    public HttpRequestPut(Context context, ClassItem classItem) {
        super(context, model, classItem);
        setRingColor(backgroundColor);
    }

    @Override
    protected void process(int index) {
        onSetProcessInput();
        // An empty or null url returns before anything is queued, and no trigger fires.
        if (TextUtils.isEmpty(url))
            return;
        // Each Send builds a fresh Single, and subscribing to it is what queues the request.
        CreateRequest(url).subscribe(singleObserver);
    }

    @Override
    protected void onSetProcessOutput() {
        super.onSetProcessOutput();

    }

    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();

    }

    /**
     * Shared by every request this module sends. onSuccess logs t but does not store it.
     */
    SingleObserver<JsonObject> singleObserver = new SingleObserver<JsonObject>() {
        @Override
        public void onSubscribe(Disposable d) {
            Log.v(TAG_LOG, "onSubscribe > " + d);
        }

        @Override
        public void onSuccess(JsonObject t) {
            Log.v(TAG_LOG, "onSuccess > " + t);
            // Clears an earlier error so the Error pin does not show a failure that has already
            // passed.
            output_error = null;
            onSetProcessOutput();
            triggerNext(TRIGGER_OUT_RECEIVE);
        }

        @Override
        public void onError(Throwable e) {
            Log.v(TAG_LOG, "onError > " + e.getMessage());
            // Outputs are set before the trigger fires, so blocks reached through On error can
            // read this ErrorPack.
            output_error = new ErrorPack(true, e.getMessage(), 1, System.currentTimeMillis());
            onSetProcessOutput();
            triggerNext(TRIGGER_OUT_ERROR);
        }
    };

    /**
     * Single.create is lazy, so nothing is queued until subscribe. The body then runs on a new
     * thread and results come back on the Android main thread. inputHeader and inputParameter are
     * read at that point, not when CreateRequest is called.
     */
    io.reactivex.Single<JsonObject> CreateRequest(final String _url) {
        return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<JsonObject>() {
            @Override
            public void subscribe(SingleEmitter<JsonObject> e) throws Exception {
                // The emitter e is handed to RequestPut, and this method never signals it itself,
                // so the Single's outcome depends on the request.
                RequestPut<JsonObject> request = new RequestPut<JsonObject>(_url, JsonObject.class, inputHeader, inputParameter, e);
                request.setRetryPolicy(newRetryPolicy());
                // The tag "block-" plus this module's UUID groups all of its queued requests under
                // one name.
                VollyController.getInstance(getContext()).addToRequestQueue(request, "block-" + getUUID());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onInitializeSettingUI(View mainContentView, LinearLayout lay_main, boolean lastItem) {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionHelp() {

    }
}
