/*
 * Sends an HTTP DELETE from a flow block. process ignores its trigger index, reads the Url, Header
 * and Param pins and, unless the url is empty, builds a request through RESTHelperDelete whose
 * result type follows the Output type setting. It then subscribes the shared singleObserver, which
 * writes either the response into output_json or an ErrorPack into output_error and then fires the
 * On response or On error output trigger. The same OUTPUT_TYPE value drives refreshOutPin, which
 * retags the Response connector at creation and after each settings confirm so its port type
 * matches what onSuccess stores.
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
import velvador.modules.connectivity.http.helper.RESTHelperDelete;

@NioPackage(OldVersionNames = "Module.Localhost.Http.Delete", version = 1f, name = "Module.Localhost.Http.Request.Delete", date = "2018")
@NioTools(ToolsName = HttpRequestDelete.NAME, Category = ToolsCategory.Connectivity, IconResource = "tools_icon_connectivity_http_request_delete")
@Voice(Matched = {"Delete request"})
@HelpClass(BackPanel = "Request that a resource be removed; however, the resource does not have to be removed immediately. It could be an asynchronous or long-running request.")
public class HttpRequestDelete extends com.nio.xcore.Module implements ixSetting
{
    //Module detail>>------------------------------------------------------------------------------Start

    static final String NAME = "Http/Delete request";
    static final String TAG_LOG = HttpRequestDelete.class.getSimpleName();
    static final int ICON = R.drawable.tools_icon_connectivity_http_request_delete;
    static ModuleModel model = ModuleModel.MODULE;
    // Fully opaque ARGB ring colour applied in the constructor; the same value is used by the Get
    // and Patch request blocks.
    private static int backgroundColor = 0xFF51A8B1;

    // These IDs must stay equal to the IDs on the @OutputTrigger annotations below and to the
    // values passed to triggerNext in singleObserver: 200 marks a response and 201 an error.
    static final int TRIGGER_OUT_RECEIVE = 200;
    static final int TRIGGER_OUT_ERROR = 201;

    public HttpRequestDelete(Context _context, ClassItem _block)
    {
        super(_context, model, _block);

        setRingColor(backgroundColor);
    }

    @Override
    public void onModuleCreated()
    {
        super.onModuleCreated();

        // Retags the Response pin as soon as the module exists, so its tag follows OUTPUT_TYPE
        // rather than the fixed PortType.JSON written in the annotation.
        refreshOutPin();
    }
    //Module detail<<--------------------------------------------------------------------------------End





    //Settings>>-----------------------------------------------------------------------------------Start

    @SettingValue(key = "type")
    @UI_RadioGroup(Title = "Output type", ListCaptions = { "Json", "Json array", "String", "Binary" }, ListValues = { 0, 1, 2, 3 }, Pos = 1)
    int OUTPUT_TYPE = 0;



    // These are the values OUTPUT_TYPE can take and match the radio group's ListValues {0, 1, 2,
    // 3}. process, onSuccess and refreshOutPin each branch on them. A value outside this range
    // makes process send nothing, makes onSuccess store null and leaves the pin tag unchanged.
    static final int TYPE_ID_JSON = 0;
    static final int TYPE_ID_JSON_ARRAY = 1;
    static final int TYPE_ID_STRING = 2;
    static final int TYPE_ID_BINARY = 3;
    //Settings<<-------------------------------------------------------------------------------------End





    //Input pins>>---------------------------------------------------------------------------------Start

    @InputPin(ID = 1, Label = "Url", Location = 1, CLASS = String.class, TAG = PortType.STRING, PackingType = PackingType.SINGLE, POSITION = Position.LEFT)
    String url;


    @InputPin(ID = 2, Label = "Header", Location = 2, CLASS = Cluster.class, TAG = PortType.OBJECT, PackingType = PackingType.CLUSTER, POSITION = Position.LEFT)
    Cluster inputHeader;

    // This cluster and inputHeader are handed to RESTHelperDelete as they are; this class never
    // reads inside either one.
    @InputPin(ID = 3, Label = "Param", Location = 3, CLASS = Cluster.class, TAG = PortType.OBJECT, PackingType = PackingType.CLUSTER, POSITION = Position.LEFT)
    Cluster inputParameter;

    @InputTrigger(ID = 100, Label = "Send", Location = 4, POSITION = Position.LEFT)
    char trig_in_send;
    //Input pins<<-----------------------------------------------------------------------------------End





    //Output pins>>--------------------------------------------------------------------------------Start

    @OutputPin(ID = 1, Label = "Response", Location = 1, CLASS = Object.class, TAG = PortType.JSON, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT)
    Object output_json;

    // Cleared on every success and replaced on every failure, so it only describes the most recent
    // callback.
    @OutputPin(ID = 2, Label = "Error", Location = 3, CLASS = ErrorPack.class, TAG = PortType.ERROR, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT)
    ErrorPack output_error;

    @OutputTrigger(ID = TRIGGER_OUT_RECEIVE, Label = "On response", Location = 2, POSITION = Position.RIGHT)
    char trig_out_receive;

    @OutputTrigger(ID = TRIGGER_OUT_ERROR, Label = "On error", Location = 4, POSITION = Position.RIGHT)
    char trig_out_error;
    //Output pins<<---------------------------------------------------------------------------------End





    private static RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 5, 1f);
    @Override
    protected void process(int _trigger_index)
    {
        // Called before url is read, so the base class's input handling runs first. Because
        // _trigger_index is never consulted, every call takes the same path.
        onSetProcessInput();


        // A null or empty url ends the call quietly: no request is made, no output field changes,
        // and neither output trigger fires.
        if(TextUtils.isEmpty(url))
        {
            return;
        }

        // The branches differ only in the helper method, so the value type reaching onSuccess
        // follows OUTPUT_TYPE. Every request also carries the literal "block-" and this module's
        // UUID. All branches subscribe the one singleObserver field, so overlapping sends write
        // into the same output fields.
        if(OUTPUT_TYPE == TYPE_ID_JSON)
        {
            RESTHelperDelete.CreateRequest_Json(getContext(), url, "block-", inputHeader, inputParameter, getUUID()).subscribe(singleObserver);
        }
        else if(OUTPUT_TYPE == TYPE_ID_JSON_ARRAY)
        {
            RESTHelperDelete.CreateRequest_JsonArray(getContext(), url, "block-", inputHeader, inputParameter, getUUID()).subscribe(singleObserver);
        }
        else if(OUTPUT_TYPE == TYPE_ID_STRING)
        {
            RESTHelperDelete.CreateRequest_String(getContext(), url, "block-", inputHeader, inputParameter, getUUID()).subscribe(singleObserver);
        }
        else if(OUTPUT_TYPE == TYPE_ID_BINARY)
        {
            RESTHelperDelete.CreateRequest_ByteArray(getContext(), url, "block-", inputHeader, inputParameter, getUUID()).subscribe(singleObserver);
        }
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
    // One observer instance serves every request this module sends. It logs each callback and
    // turns it into output fields plus one output trigger.
    SingleObserver<Object> singleObserver = new SingleObserver<Object>()
    {
        @Override
        public void onSubscribe(Disposable d)
        {
            Log.v(TAG_LOG, "onSubscribe > " + d);
        }
        @Override
        public void onSuccess(Object value)
        {
            Log.v(TAG_LOG, "onSuccess > " + value);

            // Keep the response only when it matches the selected output type
            if(OUTPUT_TYPE == TYPE_ID_JSON && value instanceof JsonObject)
            {
                output_json = value;
            }
            else if(OUTPUT_TYPE == TYPE_ID_JSON_ARRAY && value instanceof JsonArray)
            {
                output_json = value;
            }
            else if(OUTPUT_TYPE == TYPE_ID_STRING && value instanceof String)
            {
                output_json = value;
            }
            else if(OUTPUT_TYPE == TYPE_ID_BINARY && value instanceof byte[])
            {
                output_json = value;
            }
            else
            {
                // For example, if OUTPUT_TYPE is 2 (String) but the helper delivers a JsonObject,
                // output_json becomes null and On response still fires below.
                output_json = null;
            }

            // Clears an error from an earlier failed send, so the Error pin does not keep a stale
            // ErrorPack after a success.
            output_error = null;

            // Runs before triggerNext so the output fields are already set when the response
            // trigger is passed on.
            onSetProcessOutput();

            triggerNext(TRIGGER_OUT_RECEIVE);
        }
        @Override
        public void onError(Throwable e)
        {
            Log.v(TAG_LOG, "onError > " + e.getMessage());

            // output_json is left untouched, so the Response pin can still hold the value from an
            // earlier success. The ErrorPack takes its message from the throwable and its time
            // from the wall clock.
            output_error = new ErrorPack(true, e.getMessage(), 1, System.currentTimeMillis());

            onSetProcessOutput();

            triggerNext(TRIGGER_OUT_ERROR);
        }
    };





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
        // A changed Output type only retags the Response pin here; cancel leaves the tag as it
        // was.
        refreshOutPin();
    }
    private void refreshOutPin()
    {
        // Output ID 1 is the Response pin. If that connector is not found, the method returns
        // before redrawing anything.
        Connector out = getOutputConnectorByID(1);

        if(out == null)
        {
            return;
        }

        int _outputType = OUTPUT_TYPE;

        if(_outputType == TYPE_ID_JSON)
        {
            out.mTAG = PortType.JSON;
        }
        else if(_outputType == TYPE_ID_JSON_ARRAY)
        {
            out.mTAG = PortType.JSONARRAY;
        }
        else if(_outputType == TYPE_ID_STRING)
        {
            out.mTAG = PortType.STRING;
        }
        else if(_outputType == TYPE_ID_BINARY)
        {
            out.mTAG = PortType.BYTE_ARRAY;
        }

        // Runs even when OUTPUT_TYPE matched no branch above, in which case the view is redrawn
        // with the tag unchanged.
        refreshBlockViewInBackpanel();
    }
    @Override
    public void onInitializeSettingUI(View view, LinearLayout variableLayout, boolean _readonly)
    {
    }
    //Others<<---------------------------------------------------------------------------------------End
}
