/*
 * Turns an input trigger into a speech-recognition session and routes the recognized phrases to
 * output pins. process starts listening through SpeechManager. When results come back,
 * mSpeechListener publishes them on the string output pin, fires TRIGGER_OUT, and fires the extra
 * trigger of the first trained item whose phrases match. While listening, mRecognitionListener
 * turns loudness into bytes for the Horizon wave drawn on the front panel. The chosen language is
 * pushed to SpeechManager on creation and on settings confirm, and each time the pins are then
 * rebuilt from list_TrainedOutputs.
 */
package velvador.modules.sound.speech;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.permisssion.Permissions;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Spinner;
import com.nio.xcore.annotation.ui.UI_Spinner_ListResource;
import com.nio.xcore.annotation.ui.UI_TextView;
import com.nio.xcore.interfaces.SpeechLanguageInterface;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;
import com.nio.xcore.tools.ToolsCategory;
import com.yalantis.waves.util.Horizon;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.sound.R;
import velvador.modules.sound.speech.classes.SpeechTrainItem;
import velvador.modules.sound.speech.helper.SpeechListener;
import velvador.modules.sound.speech.helper.SpeechManager;

@Voice(Matched = "Speech To Text")

@NioPackage(version = 1, date = "2017", OldVersionNames = "SpeechToTextVisual", name = "Module.Sound.SpeechToTextVisual")
@NioTools(Category = ToolsCategory.Sound,
		IconResource = "ic_tools_icon_sound_spech_to_text",
		ToolsName = "Tools.Module.Sound.SpeechToTextVisual.Name")
@Permissions(PermissionCategory.RECORD_AUDIO)

