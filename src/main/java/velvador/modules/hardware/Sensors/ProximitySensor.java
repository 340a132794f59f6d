/*
 * Exposes the device's default proximity sensor as a module with a boolean enable input, a number
 * output and a trigger pair. On play, process refreshes the inputs and then either registers the
 * shared sensorListener or unregisters it, depending on input_enable. While it is registered, each
 * event goes through SensorChanged, which copies the first reading into mSensorX, publishes the
 * outputs and fires the next trigger. Pause and stop always unregister, so readings flow only
 * between play and pause or stop, and only while the enable input is true.
 */
package velvador.modules.hardware.Sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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
        name = "Module.Hardware.Sensor.Proximity",
        date = "2017",
        version = 1.0F,
        OldVersionNames = {"ProximitySensor"})
@NioTools(
        Category = ToolsCategory.Hardware,
        ToolsName = "Tools.Module.Hardware.Sensor.Proximity.Name",
        IconResource = "ic_tools_icon_hardware_proximity_sensorr")
@Voice(Matched = {"Proximity Sensor"})
public class ProximitySensor extends Module implements ixLifeCycle {

    // Model passed to the base constructor. ICON and NAME are the resource ids that match the icon
    // and name given in the class annotations.
    static final 	ModuleModel 	model = ModuleModel.MODULE;
    static final 	int 			ICON  = R.drawable.ic_tools_icon_hardware_proximity_sensorr;
    static final 	int 			NAME  = R.string.Tools_Module_Hardware_Sensor_Proximity_Name;

    // Port ids for the trigger pair; the trigger annotations below refer to them by these values.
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

    // Read after every input refresh: true starts sensor updates and false stops them. It defaults
    // to false, so with no input the module stays idle.
    @InputPin(
            ID = 1,
            Label = "auto",
            POSITION = Position.LEFT,
            Location = 1,
            TAG = PortType.BOOLEAN,
            CLASS = Boolean.class,
            PackingType = PackingType.SINGLE)
    Boolean input_enable = false;



    // Holds the last distance seen and stays 0 until the first event arrives; the float from
    // event.values[0] is boxed into this Number.
    @OutputPin(
            ID = 1,
            Label = "auto",
            POSITION = Position.RIGHT,
            Location = 1,
            TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE,
            CLASS = Number.class)
    @HelpPin(Note = "Proximity sensor distance measured in centimeters. Some proximity sensors only support a binary near or far measurement." +
                    " In this case, the sensor should report its maximum range value in the far state and a lesser value in the near state. ")
    Number mSensorX = 0;


    private SensorManager mSensorManager;
    private Display mDisplay;
    // Null when the device has no proximity sensor, because getDefaultSensor returns null in that
    // case; startSimulation checks for this.
    private Sensor mAccelerometer;

    public ProximitySensor(Context context, ClassItem classitem){
        super(context, model, classitem);
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        mDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    // The index argument is not read. Inputs are refreshed first so that the enable check sees the
    // current pin value, and a repeated call with the same flag simply runs start or stop again.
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
        if (mAccelerometer != null) {
            mSensorManager.registerListener(sensorListener, mAccelerometer,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    /*
     * [SIMULATION]: Stop Simulation
     */
    public void stopSimulation() {
        // Removes this listener from every sensor it was registered for, so the call also works
        // when nothing was registered.
        mSensorManager.unregisterListener(sensorListener);
    }

    // Example: an event with values {3.0} sets mSensorX to 3.0, pushes the outputs and fires the
    // next trigger. An empty values array keeps the previous reading but still publishes and
    // triggers.
    public void SensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_PROXIMITY)
            return;
        if(event.values.length > 0)
            mSensorX = event.values[0];
        onSetProcessOutput();
        triggerNext();
    }

    // One listener instance is used throughout, so the object passed to registerListener is the
    // same one that is later unregistered. Accuracy changes are ignored.
    SensorEventListener sensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            SensorChanged(event);
        }
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onPrePlay() {
    }

    @Override
    public void onPlay() {
        // Play enters process with index 0.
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
