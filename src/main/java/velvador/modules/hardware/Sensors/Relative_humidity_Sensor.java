/*
 * Publishes the device's default relative humidity sensor reading through a number output, gated
 * by a boolean enable input. Each run of process refreshes the inputs, then registers or
 * unregisters the shared listener depending on input_enable. Every humidity event is filtered by
 * type in SensorChanged, copied into mSensorX, pushed to the outputs and followed by the next
 * trigger. Pause and stop always unregister, so no updates arrive after the module leaves play.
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
        name = "Module.Hardware.Sensor.Humidity",
        date = "2017",
        version = 1.0F,
        OldVersionNames = {"Relative_humidity_Sensor"})
@NioTools(
        Category = ToolsCategory.Hardware,
        ToolsName = "Tools.Module.Hardware.Sensor.Humidity.Name",
        IconResource = "ic_tools_icon_hardware_humidity_sensorr")
@Voice(Matched = {"Humidity Sensor"})
public class Relative_humidity_Sensor extends Module implements ixLifeCycle {

    // Model handed to the base constructor, plus the drawable and string ids that correspond to
    // the icon and tool name in the annotations.
    static final 	ModuleModel 	model = ModuleModel.MODULE;
    static final 	int 			ICON  = R.drawable.ic_tools_icon_hardware_humidity_sensorr;
    static final 	int 			NAME  = R.string.Tools_Module_Hardware_Sensor_Humidity_Name;

    // Ids linking the trigger annotations below to their ports.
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

    // Enable flag. true registers for humidity updates and false unregisters; the default of false
    // keeps the module silent until the input is set.
    @InputPin(
            ID = 1,
            Label = "auto",
            POSITION = Position.LEFT,
            Location = 1,
            TAG = PortType.BOOLEAN,
            CLASS = Boolean.class,
            PackingType = PackingType.SINGLE)
    Boolean input_enable = false;



    // Holds the last humidity value in percent and starts at 0 until an event arrives.
    @OutputPin(
            ID = 1,
            Label = "auto",
            POSITION = Position.RIGHT,
            Location = 1,
            TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE,
            CLASS = Number.class)
    @HelpPin(Note = "Relative ambient air humidity in percent")
    Number mSensorX = 0;


    private SensorManager mSensorManager;
    private Display mDisplay;
    // Null on devices without a humidity sensor, which turns startSimulation into a no-op.
    private Sensor mAccelerometer;

    public Relative_humidity_Sensor(Context context, ClassItem classitem){
        super(context, model, classitem);
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        mDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
    }

    // The index is ignored. Inputs are read before the branch so that input_enable holds the value
    // delivered this run.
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
        // Unregisters the listener from all sensors, so it can be called repeatedly or before any
        // registration.
        mSensorManager.unregisterListener(sensorListener);
    }

    // Events of any other sensor type are dropped without output. Example: values {47.5} sets
    // mSensorX to 47.5, publishes it and triggers the next module. If values is empty, the old
    // reading is published again.
    public void SensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_RELATIVE_HUMIDITY)
            return;
        if(event.values.length > 0)
            mSensorX = event.values[0];
        onSetProcessOutput();
        triggerNext();
    }

    // A single listener object, so unregisterListener removes exactly what registerListener added.
    // Accuracy callbacks do nothing.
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
        // Starting playback runs process once with index 0.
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
