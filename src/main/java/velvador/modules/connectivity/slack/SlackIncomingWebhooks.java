/*
 * Posts a message to a Slack incoming-webhook URL as a flow module. When the Send trigger runs
 * process, the input pins are loaded, a JSON body is built from the text and optional attachments,
 * and a POST is queued through the shared Volley controller. The Volley callbacks then fill the
 * Response or Error pin, publish outputs and fire the matching output trigger, so results arrive
 * after process has already returned.
 */
package velvador.modules.connectivity.slack;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

@SuppressWarnings({"WeakerAccess","FieldCanBeLocal"})
@NioPackage(date = "2019", name = "Module.Slack.Webhooks.Incoming", version = 1.0f)
@NioTools(Category = ToolsCategory.Connectivity, IconResource = "ic_tools_icon_slack", ToolsName = SlackIncomingWebhooks.NAME)
@Voice(Matched = "slack")
@HelpClass(BackPanel = "Incoming webhooks are a simple way to post messages from external sources into Slack. They make use of normal HTTP requests with a JSON payload, which includes the message and a few other optional details. You can include message attachments to display richly-formatted messages. ")

public class SlackIncomingWebhooks extends com.nio.xcore.Module {
	private static final String TAG_LOG = SlackIncomingWebhooks.class.getSimpleName();
	// These values equal the IDs of the On response and On error output triggers declared below,
	// which is how the callbacks pick a port.
	static final int TRIGGER_OUT_RECEIVE = 200;
	static final int TRIGGER_OUT_ERROR = 201;
	static final String NAME = "Slack/Incoming webhooks";
	static final int ICON = R.drawable.ic_tools_icon_slack;
	private static ModuleModel model = ModuleModel.MODULE;

	private static int backgroundColor = 0xFFEC2D62;
	@InputTrigger(ID = 100, Label = "Send", Location = 4, POSITION = Position.LEFT) char trig_in_send;
	@OutputTrigger(ID = 200, Label = "On response", Location = 2, POSITION = Position.RIGHT) char trig_out_receive;
	@OutputTrigger(ID = 201, Label = "On error", Location = 4, POSITION = Position.RIGHT) char trig_out_error;
	// Webhook endpoint; an empty or null value makes process return without sending or firing any
	// trigger.
	@InputPin(ID = 1, Label = "Url", CLASS = String.class, Location = 1, TAG = PortType.STRING, POSITION = Position.LEFT, PackingType = PackingType.SINGLE) String url;
	@InputPin(ID = 2, Label = "Text", CLASS = String.class, Location = 2, TAG = PortType.STRING, POSITION = Position.LEFT, PackingType = PackingType.SINGLE) String input_text;
	// Sent as a JSON string value under "attachments", not parsed, and left out of the body when
	// empty or null.
	@InputPin(ID = 3, Label = "Attachments", CLASS = String.class, Location = 3, TAG = PortType.STRING, POSITION = Position.LEFT, PackingType = PackingType.SINGLE) String attachments;
	// Replaced on each successful response; an error leaves the previous response here.
	@OutputPin(ID = 1, Label = "Response", CLASS = JsonObject.class, Location = 1, TAG = PortType.JSON, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE) JsonObject output_json;
	// Cleared to null on success and filled on failure, so downstream blocks can tell which
	// callback ran last.
	@OutputPin(ID = 2, Label = "Error", CLASS = ErrorPack.class, Location = 3, TAG = PortType.ERROR, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE) ErrorPack output_error;

	public SlackIncomingWebhooks(Context context, ClassItem classItem) {
		super(context, model, classItem);
		setRingColor(backgroundColor);
	}

	@Override
	protected void process(int controller_id) {
		// Inputs are loaded before url is checked, so the check sees the current pin value.
		onSetProcessInput();
		if (TextUtils.isEmpty(url)) {return;}
		getJsonResponsePost();
	}

	// Returns as soon as the request is queued; only the listeners below set outputs and fire
	// triggers.
	private void getJsonResponsePost() {
		JSONObject body = new JSONObject();

		try {
			body.put("text", input_text);
			if(!TextUtils.isEmpty(attachments)){
				body.put("attachments", attachments);
			}

		} catch (JSONException e) {
			// A JSONException is only logged; the request is still sent with whatever fields were
			// added before it.
			e.printStackTrace();
		}
		// method 1 = POST
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(1, url, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Volley returns an org.json object, so it is turned into a Gson
						// JsonObject through its string form to match the output pin type.
						output_json = new JsonParser().parse(response.toString()).getAsJsonObject();
						output_error = null;
						// Outputs are published before the trigger so the next block reads this
						// response.
						onSetProcessOutput();
						triggerNext(TRIGGER_OUT_RECEIVE);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// The error pack carries the Volley message, code 1 and the current time in
				// milliseconds.
				output_error = new ErrorPack(true, error.getMessage(), 1, System.currentTimeMillis());
				onSetProcessOutput();
				triggerNext(TRIGGER_OUT_ERROR);
			}
		});
		// Queued with the tag "block-slack" on the controller instance obtained for this context.
		VollyController.getInstance(context).addToRequestQueue(jsonObjReq, "block-" + "slack");
	}

}
