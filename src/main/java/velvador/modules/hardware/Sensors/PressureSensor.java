/*
 * Turns the device's pressure sensor into a module output. When the enable input is true, the
 * module listens at the UI rate; each pressure reading is stored in mSensorX, pushed out through
 * the annotation-driven output step and followed by triggerNext. process takes the inputs and then
 * starts or stops listening, onPlay runs process, and onPause and onStop unregister the listener.
 * The anonymous listener only forwards readings to SensorChanged, where all handling happens.
 */
package velvador.modules.hardware.Sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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

@Voice(Matched = "Pressure Sensor")
@NioTools(
        IconResource = "ic_tools_icon_hardware_air_pressure_sensor",
        ToolsName = "Tools.Module.Hardware.Sensor.Pressure.Name",
        Category = ToolsCategory.Hardware)
@NioPackage(name = "Module.Hardware.Sensor.Pressure", OldVersionNames = {"PressureSensor"},
        version = 1.0f, date = "2018")
public class PressureSensor extends com.nio.xcore.Module implements ixLifeCycle {

    static final int TRIGGER_IN = 100, TRIGGER_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_hardware_air_pressure_sensor;
    static final int NAME = R.string.Tools_Module_Hardware_Sensor_Pressure_Name;


    // Passes readings on to SensorChanged. Accuracy changes are dropped and produce no output or
    // trigger.
    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            SensorChanged(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    // False by default, so the module does not listen until the input sets it true. A null value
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

    // Holds Integer 0 until the first reading. After that it holds a Float; for example, a reading
    // of 1013.25 hPa is boxed to Float 1013.25.
    @OutputPin(POSITION = Position.RIGHT, Location = 1, CLASS = Number.class, ID = 1, Label = "auto",
            PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    @HelpPin(Note = "Atmospheric pressure in hPa (millibar) ")
    Number mSensorX = 0;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Display mDisplay;

    public PressureSensor(Context context, ClassItem base) {
        super(context, model, base);

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Null on devices without a pressure sensor. In that case startSimulation skips
        // registration and the module never outputs or triggers.
        mAccelerometer = mSensorManager.getDefaultSensor(
                Sensor.TYPE_PRESSURE);
    }

    @Override
    protected void process(int input) {

        // The inputs are taken first so that the input_enable decision below reflects the current
        // pin value.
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
            mSensorManager.registerListener(sensorListener, mAccelerometer,
                  SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopSimulation() {
        {
            // Unregisters the listener from all sensors. It is called in the same way whether or
            // not listening ever started.
            mSensorManager.unregisterListener(sensorListener);
        }
    }

    public void SensorChanged(SensorEvent event) {
        float x;

        // Events of any other type return here, leaving the output unchanged and triggerNext
        // uncalled.
        if (event.sensor.getType() != Sensor.TYPE_PRESSURE)
            return;
        // An empty values array keeps the previous pressure in mSensorX, while the output step and
        // triggerNext still run.
        if (event.values.length > 0) {
            x = event.values[0];
            mSensorX = x;
        }
        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onPrePlay() {
    }

    @Override
    public void onPlay() {
        // Play runs process again, so listening starts or stops according to input_enable at that
        // moment.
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
