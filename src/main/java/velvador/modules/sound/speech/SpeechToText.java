/*
 * Runs speech recognition when triggered and routes the recognized phrases to its outputs. The
 * constructor builds pins and creates a SpeechManager that reports results to a SpeechListener. It
 * also sends an ordered broadcast whose answer fills the language spinner list and the preference
 * text, and it requests record-audio permission. process starts listening. Each result from the
 * listener is pushed out on the string-list pin, fires TRIGGER_OUT, then fires the extra trigger
 * of the first trained item whose phrases match. init_PINs adds one output trigger per trained
 * item, and RELOAD_GUI reruns it on creation and on setting confirm.
 */
package velvador.modules.sound.speech;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.permisssion.Permissions;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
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
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.sound.R;
import velvador.modules.sound.speech.classes.SpeechTrainItem;
import velvador.modules.sound.speech.helper.SpeechListener;
import velvador.modules.sound.speech.helper.SpeechManager;

@NioPackage(OldVersionNames = "SpeechToText", name = "Module.Sound.SpeechToText", version = 1.0f, date = "2017")
@NioTools(Category = ToolsCategory.Sound,
        ToolsName = "Tools.Module.Sound.SpeechToText.Name",
        IconResource = "ic_tools_icon_sound_spech_to_text")
@Voice(Matched = "Speech To Text")
@Permissions(PermissionCategory.RECORD_AUDIO)
public class SpeechToText extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, SpeechLanguageInterface
{
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_sound_spech_to_text;
    static final int NAME = R.string.Tools_Module_Sound_SpeechToText_Name;

