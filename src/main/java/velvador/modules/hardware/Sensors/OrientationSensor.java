/*
 * Reads the device's orientation sensor and publishes its first three values on three numeric
 * outputs: mSensorX, mSensorY and mSensorZ take values[0], values[1] and values[2] in that order.
 * When the enable input is true, startSimulation registers a listener at the UI rate. Each event
 * goes through SensorChanged, which writes the outputs, runs the annotation-driven output step and
 * calls triggerNext. process decides between starting and stopping, onPlay runs process, and
 * onPause and onStop stop listening.
 */
package velvador.modules.hardware.Sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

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

@Voice(Matched = "Orientation sensor")
@NioTools(
        IconResource = "ic_tools_icon_hardware_orientation_sensor",
        ToolsName = "Tools.Module.Hardware.Sensor.Orientation.Name",
        Category = ToolsCategory.Hardware)
@NioPackage(name = "Module.Hardware.Sensor.Orientation", OldVersionNames = {"OrientationSensor"},
        version = 1.0f, date = "2017")
public class OrientationSensor extends com.nio.xcore.Module implements ixLifeCycle {

    static final int TRIGGER_IN = 100, TRIGGER_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_hardware_orientation_sensor;
    static final int NAME = R.string.Tools_Module_Hardware_Sensor_Orientation_Name;

    // Hands every reading to SensorChanged and ignores accuracy changes, so those produce no
    // output or trigger.
    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            SensorChanged(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    // Defaults to false, so the module does not listen until the input turns this on. A null value
    // would throw NullPointerException when process unboxes it.
    @InputPin(POSITION = Position.LEFT, Location = 1, CLASS = Boolean.class, ID = 1, Label = "auto",
            PackingType = PackingType.SINGLE, TAG = PortType.BOOLEAN)
    Boolean input_enable = false;

    @InputTrigger(POSITION = Position.LEFT, Location = 2, ID = TRIGGER_IN,
            Label = "TRIGGER_IN")
    char trig_in;

    @OutputTrigger(POSITION = Position.RIGHT, Location = 4, ID = TRIGGER_NEXT,
            Label = "TRIGGER_OUT")
    char trig_out;

    // Each output starts as Integer 0 and becomes a Float once its value arrives. The three
    // outputs are written independently, so one can still hold 0 after another already has a
    // reading.
    @OutputPin(POSITION = Position.RIGHT, Location = 1, CLASS = Number.class, ID = 1, Label = "auto",
            PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    @HelpPin(Note = " Azimuth, angle between the magnetic north " +
            "direction and the y-axis, around the z-axis (0 to 359). " +
            "0=North, 90=East, 180=South, 270=West ")
    Number mSensorX = 0;

    @HelpPin(Note = "Pitch, rotation around x-axis (-180 to 180), with " +
            "positive values when the z-axis moves toward the y-axis. ")
    @OutputPin(POSITION = Position.RIGHT, Location = 2, CLASS = Number.class, ID = 2, Label = "auto",
            PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    Number mSensorY = 0;

    @HelpPin(Note = "Roll, rotation around the y-axis (-90 to 90) " +
            "increasing as the device moves clockwise. ")
    @OutputPin(POSITION = Position.RIGHT, Location = 3, CLASS = Number.class, ID = 3, Label = "auto",
            PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    Number mSensorZ = 0;

    private SensorManager mSensorManager;
    private Sensor mMagneticField;

    public OrientationSensor(Context context, ClassItem base) {
        super(context, model, base);

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no orientation sensor. startSimulation then registers nothing,
        // and no outputs or triggers are produced.
        mMagneticField = mSensorManager.getDefaultSensor(
                Sensor.TYPE_ORIENTATION);
    }

    @Override
    protected void process(int input) {

        // The inputs are read first so that the input_enable check below uses the current pin
        // value.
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
        if (mMagneticField != null) {
            mSensorManager.registerListener(sensorListener, mMagneticField,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopSimulation() {
        {
            // Removes the listener from every sensor it was registered for. It is called the same
            // way whether or not registration ever happened.
            mSensorManager.unregisterListener(sensorListener);
        }
    }

    public void SensorChanged(SensorEvent event) {
        float x, y, z;

        // Any event that is not of the orientation type returns here, before the outputs or
        // triggerNext are touched.
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION)
            return;
        // Each axis is written only if the array is long enough. For example, for values [90.0,
        // -10.0] of length 2, mSensorX becomes 90.0 and mSensorY becomes -10.0, mSensorZ keeps its
        // previous value, and the outputs and trigger still fire.
        if (event.values.length > 0) {
            x = event.values[0];
            mSensorX = x;
        }
        if (event.values.length > 1) {
            y = event.values[1];
            mSensorY = y;
        }
        if (event.values.length > 2) {
            z = event.values[2];
            mSensorZ = z;
        }
        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onPrePlay() {
    }

    @Override
    public void onPlay() {
        // Each play runs process again, so listening resumes here only if input_enable is true at
        // that moment.
        process(0);
    }

    @Override
    public void onPause() {
        // Pausing only unregisters the listener. The three outputs keep their last values until
        // the next event after listening restarts.
        stopSimulation();
    }

    @Override
    public void onStop() {
        stopSimulation();
    }
}
