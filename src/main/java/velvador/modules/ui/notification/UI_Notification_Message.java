/*
 * Shows a messaging-style Android notification built from the module's input pins, and turns
 * action-button clicks and inline replies back into output triggers. Each Show trigger adds one
 * message to the shared messages list and reposts the whole conversation. Clear empties the list
 * and cancels the notification. The actions setting lists extra buttons: init_PINs adds one output
 * trigger pin for each and stores that pin's ID in the item, and ShowNotification puts the ID into
 * the button's broadcast intent. onReceiveNotificationIntent reads the intent's extras to decide
 * whether an action trigger or the reply output fires.
 */
package velvador.modules.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_Spinner_Enum;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.broadcasts.NotificationBroadcastRepository;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixNotificationBroadcast;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.ui.R;
import velvador.modules.ui.notification.classes.NotificationActionItem;
import velvador.modules.ui.notification.helper.NotificationPriority;

@NioPackage(name = "Module.UI.Notification.Message",
		version = 1.0f, date = "2018"
)
@NioTools(Category = ToolsCategory.UI,
		IconResource = "ic_icon_tools_notification_message",
		ToolsName = "auto")
@Voice(Matched = "Text View")
@HelpClass
public class UI_Notification_Message extends com.nio.xcore.Module implements ixNotificationBroadcast, ixSetting {

	final static int NAME = R.string.Tools_Module_UI_Notification_Message_Name;
	private final static int ICON = R.drawable.ic_icon_tools_notification_message;
	private final static ModuleModel model = ModuleModel.MODULE;
	/**
	 * Intent extra key; its presence marks an action-button click rather than a reply, and its
	 * value is the output trigger ID to fire.
	 */
	static final String EXTRA_ACTION_TRIGGER_ID = "EXTRA_ACTION_TRIGGER_ID";
	/**
	 * Only the presence of this extra is checked on receipt; it marks the intent as coming from
	 * the reply action.
	 */
	private static final String KEY_CONVERSATION_ID = "KEY_CONVERSATION_ID";
	/**
	 * Key shared by the RemoteInput in ShowNotification and getMessageText, so both must use the
	 * same value.
	 */
	private static final String KEY_TEXT_REPLY = "key_text_reply";