    static final int TRIGGER_IN = 100;
    static final int TRIGGER_OUT = 200;

    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 1)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 2)
    char trig_out;

    /**
     * Replaced by the listener's own list on every result rather than filled element by element.
     */
    @OutputPin(PackingType = PackingType.ARRAY, TAG = PortType.STRING, Label = "auto", ID = 1, CLASS = List.class, POSITION = Position.RIGHT, Location = 1)
    ArrayList<String> output = new ArrayList<>();


    /**
     * Language tag handed to SpeechManager on creation and on confirm; also returned by
     * getLanguage.
     */
    @SettingValue(key = "language")
    @UI_Spinner(Pos = 1, Title = "Setting.Module.Sound.SpeechToText.LanguageSelected.Title", ListResource = 1)
    String LanguageSelected = "en-US";

    /**
     * Stays empty until LanguageDetailsChecker receives the supported-language answer.
     */
    @UI_Spinner_ListResource(ListResource = 1)
    List<String> LanguageList = new ArrayList<>();

    @UI_TextView(Pos = 2, Title = "Setting.Module.Sound.SpeechToText.languagePreference.Title")
    String languagePreference = "";

    /**
     * Each item's Name labels its own output trigger, and its value holds the phrases matched
     * against results.
     */
    @SettingValue(key = "train-list")
    @UI_List(Pos = 3, Title = "Setting.Module.Sound.SpeechToText.list_TrainedOutputs.Title")
    List<SpeechTrainItem> list_TrainedOutputs = new ArrayList<>();

    @Override
    public String getLanguage()
    {
        return LanguageSelected;
    }


    SpeechManager mSpeechManager;
    SpeechListener mSpeechListener = new SpeechListener()
    {
        @Override
        public void onSpeech(ArrayList<String> data)
        {
            output = data;
            onSetProcessOutput();
            triggerNext(TRIGGER_OUT);

            // Only the first matching item fires its pin, because the loop breaks after the first
            // hit.
            for (SpeechTrainItem speechTrainItem : list_TrainedOutputs)
            {
                if (check_match(speechTrainItem.value, output))
                {
                    triggerNext(speechTrainItem.getPinID());
                    break;
                }
            }
        }

    };
    /**
     * Every callback here is empty, so this interceptor does nothing itself when a recognizer
     * event arrives.
     */
    RecognitionListener mRecognitionListener = new RecognitionListener()
    {
        @Override
        public void onReadyForSpeech(Bundle params)
        {

        }

        @Override
        public void onBeginningOfSpeech()
        {

        }

        @Override
        public void onRmsChanged(float rmsdB)
        {

        }

        @Override
        public void onBufferReceived(byte[] buffer)
        {

        }

        @Override
        public void onEndOfSpeech()
        {

        }

        @Override
        public void onError(int error)
        {

        }

        @Override
        public void onResults(Bundle results)
        {

        }

        @Override
        public void onPartialResults(Bundle partialResults)
        {

        }

        @Override
        public void onEvent(int eventType, Bundle params)
        {

        }
    };

    public SpeechToText(Context context, ClassItem classItem)
    {
        super(context, model, classItem);
        // Field initializers run after super, so the trained list is still empty here;
        // onModuleCreated rebuilds the pins through RELOAD_GUI.
        init_PINs();
        mSpeechManager = new SpeechManager(context, mSpeechListener);
        mSpeechManager.set_intercept_RecognitionListener(mRecognitionListener);

        Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        // LanguageDetailsChecker is the final receiver, so it reads the result extras that the
        // recognizer sets on this ordered broadcast.
        context.sendOrderedBroadcast(
                detailsIntent, null, new LanguageDetailsChecker(), null, Activity.RESULT_OK, null, null);

        RequestPermissionCore.verifyPermissions(this, new ixPermissionCallback()
        {
            public void onPermissionAccept()
            {
            }

            public void onPermissionDeny()
            {
            }
        });
    }


    @Override
    public void onModuleCreated()
    {
        super.onModuleCreated();
        if (mSpeechManager != null)
        {
            mSpeechManager.setLanguage(LanguageSelected);
        }
        RELOAD_GUI();

    }


    public class LanguageDetailsChecker extends BroadcastReceiver
    {
        List<String> supportedLanguages;


        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Passing true creates an empty bundle when none was set, so the key checks below
            // cannot hit a null bundle.
            Bundle results = getResultExtras(true);
            if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE))
            {
                languagePreference =
                        results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
            }
            if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES))
            {
                supportedLanguages =
                        results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
                // Clearing and refilling keeps the same list object that the spinner annotation
                // points at.
                LanguageList.clear();
                LanguageList.addAll(supportedLanguages);
            }
        }
    }

    @Override
    protected void process(int checkSum)
    {
        onSetProcessInput();
        Log.v("SpeechToText", "RUN_PROCESS   mSpeechManager=" + mSpeechManager);
        // Without a manager there is nothing to start, so the trigger is ignored.
        if (mSpeechManager == null)
            return;

        mSpeechManager.startListening();
    }


    @Override
    public void onPrePlay()
    {
    }


    @Override
    public void onPlay()
    {
    }

    @Override
    public void onPause()
    {
    }


    @Override
    public void onSettingActionConfirm()
    {
        // Applies the chosen language first, then rebuilds pins so they match any edits to the
        // trained list.
        mSpeechManager.setLanguage(LanguageSelected);
        RELOAD_GUI();
    }

    @Override
    public void onSettingActionCancel()
    {
    }

    @Override
    public void onSettingActionHelp()
    {
    }

    @Override
    public void onInitializeSettingUI(View content, LinearLayout dialogUI, boolean isLightTheme)
    {
        Log.v("SpeechToText", "init_GUI_Setting   "+LanguageSelected);
    }

    @Override
    public void onSetProcessInput()
    {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput()
    {

        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onStop()
    {
    }


    /**
     * Any failure while rebuilding pins is printed and swallowed, leaving the module running with
     * its previous view.
     */
    void RELOAD_GUI()
    {
        try
        {
            init_PINs();
            refreshBlockViewInBackpanel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void init_PINs()
    {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();
        LinkedBlockingQueue<Connector> connectors = getConnectors();
        // Right-side locations 1 and 2 are used by the output pin and TRIGGER_OUT, and pin IDs
        // start above TRIGGER_OUT. Example: two trained items get IDs 210 and 211 at locations 3
        // and 4.
        int LOCATION = 3;
        int PIN_ID = 210;
        for (SpeechTrainItem speechTrainItem : list_TrainedOutputs)
        {
            Connector connector = new Connector(PortType.TRIGGER, new ConnectorPosition(Position.RIGHT, LOCATION), PinDirection.Output, PIN_ID, speechTrainItem.Name);
            connectors.add(connector);
            // onSpeech passes this stored value to triggerNext, so it must be recomputed whenever
            // connectors are rebuilt.
            speechTrainItem.setPinID(connector.getConnectorUniqueID() - 1024);
            PIN_ID++;
            LOCATION++;
        }
        setConnectors(connectors);
    }

    private boolean check_match(ArrayList<String> myOutputList, ArrayList<String> resultText)
    {
        for (String y0 : myOutputList)
        {
            Log.e("check_match", "speechTrainItem.value=" + y0);
            for (String y1 : resultText)
            {
                // Matching ignores case and accepts containment in either direction. Example: the
                // trained phrase "lights on" matches the result "turn the lights on".
                if (y0.toLowerCase().contains(y1.toLowerCase()) || y1.toLowerCase().contains(y0.toLowerCase()))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
