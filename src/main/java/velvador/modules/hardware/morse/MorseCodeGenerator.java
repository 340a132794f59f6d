/*
 * Turns a text input into a vibration pattern and plays it on the device vibrator when triggered.
 * Each trigger first pulls the text and enable pins through the annotation mapping. With enable
 * true and non-empty text, the pattern from MorseCodeConverter plays once or in a loop, depending
 * on the Infinite_Loop setting. With enable false, any running vibration is cancelled. After
 * either branch, outputs are pushed and the next module is triggered. Pausing or stopping the flow
 * also cancels the vibrator, which matters when the pattern loops.
 */
package velvador.modules.hardware.morse;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.hardware.R;
import velvador.modules.hardware.morse.helper.MorseCodeConverter;

@NioPackage(OldVersionNames =
        {"Gravity"},
        name =
                "Module.Hardware"
                        + ".Vibrate"
                        + ".Morse"
                        + ".Generator",
        version = 1.0f,
        date = "2017")
@Voice(Matched = "Morse Generator")
@NioTools(
        ToolsName = "Tools.Hardware.Vibrate.Morse.Generator.Name",
        Category = ToolsCategory.Hardware,
        IconResource = "ic_icon_tools_hardware_vibrate_morse")
public class MorseCodeGenerator extends Module implements ixLifeCycle {
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_icon_tools_hardware_vibrate_morse;
    static final int NAME = R.string.Tools_Hardware_Vibrate_Morse_Generator_Name;
    Vibrator vibrator;
    // Persisted setting shown as a switch. When true, the pattern repeats from its start until a
    // false enable input, pause or stop cancels it.
    @SettingValue(key = "infinite-loop")
    @UI_Switch(Title = "Setting.Module.Hardware.Vibrate.Morse.Generator.Infinite_Loop.Title", Pos
            = 1)
    boolean Infinite_Loop = false;
    @InputTrigger(ID = TRIGGER_IN, POSITION = Position.LEFT, Label = "TRIGGER_IN", Location = 3)
    char trig_in;
    @OutputTrigger(ID = TRIGGER_NEXT, POSITION = Position.RIGHT, Label = "TRIGGER_OUT", Location = 1)
    char trig_out;
    // Text to encode; when it is null or empty, process stops early.
    @InputPin(ID = 1,
            POSITION = Position.LEFT,
            Location = 1,
            TAG = PortType.STRING,
            PackingType = PackingType.SINGLE,
            CLASS = String.class,
            Label = "auto")
    String input_text;
    @InputPin(ID = 2,
            POSITION = Position.LEFT,
            Location = 2,
            TAG = PortType.BOOLEAN,
            PackingType = PackingType.SINGLE,
            CLASS = Boolean.class,
            Label = "auto")
    Boolean input_enable = false;

    public MorseCodeGenerator(Context context, ClassItem item) {
        super(context, model, item);

        // Looked up once here and reused by process and stopSimulation.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    }


    @Override
    protected void process(int trig_id) {
        onSetProcessInput();


        if (input_enable) {
            // Null or empty text returns before onSetProcessOutput and triggerNext, so downstream
            // modules are not triggered for that input.
            if (TextUtils.isEmpty(input_text))
                return;

            // Vibrator.vibrate reads this array as alternating off and on durations in
            // milliseconds, starting with an off delay.
            long[] pattern = MorseCodeConverter.pattern(input_text);

            try {
                // repeat index 0 loops the pattern, -1 plays it once
                vibrator.vibrate(pattern, Infinite_Loop ? 0 : -1);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else
            vibrator.cancel();
        // Reached after both the play branch and the cancel branch, so downstream modules fire
        // even when vibration was switched off.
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
    public void onPrePlay() {
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {
        stopSimulation();
    }

    @Override
    public void onStop() {
        stopSimulation();
    }

    private void stopSimulation() {

        // The null check covers a failed service lookup, and hasVibrator skips the cancel on
        // devices that report no vibration hardware.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }

    }


}