	/**
	 * Input trigger IDs are 100 and 101 and the reply output is 200; dynamic action pins start at
	 * 210, so none of them overlap.
	 */
	static final int TRIGGER_IN_SHOW = 100;
	static final int TRIGGER_IN_CLEAR = TRIGGER_IN_SHOW + 1;
	static final int TRIGGER_OUT_REPLY = 200;
	//Data input
	@HelpPin(Note = "auto")
	@InputPin(ID = 1, Label = "Title", Location = 1, POSITION = Position.LEFT, CLASS = String.class, TAG = PortType.STRING, PackingType = PackingType.SINGLE)
	String Title_Input = "";
	@HelpPin(Note = "auto")
	@InputPin(ID = 2, Label = "Icon", Location = 2, POSITION = Position.LEFT, CLASS = Bitmap.class, TAG = PortType.BITMAP, PackingType = PackingType.SINGLE)
	Bitmap Icon_Input;
	@HelpPin(Note = "auto")
	@InputPin(ID = 3, Label = "Content", Location = 3, POSITION = Position.LEFT, CLASS = String.class, TAG = PortType.STRING, PackingType = PackingType.SINGLE)
	String MessageContent_Input = "";
	@HelpPin(Note = "auto")
	@InputPin(ID = 4, Label = "Sender", Location = 4, POSITION = Position.LEFT, CLASS = String.class, TAG = PortType.STRING, PackingType = PackingType.SINGLE)
	String MessageSender_Input = "";
	@HelpPin(Note = "auto")
	@InputPin(ID = 5, Label = "Time", Location = 5, POSITION = Position.LEFT, CLASS = Number.class, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
	Number Time_Input;
	@HelpPin(Note = "auto")
	@InputTrigger(ID = TRIGGER_IN_SHOW, Label = "Show", Location = 6, POSITION = Position.LEFT)
	Object trig_in_show;
	@HelpPin(Note = "auto")
	@InputTrigger(ID = TRIGGER_IN_CLEAR, Label = "Clear", Location = 7, POSITION = Position.LEFT)
	Object trig_in_clear;

	//Data output
	@HelpPin(Note = "auto")
	@OutputPin(ID = 1, Label = "Reply", Location = 1, POSITION = Position.RIGHT, CLASS = String.class, TAG = PortType.STRING, PackingType = PackingType.SINGLE)
	String Replay_Output = "";
	@HelpPin(Note = "Trigger when reply")
	@OutputTrigger(ID = TRIGGER_OUT_REPLY, Label = "On reply", Location = 2, POSITION = Position.RIGHT)
	Object trig_out_reply;

	//Setting
	@SettingValue(key = "title")
	@UI_Mini_TextInput(Title = "Default text", Hint = "", Pos = 0)
	String Title_Default = "";
	@SettingValue(key = "message")
	@UI_Mini_TextInput(Title = "Default message", Hint = "", Pos = 1)
	String Message_Default = "";
	/**
	 * Holds at most 10 items. Each item's TriggerID is set by init_PINs, so pins must be rebuilt
	 * after this list changes and before ShowNotification reads the IDs.
	 */
	@SettingValue(key = "actions")
	@UI_List(Title = "List of actions", Pos = 10, MaxCount = 10)
	List<NotificationActionItem> listActionItems = new ArrayList<>();
	@SettingValue(key = "auto-cancel")
	@UI_Switch(Title = "Auto cancel by action click", Pos = 20)
	boolean AutoCancelByActionClick = true;
	@SettingValue(key = "priority")
	@UI_Spinner_Enum(Title = "Priority", Pos = 30)
	NotificationPriority notificationPriority = NotificationPriority.DEFAULT;
	@SettingValue(key = "vibrate")
	@UI_Switch(Title = "Vibrate", Pos = 40)
	boolean EnableVibrate = false;
	@SettingValue(key = "vibrate-duration")
	@UI_NumberPicker(Title = "Vibrate duration (ms)", Pos = 41)
	int VibrateDuration = 500;
	@SettingValue(key = "sound")
	@UI_Switch(Title = "Sound", Pos = 42)
	boolean EnableSound = false;
	@SettingValue(key = "light")
	@UI_Switch(Title = "Light", Pos = 43)
	boolean EnableLight = false;


	/**
	 * Grows with every Show trigger and is emptied only by Clear, so each post shows the full
	 * conversation so far.
	 */
	ArrayList<NotificationCompat.MessagingStyle.Message> messages = new ArrayList<>();
	/**
	 * Replaced on every ShowNotification by a newly registered receiver ID; CancelNotification
	 * uses the latest value.
	 */
	int notification_ID = 0;
	NotificationManagerCompat notificationManager;

	public UI_Notification_Message(Context context, ClassItem classItem) {
		super(context, model, classItem);

		// Notification channels exist only from Android 8. Exceptions are printed rather than
		// thrown, so the module is still constructed if channel setup fails.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				NotificationChannel Channel = new NotificationChannel("Applet", "Applet", NotificationManager.IMPORTANCE_LOW);
				Channel.setDescription("All notification by applet has been distributed from this channel.");

				NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
				NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.createNotificationChannel(Channel);

			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		// Taken from the application context; ShowNotification does nothing while this is null.
		notificationManager = NotificationManagerCompat.from(getContext().getApplicationContext());
	}

	@Override
	public void onModuleCreated() {
		super.onModuleCreated();
		RELOAD_GUI();
	}

	/**
	 * Rebuilds the pins from the annotations plus one trigger pin per action. Connectors are saved
	 * first and restored afterwards so existing wires survive the rebuild.
	 */
	protected void init_PINs() {
		clearInputPins();
		AUTO_PIN_FROM_ANNOTATION();

		LinkedBlockingQueue<Connector> ConnectorListBack = getConnectors();

		// With three actions the pins get IDs 210, 211 and 212 at locations 3, 4 and 5, after
		// Reply (1) and On reply (2).
		int NewID = 210;
		int Loc = 3;
		for (NotificationActionItem item : listActionItems) {
			addDynamicPin(PinDirection.Output, PackingType.SINGLE, PortType.TRIGGER, NewID++, Position.RIGHT, Loc++, item.Name);
			// NewID was already incremented by NewID++, so the ID just given to the pin is NewID -
			// 1.
			item.TriggerID = NewID - 1;
		}

		setConnectors(ConnectorListBack);
	}

	@Override
	protected void process(int triggerID) {

		onSetProcessInput();

		if (triggerID == TRIGGER_IN_SHOW) {
			// Empty content falls back to the Default message setting, and a null Time uses the
			// current clock.
			NotificationCompat.MessagingStyle.Message message = new NotificationCompat.MessagingStyle.Message(TextUtils.isEmpty(MessageContent_Input) ? Message_Default : MessageContent_Input,
					Time_Input == null ? System.currentTimeMillis() : Time_Input.longValue(),
					MessageSender_Input);

			messages.add(message);

			ShowNotification();

		} else if (triggerID == TRIGGER_IN_CLEAR) {
			// The list is cleared before cancelling, so the next Show starts a new conversation.
			messages.clear();
			CancelNotification();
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
	public void onInitializeSettingUI(View setting_panel_holder_layout, LinearLayout setting_panel_dynamic_layout, boolean isFirsTime) {

	}

	@Override
	public void onSettingActionConfirm() {
		RELOAD_GUI();
	}

	@Override
	public void onSettingActionCancel() {

	}

	@Override
	public void onSettingActionHelp() {
	}

	/**
	 * Called on creation and on setting confirm, so a changed action list gets matching pins.
	 * Failures are printed instead of propagated.
	 */
	void RELOAD_GUI() {
		try {
			init_PINs();
			refreshBlockViewInBackpanel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the intent carries no RemoteInput results.
	 */
	private CharSequence getMessageText(Intent intent) {
		Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
		if (remoteInput != null) {
			return remoteInput.getCharSequence(KEY_TEXT_REPLY);
		}
		return null;
	}

	/**
	 * Cancels only the most recently posted ID and unregisters this block's receiver.
	 */
	private void CancelNotification() {
		notificationManager.cancel(notification_ID);
		NotificationBroadcastRepository.UnRegisterBlockReceiver(this);
	}

	private void ShowNotification() {
		if (notificationManager == null)
			return;

		NotificationCompat.Builder notification_builder = new NotificationCompat.Builder(getContext().getApplicationContext(), "Applet")
				.setSmallIcon(R.drawable.notification_small_icon)
				.setLargeIcon(Icon_Input)
				.setPriority(notificationPriority.priority);


		// An empty Title input falls back to the Default text setting.
		NotificationCompat.MessagingStyle Style = new NotificationCompat.MessagingStyle("UserName")
				.setConversationTitle(TextUtils.isEmpty(Title_Input) ? Title_Default : Title_Input);


		for (NotificationCompat.MessagingStyle.Message message : messages)
			Style.addMessage(message);


		notification_builder.setStyle(Style);

		// Tapping the notification body dismisses it whatever AutoCancelByActionClick says; that
		// setting only covers handling in onReceiveNotificationIntent.
		notification_builder.setAutoCancel(true);

		notification_ID = NotificationBroadcastRepository.RegisterBlockReceiver(this);

		for (NotificationActionItem item : listActionItems) {

			// Request codes must differ per action, because these intents differ only in their
			// extras and FLAG_UPDATE_CURRENT would otherwise merge them. For example, ID 7 and
			// index 2 give 72; with at most 10 actions the indexes stay within 0–9.
			int Request_id = notification_ID * 10 + listActionItems.indexOf(item);

			Intent intent = new Intent().setClassName(getContext(), "com.nio.core.broadcasts.NotificationBroadcastReceiver");
			intent.setAction("com.nio.Applet.NotificationAction");
			intent.putExtra("nio.applet.extra.notification.id", notification_ID);
			// This stored trigger ID is what onReceiveNotificationIntent later passes to
			// triggerNext.
			intent.putExtra(EXTRA_ACTION_TRIGGER_ID, item.TriggerID);

			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					getContext(),
					Request_id,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification_builder.addAction(R.drawable.ic_icon_arrow_right, item.Name, pendingIntent);
		}

		RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
				.setLabel("Reply")
				.build();

		Intent intent = new Intent().setClassName(getContext(), "com.nio.core.broadcasts.NotificationBroadcastReceiver");
		intent.setAction("com.nio.Applet.NotificationAction");
		intent.putExtra("android.intent.extra.NOTIFICATION_ID", notification_ID);
		intent.putExtra("nio.applet.extra.notification.id", notification_ID);
		intent.putExtra(KEY_CONVERSATION_ID, 123);

		// For a non-negative ID the code is negative (ID 7 gives -8), so it cannot collide with
		// the action codes above.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				getContext().getApplicationContext(),
				-1 - notification_ID,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.ic_reply_black_24dp,
				"Send", pendingIntent)
				.addRemoteInput(remoteInput)
				.build();

		notification_builder.addAction(action);

		if (EnableVibrate)
			notification_builder.setVibrate(new long[]{0, VibrateDuration});

		if (EnableSound)
			notification_builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		if (EnableLight)
			notification_builder.setLights(Color.WHITE, 1000, 50);

		// From Android 8 on the channel, not the builder, gives the sound and vibration.
		if ((EnableSound || EnableVibrate) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			notification_builder.setChannelId(UI_Notification.soundChannel(getContext(), EnableSound, EnableVibrate, VibrateDuration));

		// Posting under the same ID replaces an earlier notification with that ID instead of
		// stacking a new one.
		notificationManager.notify(notification_ID, notification_builder.build());
	}

	@Override
	public void onReceiveNotificationIntent(int ModuleBlockID, Context context, Intent intent) {

		// Action-button branch: output pins are copied before the stored trigger fires, so
		// downstream blocks read current values.
		if (intent.hasExtra(EXTRA_ACTION_TRIGGER_ID)) {

			int OutputTriggerID = intent.getExtras().getInt(EXTRA_ACTION_TRIGGER_ID);

			Log.v("onReceive", "OutputTriggerID=" + OutputTriggerID);

			onSetProcessOutput();

			triggerNext(OutputTriggerID);
		} else if (intent.hasExtra(KEY_CONVERSATION_ID)) {

			// Do something with the user's input
			CharSequence replyText = getMessageText(intent);
			// A reply intent without text results sets the Reply output to an empty string rather
			// than null.
			Replay_Output = replyText == null ? "" : replyText.toString();

			onSetProcessOutput();

			triggerNext(TRIGGER_OUT_REPLY);
		}

		// Runs after either branch, and also for intents that carry neither extra.
		if (AutoCancelByActionClick)
			CancelNotification();
	}
}
