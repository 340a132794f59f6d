/*
 * Streams linear acceleration readings into a flow graph while an enable input is true. A trigger,
 * or the start of play, reads the enable pin and then either registers sensorListener with the
 * sensor manager or unregisters it; pause and stop also unregister it. Each sensor event goes
 * through SensorChanged. That method rotates the X and Y readings into screen coordinates using
 * the current display rotation, copies Z, writes all three to the output pins and triggers the
 * next module. So outputs are produced once per trigger and again for every sensor event while
 * listening.
 */
package velvador.modules.hardware.morse;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.nio.xcore.Module;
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

import velvador.modules.hardware.R;

public class MorseDetector extends Module implements ixLifeCycle {
    static final String NAME = "Vibrate/Morse detector";
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_hardware_gyroscop_64;
    private SensorManager mSensorManager;
    private Display mDisplay;
    private Sensor mAccelerometer;
    /**
     * The listener is kept in a field so the same instance can be unregistered later; accuracy
     * changes are ignored.
     */
    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            SensorChanged(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    @InputTrigger(ID = TRIGGER_IN, POSITION = Position.LEFT, Label = "Trigin", Location = 2)
    char trig_in;
    @OutputTrigger(ID = TRIGGER_NEXT, POSITION = Position.RIGHT, Label = "Trigout", Location = 4)
    char trig_out;
    @InputPin(ID = 1,
            POSITION = Position.LEFT,
            Location = 1,
            TAG = PortType.BOOLEAN,
            PackingType = PackingType.SINGLE,
            CLASS = Boolean.class,
            Label = "Enable")
    Boolean input_enable = false;
    /**
     * X reading after screen rotation is applied, a float boxed into Number. It stays 0 until the
     * first event arrives.
     */
    @OutputPin(ID = 1,
            POSITION = Position.RIGHT,
            Location = 1,
            TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE,
            CLASS = Number.class,
            Label = "X")
    Number mSensorX = 0;
    @OutputPin(ID = 2,
            POSITION = Position.RIGHT,
            Location = 2,
            TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE,
            CLASS = Number.class,
            Label = "Y")
    Number mSensorY = 0;
    /**
     * Z is copied unchanged, because display rotation turns the screen about this axis.
     */
    @OutputPin(ID = 3,
            POSITION = Position.RIGHT,
            Location = 3,
            TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE,
            CLASS = Number.class,
            Label = "Z")
    Number mSensorZ = 0;

    public MorseDetector(Context context, ClassItem item) {
        super(context, model, item);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE);
        // Kept so the rotation can be read on every event, which picks up orientation changes
        // while listening.
        mDisplay = windowManager.getDefaultDisplay();

        // getDefaultSensor returns null when the device has no linear acceleration sensor, and
        // startSimulation then registers nothing.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);


    }


    @Override
    protected void process(int trig_id) {

        onSetProcessInput();


        // Enable true starts listening and false stops it. In both cases, outputs are pushed and
        // the next module fires for this trigger.
        if (input_enable)
            startSimulation();
        else
            stopSimulation();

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


    public void startSimulation() {

        if (mAccelerometer != null) {
            // SENSOR_DELAY_UI asks for events at a rate suited to user interface updates.
            mSensorManager.registerListener(sensorListener,
                    mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopSimulation() {
        mSensorManager.unregisterListener(sensorListener);

    }

    public void SensorChanged(SensorEvent event) {

        // Many sensors return 3 values, one for each axis.

        switch (event.sensor.getType()) {

            case Sensor.TYPE_LINEAR_ACCELERATION:

                // map the device axes to the current screen orientation
                switch (mDisplay.getRotation()) {
                    case Surface.ROTATION_0:
                        mSensorX = event.values[0];
                        mSensorY = event.values[1];
                        break;
                    // Worked example: with the screen turned 90 degrees and values (2, 5, 1), X
                    // becomes -5 and Y becomes 2.
                    case Surface.ROTATION_90:
                        mSensorX = -event.values[1];
                        mSensorY = event.values[0];
                        break;
                    case Surface.ROTATION_180:
                        mSensorX = -event.values[0];
                        mSensorY = -event.values[1];
                        break;
                    case Surface.ROTATION_270:
                        mSensorX = event.values[1];
                        mSensorY = -event.values[0];
                        break;
                }

                // If an event carries fewer than three values, Z keeps its previous value.
                if (event.values.length >= 3) {
                    mSensorZ = event.values[2];
                }


                break;

            // Events from any other sensor type return without publishing outputs or triggering.
            default:
                return;

        }

        // Each accepted event pushes X, Y and Z and fires the next module, so downstream work runs
        // at the sensor delivery rate.
        onSetProcessOutput();
        triggerNext();

    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {
        // Trigger ID 0 is passed, and process ignores it. It just applies the current enable
        // input, so listening starts with play when enable is already true.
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
