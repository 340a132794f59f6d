/*
 * Exposes the device's motion detect sensor as a boolean module output. When the enable input is
 * true, startSimulation asks for a one-shot trigger on that sensor. Each trigger sets mSensorX,
 * runs the annotation-driven output step and triggerNext, and then re-arms itself. process,
 * onPlay, onPause and onStop decide when the request is made or cancelled. On Android versions
 * below N no sensor is looked up at all, and the module stays inactive.
 */
package velvador.modules.hardware.Sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.hardware.R;

@Voice(Matched = "Stationary Detect")
@NioTools(
        IconResource = "ic_tools_icon_hardware_motion_detector",
        ToolsName = "Tools.Module.Hardware.Sensor.MotionDetect.Name",
        Category = ToolsCategory.Hardware)
@NioPackage(name = "Module.Hardware.Sensor.MotionDetect", OldVersionNames = {"Motion_Detect_Sensor"},
        version = 1.0f, date = "2017")
public class Motion_Detect_Sensor extends com.nio.xcore.Module implements ixLifeCycle {

    static final int TRIGGER_IN = 100, TRIGGER_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_hardware_motion_detector;
    static final int NAME = R.string.Tools_Module_Hardware_Sensor_MotionDetect_Name;

    // The motion detect sensor is one-shot, so it is requested as a trigger sensor and re-armed
    // after each event. stopSimulation cancels it.
    TriggerEventListener triggerListener = new TriggerEventListener() {
        @Override
        public void onTrigger(TriggerEvent event) {
            // An empty values array keeps the previous result, but the outputs and the trigger still
            // fire. Only exactly 1.0 maps to true. Any other value, including 0.0, gives false.
            if (event.values.length > 0) {
                mSensorX = (event.values[0] == 1.0f);
            }
            onSetProcessOutput();
            triggerNext();
            if (mAccelerometer != null) {
                // Here this is the listener itself, so the re-armed request uses the same object
                // that stopSimulation passes to cancelTriggerSensor.
                mSensorManager.requestTriggerSensor(this, mAccelerometer);
            }
        }
    };

    // Starts false, so no trigger is requested until the input sets it true. A null value would
    // throw NullPointerException when process unboxes it in its if test.
    @InputPin(POSITION = Position.LEFT, Location = 1, CLASS = Boolean.class, ID = 1, Label = "auto",
            PackingType = PackingType.SINGLE, TAG = PortType.BOOLEAN)
    Boolean input_enable = false;

    @InputTrigger(POSITION = Position.LEFT, Location = 2, ID = TRIGGER_IN,
            Label = "TRIGGER_IN")
    char trig_in;

    @OutputTrigger(POSITION = Position.RIGHT, Location = 4, ID = TRIGGER_NEXT,
            Label = "TRIGGER_OUT")
    char trig_out;

    // Stays false until the first trigger event. After that it keeps the last result, because
    // nothing in this module resets it between events.
    @OutputPin(POSITION = Position.RIGHT, Location = 1, CLASS = Boolean.class, ID = 1, Label = "auto",
            PackingType = PackingType.SINGLE, TAG = PortType.BOOLEAN)
    @HelpPin(Note = "Event is produced if the device has been in motion for at " +
            "least 5 seconds with a maximal latency " +
            "of 5 additional seconds. ie: it may take " +
            "up anywhere from 5 to 10 seconds after the device has been " +
            "at rest to trigger this event. The only allowed value is 1.0. ")
    Boolean mSensorX = false;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Display mDisplay;

    public Motion_Detect_Sensor(Context context, ClassItem base) {
        super(context, model, base);

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // TYPE_MOTION_DETECT exists only from API level 24 (Android N). On older versions
        // mAccelerometer stays null and showError reports the problem. startSimulation and
        // stopSimulation then do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mAccelerometer = mSensorManager.getDefaultSensor(
                    Sensor.TYPE_MOTION_DETECT);
        } else {
            showError(1, "Motion detect sensor not available!");
        }
    }

    @Override
    protected void process(int input) {

        // The inputs are read before the test so that input_enable holds the current pin value
        // when it chooses between arming and cancelling.
        onSetProcessInput();

        if (input_enable) {
            startSimulation();
        } else {
            stopSimulation();
        }
    }

    @SuppressWarnings("all")
    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    public void startSimulation() {
        if (mAccelerometer != null) {
            // A trigger request fires at most once. Repeated events come from the listener
            // re-requesting after each event, not from further calls to this method.
            mSensorManager.requestTriggerSensor(triggerListener, mAccelerometer);
        }
    }

    public void stopSimulation() {
        {
            if (mAccelerometer != null) {
                // Uses the same listener and sensor as the request. This cancels the pending
                // request, whether it came from startSimulation or from the re-arm in onTrigger.
                mSensorManager.cancelTriggerSensor(triggerListener, mAccelerometer);
            }
        }
    }

    @Override
    public void onPrePlay() {
    }

    @Override
    public void onPlay() {
        // Each play runs process, which checks input_enable again and either arms or cancels the
        // trigger request.
        process(0);
    }

    @Override
    public void onPause() {
        // Pausing cancels the pending request. mSensorX keeps its last result until a later
        // trigger event after re-arming.
        stopSimulation();
    }

    @Override
    public void onStop() {
        stopSimulation();
    }
}
