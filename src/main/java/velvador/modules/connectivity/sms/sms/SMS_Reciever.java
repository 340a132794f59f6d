/*
 * Subscribes a flow to incoming SMS messages. process reads the State pin and registers this
 * module with SmsBroadcastRepository when it is true, or unregisters it when false. While
 * registered, onReceiveSms gets each message, stores the sender and text in the output pins,
 * publishes them and fires the output trigger. onStop unregisters the module, so a stopped flow
 * gets no messages until process runs again with State true.
 */
package velvador.modules.connectivity.sms.sms;

import android.content.Context;
import android.util.Log;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.access.AccessCategoryController;
import com.nio.xcore.annotation.access.AccessTypeController;
import com.nio.xcore.annotation.permisssion.Permissions;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.broadcasts.SmsBroadcastRepository;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.module.ix.ixSmsBroadcast;
import com.nio.xcore.permissions.AccessCategory;
import com.nio.xcore.permissions.AccessType;
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.connectivity.R;

@NioPackage(date = "2017", name = "SMS_GET_ALL", version = 1.0f)
@NioTools(Category = ToolsCategory.Connectivity, IconResource = "ic_tools_sms_receive", ToolsName = SMS_Reciever.NAME)
@Voice(Matched = {"Subscribe all sms", "Subscribe sms", "sms receive", "receive sms"})
@AccessCategoryController(AccessCategories = {AccessCategory.CELLULAR_HANDLER},PREFIX = "sms")
@AccessTypeController(AccessTypes = {AccessType.SUBSCRIBE})
@Permissions(PermissionCategory.RECEIVE_SMS)
@Deprecated
public class SMS_Reciever extends com.nio.xcore.Module implements ixLifeCycle, ixSmsBroadcast {
	static final String NAME = "SMS/SMS Receiver";
	// Equals the ID of the output trigger declared below.
	static final int TRIGGER_OUT_RECIVE = 200;
	private static final int backgroundColor = 0xfff44336;
	static ModuleModel model = ModuleModel.MODULE;
	static final int ICON = R.drawable.ic_tools_sms_receive;
	@InputTrigger(ID = 100, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 2) char trig_in;
	@OutputTrigger(ID = 200, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 3) char trig_out;
	// Starts false, so the module stays unregistered until process runs with a true value.
	@InputPin(CLASS = Boolean.class, ID = 1, Label = "State", Location = 1, TAG = PortType.BOOLEAN, POSITION = Position.LEFT, PackingType = PackingType.SINGLE) Boolean state_active = false;
	@OutputPin(ID = 1, CLASS = String.class, Location = 1, Label = "Phone", TAG = PortType.STRING, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE) String phoneNo = "";
	@OutputPin(ID = 2, CLASS = String.class, Location = 2, Label = "Message", TAG = PortType.STRING, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE) String message = "";

	public SMS_Reciever(Context context, ClassItem classItem) {
		super(context, model, classItem);
		// Asks for the SMS receive permission at construction; both callbacks are empty, so
		// neither answer runs any code here.
		RequestPermissionCore.verifyPermissions(this, new ixPermissionCallback() {
			@Override
			public void onPermissionAccept() {
			}

			@Override
			public void onPermissionDeny() {}
		});

	}

	@Override
	protected void process(int controller_id) {
		onSetProcessInput();
		// Each run of process sets the subscription to match the current State value, so sending
		// false stops delivery.
		if (state_active) {
			SmsBroadcastRepository.RegisterBlockReceiver(this);
		} else {
			SmsBroadcastRepository.UnRegisterBlockReceiver(this);
		}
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
	public void onPrePlay() {
	}
	@Override
	public void onPlay() {}

	@Override
	public void onReceiveSms(String phone, String message) {
		onNewSMS(phone, message);
	}

	private void onNewSMS(String phone, String message) {
		Log.v("onNewSMS", "phone= " + phone + "    message =" + message);
		phoneNo = phone;
		// The this. prefix is needed because the parameter shadows the message output field.
		this.message = message;
		// Outputs are published before triggering so the next block sees this sender and text.
		onSetProcessOutput();
		triggerNext();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {
		// Unregistering here ends the subscription when the flow stops, even if State is still
		// true.
		SmsBroadcastRepository.UnRegisterBlockReceiver(this);
	}
}
