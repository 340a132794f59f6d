/*
 * Vibrates the device for a duration taken from a number input each time the input trigger fires.
 * process pulls the pin values through the annotation mapping, converts the duration to whole
 * milliseconds and starts a single vibration. Pause and stop cancel any vibration still running.
 * process pushes no outputs and calls no triggerNext.
 */
package velvador.modules.hardware.morse;

import android.content.Context;
import android.os.Vibrator;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.hardware.R;

@NioPackage(name = "Module.Hardware.Vibrate.Time",
        version = 1.0f,
        date = "2018")
@Voice(Matched = "Morse Generator")
@NioTools(
        ToolsName = "Tools.Hardware.Vibrate.Time.Name",
        Category = ToolsCategory.Hardware,
        IconResource = "ic_vibration_black_24dp")

public class VibratorByTime extends Module implements ixLifeCycle {
    static final int TRIGGER_IN = 100;

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_vibration_black_24dp;
    static final int NAME = R.string.Tools_Module_Hardware_Vibrate_Time_Name;

    Vibrator vibrator;

    @InputTrigger(ID = TRIGGER_IN,
            POSITION = Position.LEFT,
            Label = "TRIGGER_IN",
            Location = 2)
    char trig_in;

    /**
     * Duration in milliseconds; it is 0 until a value arrives on the pin.
     */
    @InputPin(ID = 1, POSITION = Position.LEFT, Location = 1,
            TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE, CLASS = Number.class, Label = "Duration")
    Number input_duration = 0;

    public VibratorByTime(Context context, ClassItem item) {
        super(context, model, item);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    }


    @Override
    protected void process(int trig_id) {
        onSetProcessInput();

        try {
            // longValue truncates a fractional input, so 250.7 becomes a 250 ms vibration.
            // Exceptions from the vibrator are printed and otherwise ignored.
            vibrator.vibrate(input_duration.longValue());
        } catch (Exception e) {
            e.printStackTrace();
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

        // Cancels only when the vibrator service was found and it reports vibration hardware.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }

    }
}