public class SpeechToTextVisual extends Module implements SpeechLanguageInterface,
		ixLifeCycle, ixSetting, ixUI {

	static final int TRIGGER_IN = 100;
	static final int TRIGGER_OUT = 200;

	static final ModuleModel model = ModuleModel.INDICATOR;
	static final int ICON = R.drawable.ic_tools_icon_sound_spech_to_text;
	static final int NAME = R.string.Tools_Module_Sound_SpeechToTextVisual_Name;


	/**
	 * Each entry gets its own output trigger in init_PINs, and its order here sets both its pin
	 * position and which entry wins when several match.
	 */
	@UI_List(Title = "Setting.Module.Sound.SpeechToTextVisual.list_TrainedOutputs.Title",
			Pos = 3)
	@SettingValue(key = "train-list")
	List<SpeechTrainItem> list_TrainedOutputs = new ArrayList<>();

	@InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 1)
	char trig_in;

	@OutputTrigger(ID = TRIGGER_OUT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 2)
	char trig_out;

	/**
	 * Holds the latest recognition results; onSpeech replaces the list reference rather than
	 * copying into it.
	 */
	@OutputPin(ID = 1, POSITION = Position.RIGHT, TAG = PortType.STRING,
			Label = "auto", CLASS = List.class, PackingType = PackingType.ARRAY, Location = 1)
	ArrayList<String> output = new ArrayList<>();


	/**
	 * Locale tag passed to SpeechManager.setLanguage; the spinner's choices come from
	 * LanguageList, which LanguageDetailsChecker fills.
	 */
	@UI_Spinner(Pos = 1, Title = "Setting.Module.Sound.SpeechToTextVisual.LanguageSelected.Title", ListResource = 1)
	@SettingValue(key = "language")
	String LanguageSelected = "en-US";

	@UI_Spinner_ListResource(ListResource = 1)
	List<String> LanguageList = new ArrayList<>();

	/**
	 * Set by LanguageDetailsChecker from the recognizer's preferred-language extra; stays empty if
	 * the reply lacks that key.
	 */
	@UI_TextView(Pos = 2, Title = "Setting.Module.Sound.SpeechToTextVisual.languagePreference.Title")
	String languagePreference = "";

	/**
	 * Read only in onCreateFrontpanelUI, where it becomes the Horizon wave color.
	 */
	@UI_Mini_ColorPicker_Fill(
			Title = "Setting.Module.Sound.SpeechToTextVisual.back_color.Title",
			Pos = 4)
	@SettingValue(key = "bg")
	int back_color = 0xffffc107;

	SpeechListener mSpeechListener = new SpeechListener() {
		@Override
		public void onSpeech(ArrayList<String> input) {
			// Assigned before onSetProcessOutput so that the output pin publishes this result set.
			output = input;

			onSetProcessOutput();

			// TRIGGER_OUT fires for every result, whether or not a trained item matches.
			triggerNext(TRIGGER_OUT);

			// Only the first matching trained item fires; the break skips later entries even if
			// they would also match.
			for (SpeechTrainItem speechTrainItem : list_TrainedOutputs)
				if (check_match(speechTrainItem.value, output)) {
					triggerNext(speechTrainItem.getPinID());
					break;
				}
		}
	};

	SpeechManager mSpeechManager;

	Horizon mHorizon;

	public SpeechToTextVisual(Context ctx, ClassItem creator) {
		super(ctx, model, creator);

		init_PINs();

		// mRecognitionListener is handed to SpeechManager here; its level and end-of-speech
		// callbacks drive the wave display.
		mSpeechManager = new SpeechManager(ctx, mSpeechListener);
		mSpeechManager.set_intercept_RecognitionListener(mRecognitionListener);

		// Asks installed recognizers for their language details as an ordered broadcast with
		// LanguageDetailsChecker as the final receiver, so LanguageList is filled asynchronously
		// and may still be empty right after construction.
		Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
		ctx.sendOrderedBroadcast(detailsIntent, null,
				new LanguageDetailsChecker(), null, Activity.RESULT_OK, null, null);


		RequestPermissionCore.verifyPermissions(this, new ixPermissionCallback() {
			@Override
			public void onPermissionAccept() {

			}

			@Override
			public void onPermissionDeny() {
			}
		});

	}

	/**
	 * Rebuilds all connectors: first the annotated pins, then trained-item triggers on the right
	 * starting at position 3 (the annotated right pins use locations 1 and 2), with IDs counting
	 * up from 210; for example, two items get positions 3 and 4 and IDs 210 and 211.
	 */
	protected void init_PINs() {
		clearInputPins();
		AUTO_PIN_FROM_ANNOTATION();
		int pos = 3, outID = 210;

		LinkedBlockingQueue<Connector> cons = getConnectors();

		// one extra output trigger per trained phrase
		for (SpeechTrainItem trainItem : list_TrainedOutputs) {
			Connector connector = new Connector(PortType.TRIGGER,
					new ConnectorPosition(Position.RIGHT, pos),
					PinDirection.Output, outID, trainItem.Name);
			cons.add(connector);

			// The stored pin ID is the connector's unique ID minus 1024, and onSpeech passes it to
			// triggerNext; since pinID is not persisted, it only holds after this loop has run.
			trainItem.setPinID(connector.getConnectorUniqueID() - 1024);

			outID++;
			pos++;
		}

		setConnectors(cons);
	}


	@Override
	public void onModuleCreated() {
		super.onModuleCreated();
		if (mSpeechManager != null)
			mSpeechManager.setLanguage(LanguageSelected);
		RELOAD_GUI();
	}


	@Override
	protected void process(int inPin) {
		onSetProcessInput();

		Log.v("SpeechToText", "RUN_PROCESS   mSpeechManager=" + mSpeechManager);

		if (mSpeechManager == null)
			return;

		mSpeechManager.startListening();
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
	public void onCreateFrontpanelUI(ViewGroup backpanel) {
		// The GL view fills the whole panel and is the surface Horizon draws on when onRmsChanged
		// and onEndOfSpeech update it.
		GLSurfaceView view = new GLSurfaceView(context);
		backpanel.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mHorizon = new Horizon(view, back_color, 8000, 1, 8);
	}


	@Override
	public void onInitializeSettingUI(View vFrontpanel, LinearLayout llRoot, boolean isModuleCreated) {
		Log.v("SpeechToText", "init_GUI_Setting   " + LanguageSelected);
	}

	@Override
	public void onSettingActionConfirm() {
		mSpeechManager.setLanguage(LanguageSelected);


		RELOAD_GUI();
	}

	@Override
	public void onSettingActionCancel() {
	}

	@Override
	public void onSettingActionHelp() {
	}

	@Override
	public void onPlay() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPrePlay() {
	}


	@Override
	public String getLanguage() {
		return LanguageSelected;
	}

	/**
	 * Exceptions from rebuilding pins or refreshing the block view are printed and swallowed, so a
	 * failure leaves the module running with whatever connectors were last set.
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
	 * Case-insensitive substring test in both directions between any trained phrase and any
	 * result: trained "lights on" matches result "Lights on please" because the result contains
	 * it, and it also matches result "on" because the trained phrase contains that.
	 */
	private boolean check_match(ArrayList<String> speechTrainItem, ArrayList<String> output) {
		for (String ref : speechTrainItem) {
			Log.e("check_match", "speechTrainItem.value=" + ref);
			for (String o : output)
				if (ref.toLowerCase().contains(o.toLowerCase()) || o.toLowerCase().contains(ref.toLowerCase()))
					return true;
		}
		return false;
	}

	Random rnd = new Random();
	/**
	 * Reused buffer of 16 level samples sent to Horizon; each update writes the same value into
	 * every entry.
	 */
	byte[] bytes = new byte[16];

	RecognitionListener mRecognitionListener = new RecognitionListener() {
		@Override
		public void onReadyForSpeech(Bundle params) {

		}

		@Override
		public void onBeginningOfSpeech() {
		}

		@Override
		public void onRmsChanged(float rmsdB) {
			// Clamps rmsdB to 0..12 and scales it to 0..255 in float before the int cast; for
			// example, 6 gives 127.5, which truncates to 127, and any value at or below 0 gives 0.
			int b = (int) (255 * Math.min(Math.max(rmsdB, 0f), 12f) / 12);
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) b;
			mHorizon.updateView(bytes);
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
			Log.v("onBufferReceived", "bytes " + buffer.length);
		}

		@Override
		public void onEndOfSpeech() {
			// Zeroing the buffer flattens the wave once speech ends.
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = 0;
			mHorizon.updateView(bytes);
		}

		@Override
		public void onError(int error) {

		}

		@Override
		public void onResults(Bundle results) {
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	};


	public class LanguageDetailsChecker extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getResultExtras(true) yields an empty bundle instead of null when no extras came
			// back, so the containsKey checks are all the guarding needed.
			Bundle results = getResultExtras(true);
			if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
				languagePreference = results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
			}
			if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
				supportedLanguages =
						results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
				// Clearing first keeps repeated replies from duplicating entries in the spinner
				// list.
				LanguageList.clear();
				LanguageList.addAll(supportedLanguages);
			}

		}

		List<String> supportedLanguages;
	}
}
