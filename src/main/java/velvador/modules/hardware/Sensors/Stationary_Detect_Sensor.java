/*
 * Reports the device's stationary-detect trigger sensor through a boolean output while a boolean
 * enable input is true. The constructor looks up the sensor only on Android N and later; on older
 * versions it shows an error and leaves the sensor null, which turns start and stop into no-ops.
 * process refreshes the inputs, then arms or cancels a one-shot trigger request depending on
 * input_enable. Each trigger sets mSensorX, publishes the output, fires the next trigger and arms
 * the request again, so events keep arriving until stopSimulation cancels the request on pause,
 * stop or a false enable input.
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

import com.nio.xcore.Module;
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

@NioPackage(
        name = "Module.Hardware.Sensor.StationaryDetect",
        date = "2017",
        version = 1.0F,
        OldVersionNames = {"Stationary_Detect_Sensor"})
@NioTools(
        Category = ToolsCategory.Hardware,
        ToolsName = "Tools.Module.Hardware.Sensor.StationaryDetect.Name",
        IconResource = "ic_tools_icon_hardware_stationary_detector")
@Voice(Matched = {"Stationary Detect"})
public class Stationary_Detect_Sensor extends Module implements ixLifeCycle {

    // Model for the base constructor and the resource ids that match the icon and name in the
    // annotations.
    static final 	ModuleModel 	model = ModuleModel.MODULE;
    static final 	int 			ICON  = R.drawable.ic_tools_icon_hardware_stationary_detector;
    static final 	int 			NAME  = R.string.Tools_Module_Hardware_Sensor_StationaryDetect_Name;

    // Ids that connect the trigger annotations below to their ports.
    static final int 	TRIGGER_IN  = 100;
    static final int 	TRIGGER_NEXT = 200;



    @InputTrigger(
            ID = TRIGGER_IN,
            Label = "TRIGGER_IN",
            POSITION = Position.LEFT,
            Location = 2)
    char trig_in;

    @OutputTrigger(
            ID = TRIGGER_NEXT,
            Label = "TRIGGER_OUT",
            POSITION = Position.RIGHT,
            Location = 4)
    char trig_out;

    // Decides on each process run whether the trigger request is armed or cancelled; it defaults
    // to false, so nothing is armed until the input is set.
    @InputPin(
            ID = 1,
            Label = "auto",
            POSITION = Position.LEFT,
            Location = 1,
            TAG = PortType.BOOLEAN,
            CLASS = Boolean.class,
            PackingType = PackingType.SINGLE)
    Boolean input_enable = false;



    // Starts false and becomes true only when a trigger reports a value of exactly 1.
    @OutputPin(
            ID = 1,
            Label = "auto",
            POSITION = Position.RIGHT,
            Location = 1,
            TAG = PortType.BOOLEAN,
            PackingType = PackingType.SINGLE,
            CLASS = Boolean.class)
    @HelpPin(Note = "Event is produced if the device has been stationary for at least 5 seconds" +
                    " with a maximal latency of 5 additional seconds. ie: it may take up anywhere" +
                    " from 5 to 10 seconds after the device has been at rest to trigger this event." +
                    " The only allowed value is 1 & 0.")
    Boolean mSensorX = false;


    private SensorManager mSensorManager;
    private Display mDisplay;
    private Sensor mAccelerometer;

    // TYPE_STATIONARY_DETECT exists only from API level 24 (N), so the lookup is guarded by the
    // SDK check. On older devices, error code 1 is shown and the sensor field stays null.
    public Stationary_Detect_Sensor(Context context, ClassItem classitem){
        super(context, model, classitem);
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        mDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_STATIONARY_DETECT);
        }else {
            showError(1,"Stationery detect sensor not available!");
        }
    }

    // The index is not read. Inputs are refreshed before the branch so that it tests the current
    // enable value.
    @Override
    protected void process(int index) {
        onSetProcessInput();
        if (input_enable) {
            startSimulation();
        } else {
            stopSimulation();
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

    /*
         * [SIMULATION]: Start Simulation
         */
    public void startSimulation() {
        // Without a sensor nothing is registered. The sensor is one-shot, so a trigger request is
        // made and re-armed after each event.
        if (mAccelerometer != null) {
            mSensorManager.requestTriggerSensor(triggerListener, mAccelerometer);
        }
    }

    /*
     * [SIMULATION]: Stop Simulation
     */
    public void stopSimulation() {
        // Also called when the request never happened, such as on pre-N devices.
        if (mAccelerometer != null) {
            mSensorManager.cancelTriggerSensor(triggerListener, mAccelerometer);
        }
    }

    // Example: values {1.0} sets mSensorX to true, while any other first value sets it to false.
    // An empty array keeps the old value, but the output is still published and the next trigger
    // still fired.
    TriggerEventListener triggerListener = new TriggerEventListener() {
        @Override
        public void onTrigger(TriggerEvent event) {
            if (event.values.length > 0)
                mSensorX = event.values[0] == 1;
            onSetProcessOutput();
            triggerNext();
            // The request is made with this same listener object, so a later cancelTriggerSensor
            // with triggerListener cancels the renewed request.
            if (mAccelerometer != null)
                mSensorManager.requestTriggerSensor(this, mAccelerometer);
        }
    };

    @Override
    public void onPrePlay() {
    }

    @Override
    public void onPlay() {
        // Playback start runs process once with index 0.
        process(0);
    }

    @Override
    public void onPause() {
        stopSimulation();
    }

    @Override
    public void onStop() {
        stopSimulation();
    }
}
