/*
 * Sends an HTTP PATCH from a flow block and reports only success or failure. process checks the
 * Url pin and subscribes singleObserver to CreateRequest, which builds a RequestPatch typed to
 * JsonObject from the header and parameter clusters, gives it a new retry policy, and queues it on
 * VollyController under "block-" plus the module UUID. Work is subscribed on a new thread and
 * observed on the Android main thread, so the observer's callbacks run there. The response body is
 * only logged: a success clears output_error and fires On response, while a failure stores an
 * ErrorPack and fires On error. There is no output type setting, and the setting callbacks do
 * nothing.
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
import velvador.modules.connectivity.http.requests.RequestPatch;

@NioPackage(OldVersionNames = "Module.Localhost.Http.Put", version = 1f, name = "Module.Localhost.Http.Request.Patch", date = "2018")
@NioTools(ToolsName = HttpRequestPatch.NAME, Category = ToolsCategory.Connectivity, IconResource = "tools_icon_connectivity_http_request_patch")
@Voice(Matched = {"Patch request"})
@HelpClass(BackPanel = "Update only the specified fields of an entity at a URI. A PATCH request is idempotent. Idempotency is the main difference between the expectations of PUT versus a POST request.")
public class HttpRequestPatch extends com.nio.xcore.Module implements ixSetting
{
	//Module detail>>------------------------------------------------------------------------------Start

    static final String NAME = "Http/Patch request";
    static final String TAG_LOG = HttpRequestPatch.class.getSimpleName();

    // Must equal the IDs on the @OutputTrigger fields and the values passed to triggerNext; 200
    // means a response arrived and 201 means the request failed.
    static final int TRIGGER_OUT_RECEIVE = 200;
    static final int TRIGGER_OUT_ERROR = 201;

    static ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_connectivity_http_request_patch;
    // Fully opaque ARGB ring colour, applied in the constructor.
    private static int backgroundColor = 0xFF51A8B1;
    public HttpRequestPatch(Context _context, ClassItem _block)
    {
        super(_context, model, _block);

        setRingColor(backgroundColor);
    }
	//Module detail<<--------------------------------------------------------------------------------End





    //Input pins>>---------------------------------------------------------------------------------Start

    @InputPin(ID = 1, Label = "Url", Location = 1, CLASS = String.class, TAG = PortType.STRING, PackingType = PackingType.SINGLE, POSITION = Position.LEFT)
    String url;


    @InputPin(ID = 2, Label = "Header", Location = 2, CLASS = Cluster.class, TAG = PortType.OBJECT, PackingType = PackingType.CLUSTER, POSITION = Position.LEFT)
    Cluster inputHeader;

    // Passed to RequestPatch together with inputHeader when the request is built; this class does
    // not read either cluster.
    @InputPin(ID = 3, Label = "Param", Location = 3, CLASS = Cluster.class, TAG = PortType.OBJECT, PackingType = PackingType.CLUSTER, POSITION = Position.LEFT)
    Cluster inputParameter;

    @InputTrigger(ID = 100, Label = "Send", Location = 4, POSITION = Position.LEFT)
    char trig_in_send;
	//Input pins<<-----------------------------------------------------------------------------------End





    //Output pins>>--------------------------------------------------------------------------------Start

    @OutputPin(ID = 2, Label = "Error", Location = 2, CLASS = ErrorPack.class, TAG = PortType.ERROR, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT)
    ErrorPack output_error;

    // This is the only success signal: the block has no Response data pin, so downstream blocks
    // learn only that the PATCH succeeded.
    @OutputTrigger(ID = TRIGGER_OUT_RECEIVE, Label = "On response", Location = 1, POSITION = Position.RIGHT)
    char trig_out_receive;

    @OutputTrigger(ID = TRIGGER_OUT_ERROR, Label = "On error", Location = 3, POSITION = Position.RIGHT)
    char trig_out_error;
    //Output pins<<---------------------------------------------------------------------------------End





	private static RetryPolicy newRetryPolicy() {
		// Volley's policy: the first attempt times out after 5000 ms, with up to 5 retries. With a
		// backoff multiplier of 1, each retry adds the current timeout to itself, giving 10000,
		// 20000, 40000, 80000 and then 160000 ms.
		return new DefaultRetryPolicy(5000, 5, 1f);
	}
    @Override
    protected void process(int _trigger_index)
    {
        // Input handling in the base class runs before url is read. The trigger index is never
        // checked, so any trigger reaching process sends.
        onSetProcessInput();

        // A null or empty url leaves all outputs as they were and fires no trigger.
        if(TextUtils.isEmpty(url))
        {
            return;
        }


        // The same observer field is subscribed for every send, so overlapping requests share
        // output_error.
        CreateRequest(url).subscribe(singleObserver);
    }
	@Override
	public void onSetProcessInput()
	{
		super.onSetProcessInput();
	}
	@Override
	protected void onSetProcessOutput()
	{
        super.onSetProcessOutput();
	}
    SingleObserver<JsonObject> singleObserver = new SingleObserver<JsonObject>()
    {
        @Override
        public void onSubscribe(Disposable d)
        {
            Log.v(TAG_LOG, "onSubscribe > " + d);
        }
        @Override
        public void onSuccess(JsonObject value)
        {
            Log.v(TAG_LOG, "onSuccess > " + value);

            // The JsonObject is not kept anywhere; only the stale error from an earlier failure is
            // cleared.
            output_error = null;

            onSetProcessOutput();

            triggerNext(TRIGGER_OUT_RECEIVE);
        }
        @Override
        public void onError(Throwable e)
        {
            Log.v(TAG_LOG, "onError > " + e.getMessage());

            // The ErrorPack holds the throwable's message and the current wall-clock time in
            // milliseconds.
            output_error = new ErrorPack(true, e.getMessage(), 1, System.currentTimeMillis());

            onSetProcessOutput();

            triggerNext(TRIGGER_OUT_ERROR);
        }
    };





    //Rx>>-----------------------------------------------------------------------------------------Start
    io.reactivex.Single<JsonObject> CreateRequest(String _url)
    {
        // Single.create defers the work until subscription, so each subscribe in process builds
        // and queues its own RequestPatch. inputHeader and inputParameter are read at that moment
        // on the new thread rather than captured when process ran.
        return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<JsonObject>() {
            @Override
            public void subscribe(final SingleEmitter<JsonObject> emitter) throws Exception
            {
                RequestPatch _request =  new RequestPatch<>(_url, JsonObject.class, inputHeader, inputParameter, emitter);

                // Each request gets its own retry policy, since a policy keeps its retry count and
                // grown timeout.
                _request.setRetryPolicy(newRetryPolicy());
                // The queue tag is "block-" followed by this module's UUID, so all of this block's
                // requests share one tag on the shared VollyController queue.
                VollyController.getInstance(getContext()).addToRequestQueue(_request, "block-" + getUUID());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }
    //Rx<<-------------------------------------------------------------------------------------------End





    //Others>>-------------------------------------------------------------------------------------Start
    @Override
    public void onSettingActionCancel()
    {

    }
    @Override
    public void onSettingActionHelp()
    {

    }
    @Override
    public void onSettingActionConfirm()
    {

    }
    @Override
    public void onInitializeSettingUI(View view, LinearLayout variableLayout, boolean _readonly)
    {
    }
    //Others<<---------------------------------------------------------------------------------------End
}
