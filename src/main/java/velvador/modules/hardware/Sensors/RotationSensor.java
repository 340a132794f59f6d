/*
 * Streams the first three components of the device's default rotation vector sensor to three
 * number outputs while a boolean enable input is true. process refreshes the inputs, then
 * registers or unregisters one shared listener based on input_enable. Each rotation vector event
 * passes through SensorChanged, which copies as many of the three components as the event carries,
 * publishes the outputs and fires the next trigger. Pause and stop always unregister, so events
 * stop whenever playback halts.
 */
package velvador.modules.hardware.Sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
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
        name = "Module.Hardware.Sensor.Rotation",
        date = "2017",
        version = 1.0F,
        OldVersionNames = {"RotationSensor"})
@NioTools(
        Category = ToolsCategory.Hardware,
        ToolsName = "Tools.Module.Hardware.Sensor.Rotation.Name",
        IconResource = "ic_tools_icon_hardware_rotation_vector")
@Voice(Matched = {"accelerometer",
                  "accelerometer sensor",
                  "accelerator"})
public class RotationSensor extends Module implements ixLifeCycle {

    // Base-class model and the resource ids that match the icon and tool name in the annotations.
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON  = R.drawable.ic_tools_icon_hardware_rotation_vector;
    static final int NAME  = R.string.Tools_Module_Hardware_Sensor_Rotation_Name;

    // Ids that bind the trigger annotations below to their ports.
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

    // When true after an input refresh, updates are registered; when false, they are removed.
    // Because it starts false, nothing is read until the input is driven.
    @InputPin(
            ID = 1,
            Label = "auto",
            POSITION = Position.LEFT,
            Location = 1,
            TAG = PortType.BOOLEAN,
            CLASS = Boolean.class,
            PackingType = PackingType.SINGLE)
    Boolean input_enable = false;



    // The three outputs receive event.values[0], [1] and [2] in order, which are the x, y and z
    // parts of the rotation vector. Each starts at 0 until the first event.
    @OutputPin(
            ID = 1,
            Label = "auto",
            POSITION = Position.RIGHT,
            Location = 1,
            TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE,
            CLASS = Number.class)
    Number mSensorX = 0;

    @OutputPin(
            ID = 2,
            Label = "auto",
            POSITION = Position.RIGHT,
            Location = 2,
            TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE,
            CLASS = Number.class)
    Number mSensorY = 0;

    @OutputPin(
            ID = 3,
            Label = "auto",
            POSITION = Position.RIGHT,
            Location = 3,
            TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE,
            CLASS = Number.class)
    Number mSensorZ = 0;

    private SensorManager mSensorManager;
    // Despite its name, this holds the default rotation vector sensor. It is null when the device
    // lacks one, and startSimulation then registers nothing.
    private Sensor mMagneticField;

    public RotationSensor(Context context, ClassItem classitem){
        super(context, model, classitem);
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    // The index is unused. The input refresh must come first because the branch depends on the
    // freshly read input_enable.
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
        if (mMagneticField != null) {
            mSensorManager.registerListener(sensorListener, mMagneticField,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    /*
     * [SIMULATION]: Stop Simulation
     */
    public void stopSimulation() {
        // Removes the listener from every sensor, so it is also fine when no registration was
        // made.
        mSensorManager.unregisterListener(sensorListener);
    }

    // Each component is guarded by the array length, so a short array leaves the missing outputs
    // at their previous values. Example: values {0.1, 0.2, 0.3, 0.93} sets X=0.1, Y=0.2 and Z=0.3;
    // the fourth entry is ignored.
    public void SensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR)
            return;
        if(event.values.length > 0)
            mSensorX = event.values[0];
        if(event.values.length > 1)
            mSensorY = event.values[1];
        if(event.values.length > 2)
            mSensorZ = event.values[2];
        onSetProcessOutput();
        triggerNext();
    }

    // The same listener instance is registered and unregistered. Accuracy changes are ignored.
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
