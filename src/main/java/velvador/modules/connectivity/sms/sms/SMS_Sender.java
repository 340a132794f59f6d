/*
 * Sends an SMS when its input trigger runs. process loads the Phone and Message pins and returns
 * silently when either is null, the phone is shorter than 8 characters or the message is empty.
 * Otherwise it splits the text into parts and hands them to the default SmsManager. Outputs are
 * published and the trigger fired only after that send call throws nothing. The settings hook adds
 * a text field prefilled with the module label to the settings panel.
 */
package velvador.modules.connectivity.sms.sms;

import android.content.Context;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.access.AccessCategoryController;
import com.nio.xcore.annotation.access.AccessTypeController;
import com.nio.xcore.annotation.permisssion.Permissions;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.permissions.AccessCategory;
import com.nio.xcore.permissions.AccessType;
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;

import velvador.modules.connectivity.R;

import org.json.JSONObject;

@NioPackage(date = "2017", name = "SMS_SENDER", version = 1.0f)
@NioTools(Category = ToolsCategory.Connectivity, IconResource = "ic_tools_sms_send", ToolsName = SMS_Sender.NAME)
@Voice(Matched = {"sms send"})
@AccessCategoryController(AccessCategories = {AccessCategory.CELLULAR_HANDLER}, PREFIX = "sms")
@AccessTypeController(AccessTypes = {AccessType.SUBSCRIBE})
@Permissions(PermissionCategory.SEND_SMS)
@Deprecated
public class SMS_Sender extends com.nio.xcore.Module implements ixSetting {
	static final String NAME = "SMS/SMS Sender";
	static final int TRIGGER_OUT_RECIVE = 200;
	private static final int backgroundColor = 0xfff44336;
	static ModuleModel model = ModuleModel.MODULE;
	static final int ICON = R.drawable.ic_tools_sms_send;
	@InputTrigger(ID = 100, Label = "Trigin", POSITION = Position.LEFT, Location = 3) char trig_in;
	@OutputTrigger(ID = 200, Label = "trigout", POSITION = Position.RIGHT, Location = 1) char trig_out;
	// Must be at least 8 characters for process to send; a 7-digit number, for example, ends the
	// run with no output.
	@InputPin(ID = 1, CLASS = String.class, Location = 1, Label = "Phone", TAG = PortType.STRING, POSITION = Position.LEFT, PackingType = PackingType.SINGLE) String input_1_phone = "";
	// Must be non-empty; longer texts are split into several SMS parts.
	@InputPin(ID = 2, CLASS = String.class, Location = 2, Label = "Message", TAG = PortType.STRING, POSITION = Position.LEFT, PackingType = PackingType.SINGLE) String input_2_sms = "";

	// Holds the label field created in onInitializeSettingUI and is null until that method runs.
	EditText EditText_Module_Name;

	public SMS_Sender(Context context, ClassItem classItem) {
		super(context, model, classItem);
		// Requests the send permission at construction; the callbacks are empty, so nothing here
		// reacts to the answer.
		RequestPermissionCore.verifyPermissions(this, new ixPermissionCallback() {
			@Override
			public void onPermissionAccept() {}

			@Override
			public void onPermissionDeny() {}
		});
	}


	@Override
	protected void process(int controller_id) {
		onSetProcessInput();
		// Null checks come first because the length checks below would throw on a missing input.
		if (input_1_phone == null || input_2_sms == null) {return;}
		if (input_1_phone.length() < 8 || input_2_sms.length() < 1) {return;}
		try {
			SmsManager sms = SmsManager.getDefault();
			// divideMessage splits the text into parts that each fit one SMS, so a message of a
			// few characters gives a single part.
			ArrayList<String> parts = sms.divideMessage(input_2_sms.toString());
			// A null service centre uses the default, and the null sent and delivery intent lists
			// mean no send or delivery status comes back to the module.
			sms.sendMultipartTextMessage(input_1_phone, null, parts, null, null);
			Log.v("SMS sender", input_1_phone + "   " + input_2_sms);
		} catch (Exception e) {
			// Any failure is logged and the output and trigger below do not fire, so downstream
			// blocks only continue after a send was handed off.
			e.printStackTrace();
			return;
		}
		onSetProcessOutput();
		triggerNext();
	}

	@Override
	public void onSetProcessInput() {
		AUTO_INPUT_FROM_ANNOTATION();
	}

	@Override
	protected void onSetProcessOutput() {
		AUTO_OUTPUT_FROM_ANNOTATION();
	}

	@Override
	public void onInitializeSettingUI(View view, LinearLayout LinearLayout_Module_Body, boolean useRootView) {
		// A new EditText is created on each call, replacing the reference kept in the field.
		EditText_Module_Name = new EditText(view.getContext());
		EditText_Module_Name.setText(getLabel());
		LinearLayout_Module_Body.addView(EditText_Module_Name);
	}

	@Override
	public void onSettingActionHelp() {
	}

	@Override
	public void onSettingActionCancel() {
	}

	@Override
	public void onSettingActionConfirm() {
	}
}
