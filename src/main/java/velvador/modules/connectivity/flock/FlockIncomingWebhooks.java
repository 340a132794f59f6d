/*
 * Posts a message to a Flock incoming-webhook URL and reports the reply as module outputs. When
 * the module runs, process refreshes the inputs and, if a URL is present, getJsonResponsePost
 * builds a JSON body from the Text, Flock ML and Notification inputs. It then queues a Volley
 * POST. The reply arrives later on a Volley listener: success fills the Response pin and fires the
 * "On response" trigger, while failure fills the Error pin and fires "On error". Nothing fires
 * when the URL is empty.
 */
package velvador.modules.connectivity.flock;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nio.xcore.Module;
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
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.ErrorPack;

import velvador.modules.connectivity.R;
import velvador.modules.connectivity.http.core.volly.VollyController;

import org.json.JSONException;
import org.json.JSONObject;

@NioPackage(name = "Module.Flock.Webhooks.Incoming", date = "2019", version = 1.0f)
@NioTools(ToolsName = FlockIncomingWebhooks.NAME, Category = ToolsCategory.Connectivity, IconResource = "ic_icon_tools_flock")
@Voice(Matched = "flock")
@HelpClass(BackPanel = "Incoming webhooks allow an external service to post messages to a Flock channel. " +
        "A callback URL is generated when you create a webhook, the URL accepts JSON payloads to post messages to the channel.")
public class FlockIncomingWebhooks extends Module {
    /**
     * Referenced by the NioTools annotation as the tool's name.
     */
    static final String NAME = "Flock/Incoming webhooks";
    private static final String TAG_LOG = FlockIncomingWebhooks.class.getSimpleName();


    /* trigger_in */
    @InputTrigger(ID = 100, Location = 5, POSITION = Position.LEFT, Label = "Send")
    char trig_in_send;

    /* trigger_out */
    static final int TRIGGER_OUT_RECEIVE = 200;
    /**
     * The same constant is passed to triggerNext in the success listener, so the annotation ID and
     * the fired trigger stay in step.
     */
    @OutputTrigger(ID = TRIGGER_OUT_RECEIVE, Location = 2, POSITION = Position.RIGHT, Label = "On response")
    char trig_out_receive;

    static final int TRIGGER_OUT_ERROR = 201;
    /**
     * Fired only from the Volley error listener.
     */
    @OutputTrigger(ID = TRIGGER_OUT_ERROR, Location = 4, POSITION = Position.RIGHT, Label = "On error")
    char trig_out_error;

    /* input */
    @InputPin(ID = 1, Location = 1, CLASS = String.class, POSITION = Position.LEFT, Label = "Url", PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String url;

    /**
     * Sent as the "text" key of the POST body.
     */
    @InputPin(ID = 2, Location = 2, CLASS = String.class, POSITION = Position.LEFT, Label = "Text", PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String input_text;

    /**
     * Wrapped in flockml tags and sent as "flockml", but only when non-empty.
     */
    @InputPin(ID = 3, Location = 3, CLASS = String.class, POSITION = Position.LEFT, Label = "Flock ML", PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String input_flock_ml;

    /**
     * Sent as the "notification" key of the POST body.
     */
    @InputPin(ID = 4, Location = 4, CLASS = String.class, POSITION = Position.LEFT, Label = "Notification", PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    String input_notification;

    /* output */
    @OutputPin(ID = 1, Location = 1, CLASS = JsonObject.class, POSITION = Position.RIGHT, Label = "Response", PackingType = PackingType.SINGLE, TAG = PortType.JSON)
    JsonObject output_json;

    /**
     * Set on failure and reset to null on success, so a successful reply clears an earlier error.
     */
    @OutputPin(ID = 2, Location = 3, CLASS = ErrorPack.class, POSITION = Position.RIGHT, Label = "Error", PackingType = PackingType.SINGLE, TAG = PortType.ERROR)
    ErrorPack output_error;

    @SuppressWarnings("unused")
    static final int ICON = R.drawable.ic_icon_tools_flock;

    /**
     * Passed to the superclass constructor as this module's model.
     */
    private static ModuleModel model = ModuleModel.MODULE;

    /**
     * Applied once in the constructor through setRingColor.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static int backgroundColor = 0xFF0ABE51;

    public FlockIncomingWebhooks(Context context, ClassItem classItem) {
        super(context, model, classItem);

        setRingColor(backgroundColor);
    }

    @Override
    protected void process(int key) {

        // Runs before the url check so the check and the request body use the values just loaded
        // for this call.
        onSetProcessInput();

        // A null or empty URL ends the call here, with no request and no trigger fired.
        if (TextUtils.isEmpty(url)) return;
        getJsonResponsePost();
    }

    /**
     * The request is asynchronous, so this method returns at once and the outputs change only
     * later, inside one of the two listeners.
     */
    private void getJsonResponsePost() {
        JSONObject postParam = new JSONObject();
        try {
            // On Android's org.json, putting a null value removes the key, so a null Text input
            // leaves "text" out of the body rather than sending null.
            postParam.put("text", input_text);
            if (!TextUtils.isEmpty(input_flock_ml)) {
                // For example, an input of <b>Hi</b> is sent as <flockml><b>Hi</b></flockml>.
                postParam.put("flockml", "<flockml>" + input_flock_ml + "</flockml>");
            }
            postParam.put("notification", input_notification);
        } catch (JSONException e) {
            // A JSONException here is only printed, and the request still goes out with whatever
            // keys were added before it.
            e.printStackTrace();
        }
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, url, postParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject output) {
                // Converts the org.json reply into a Gson JsonObject by round-tripping it through
                // its string form, because the output pin is typed as Gson JsonObject.
                output_json = new JsonParser().parse(output.toString()).getAsJsonObject();
                output_error = null;


                // Outputs are published before the trigger fires, so the modules wired to "On
                // response" read the new values.
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_RECEIVE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                // getMessage may be null for some Volley errors. output_json is not touched here,
                // so it keeps the last successful reply.
                output_error = new ErrorPack(true, error.getMessage(), 1, System.currentTimeMillis());
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_ERROR);
            }
        });

        // The request goes on the shared queue with the tag "block-flock". The listeners run once
        // Volley completes it.
        VollyController.getInstance(context).addToRequestQueue(request_json, "block-flock");
    }

}
