/*
 * A flow-graph module that, when its Send trigger fires, sends a request to the Url input through
 * RESTHelperPost, along with the Header and Param clusters. The Output type setting picks which
 * helper builds the request, and it sets the port tag shown on the Response pin. Every request
 * reports to the one shared singleObserver. On success the observer stores the result in
 * output_json and fires On response. On failure it fills output_error and fires On error.
 */
package velvador.modules.connectivity.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.SingleObserver;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_RadioGroup;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.Cluster;
import com.nio.xcore.types.DataTypes.ErrorPack;

import velvador.modules.connectivity.R;
import velvador.modules.connectivity.http.helper.RESTHelperPost;

@NioPackage(name = "Module.Localhost.Http.Request.Post", version = 1.00f, date ="2018", OldVersionNames = "Module.Localhost.Http.Post")
@NioTools(ToolsName = HttpRequestPost.NAME, Category = ToolsCategory.Connectivity, IconResource = "tools_icon_connectivity_http_request_post")
@Voice(Matched = "Post request")
@HelpClass(BackPanel = "Request that the resource at the URI do something with the provided entity. Often POST is used to create a new entity, but it can also be used to update an entity.")
public class HttpRequestPost extends com.nio.xcore.Module implements ixSetting {

    //region CONSTANT
    static final String TAG_LOG = HttpRequestPost.class.getSimpleName();
    //region NAME and VERSION module
    static final String NAME = "Http/Post request";
    static final int ICON = R.drawable.tools_icon_connectivity_http_request_post;
    static ModuleModel model = ModuleModel.MODULE;
    private static int backgroundColor = 0xFF51A8B1;
    /**
     * These IDs appear both in the OutputTrigger annotations below and in the triggerNext calls,
     * so a change must be made in both places.
     */
    static final int TRIGGER_OUT_RECEIVE = 200;
    static final int TRIGGER_OUT_ERROR = 201;
    private static RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 5, 1.0f);
    //endregion
    //endregion
    //region SETTING
    static final int TYPE_ID_JSON = 0;
    static final int TYPE_ID_JSON_ARRAY = 1;
    static final int TYPE_ID_STRING = 2;
    static final int TYPE_ID_BINARY = 3;
    @UI_RadioGroup(Pos = 1, ListCaptions = {"Json", "Json array", "String", "Binary"}, ListValues = {TYPE_ID_JSON, TYPE_ID_JSON_ARRAY, TYPE_ID_STRING, TYPE_ID_BINARY}, Title = "Output type")
    @SettingValue(key = "type")
    int OUTPUT_TYPE = TYPE_ID_JSON;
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
    @OutputTrigger(ID = TRIGGER_OUT_RECEIVE, Location = 2, POSITION = Position.RIGHT, Label = "On response")
    char trig_out_receive;
    //endregion
    //region OUTPUT TRIGGERS
    @OutputTrigger(ID = TRIGGER_OUT_ERROR, Location = 4, POSITION = Position.RIGHT, Label = "On error")
    char trig_out_error;

    //endregion
    //region OUTPUT PINS
    @OutputPin(ID = 1, Location = 1, POSITION = Position.RIGHT, Label = "Response",PackingType = PackingType.SINGLE, CLASS = Object.class, TAG = PortType.JSON)
    Object output_json;

    /**
     * Null after a success and set after a failure, so downstream blocks can tell which trigger
     * last fired.
     */
    @OutputPin(ID = 2, Location = 3, POSITION = Position.RIGHT, Label = "Error",PackingType = PackingType.SINGLE, CLASS = ErrorPack.class, TAG = PortType.ERROR)
    ErrorPack output_error;
    //endregion

    public HttpRequestPost(Context context, ClassItem classItem) {
        super(context, model, classItem);
        setRingColor(backgroundColor);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();

        // Retags the Response pin so a saved output type other than Json shows up as soon as the
        // module exists.
        refreshOutPin();
    }

    @Override
    protected void process(int index) {
        // Copies the current pin values into url, inputHeader and inputParameter before url is
        // checked.
        onSetProcessInput();
        // An empty or null url returns quietly, firing neither On response nor On error.
        if (TextUtils.isEmpty(url))
            return;
        if (OUTPUT_TYPE == TYPE_ID_JSON) {
            // Example: with OUTPUT_TYPE 2 only the CreateRequest_String branch runs. The same
            // observer field is subscribed on every Send.
            RESTHelperPost.CreateRequest_Json(getContext(), url, "block-", inputHeader, inputParameter, getUUID()).subscribe(singleObserver);
        } else if (OUTPUT_TYPE == TYPE_ID_JSON_ARRAY) {
            RESTHelperPost.CreateRequest_JsonArray(getContext(), url, "block-", inputHeader, inputParameter, getUUID()).subscribe(singleObserver);
        } else if (OUTPUT_TYPE == TYPE_ID_STRING) {
            RESTHelperPost.CreateRequest_String(getContext(), url, "block-", inputHeader, inputParameter, getUUID()).subscribe(singleObserver);
        } else if (OUTPUT_TYPE == TYPE_ID_BINARY) {
            RESTHelperPost.CreateRequest_ByteArray(getContext(), url, "block-", inputHeader, inputParameter, getUUID()).subscribe(singleObserver);
        }
    }

    @Override
    protected void onSetProcessOutput() {
        super.onSetProcessOutput();

    }

    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {
        // Confirming the setting is the only place, besides creation, where the Response pin tag
        // is updated to the new type.
        refreshOutPin();
    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onInitializeSettingUI(View mainContentView, LinearLayout lay_main, boolean lastItem) {

    }

    private void refreshOutPin() {
        // ID 1 is the Response output pin. If the connector cannot be found, nothing is retagged
        // or redrawn.
        Connector outT = getOutputConnectorByID(1);
        if (outT == null)
            return;
        if (OUTPUT_TYPE == TYPE_ID_JSON) {
            outT.mTAG = PortType.JSON;
        } else if (OUTPUT_TYPE == TYPE_ID_JSON_ARRAY) {
            outT.mTAG = PortType.JSONARRAY;
        } else if (OUTPUT_TYPE == TYPE_ID_STRING) {
            outT.mTAG = PortType.STRING;
        } else if (OUTPUT_TYPE == TYPE_ID_BINARY) {
            outT.mTAG = PortType.BYTE_ARRAY;
        }
        // Redraws the block so the changed tag is visible.
        refreshBlockViewInBackpanel();
    }

    /**
     * One instance serves every request this module sends. OUTPUT_TYPE is read again when a result
     * arrives, not when the request is sent.
     */
    SingleObserver<Object> singleObserver = new SingleObserver<Object>() {
        @Override
        public void onSubscribe(Disposable d) {
            Log.v(TAG_LOG, "onSubscribe > " + d);
        }

        @Override
        public void onSuccess(Object t) {
            Log.v(TAG_LOG, "onSuccess > " + t);
            // Example: if the setting is String but a JsonObject arrives, the final else sets
            // output_json to null, and On response still fires.
            if (OUTPUT_TYPE == TYPE_ID_JSON && (t instanceof JsonObject)) {
                output_json = t;
            } else if (OUTPUT_TYPE == TYPE_ID_JSON_ARRAY && (t instanceof JsonArray)) {
                output_json = t;
            } else if (OUTPUT_TYPE == TYPE_ID_STRING && (t instanceof String)) {
                output_json = t;
            } else if (OUTPUT_TYPE == TYPE_ID_BINARY && (t instanceof byte[])) {
                output_json = t;
            }else{
                output_json = null;
            }
            // Clears any error left from an earlier failure so it is not published with this
            // response.
            output_error = null;
            // Outputs are published before the trigger so downstream blocks read the new values.
            onSetProcessOutput();
            triggerNext(TRIGGER_OUT_RECEIVE);
        }

        @Override
        public void onError(Throwable e) {
            Log.v(TAG_LOG, "onError > " + e.getMessage());
            // output_json is not touched here, so it keeps the value from the last success.
            output_error = new ErrorPack(true, e.getMessage(), 1, System.currentTimeMillis());
            onSetProcessOutput();
            triggerNext(TRIGGER_OUT_ERROR);
        }
    };
}
