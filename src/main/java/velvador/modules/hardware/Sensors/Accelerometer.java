package velvador.modules.hardware.Sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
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

/**
 * Reads the device accelerometer.
 * <p>
 * All values are in SI units (m/s^2). With gravity cancellation enabled the
 * linear acceleration sensor is used, which measures the acceleration
 * applied to the device minus the force of gravity:
 * <p>
 * <b>value[0]</b>: Acceleration minus Gx on the x-axis <br>
 * <b>value[1]</b>: Acceleration minus Gy on the y-axis <br>
 * <b>value[2]</b>: Acceleration minus Gz on the z-axis <br>
 * </p>
 * where Gx, Gy and Gz are the x, y and z components of the
 * gravity vector. Without gravity cancellation the raw accelerometer is used.
 * <p>
 * X and Y are remapped according to the current display rotation.
 */

@NioPackage(name = "Module.Hardware.Sensor.Accelerometer", version = 1, date = "2017", OldVersionNames = {"Module.Hardware.Sensor.LinearAccelerometer"})
@NioTools(Category = ToolsCategory.Hardware, ToolsName = "Tools.Module.Hardware.Sensor.Accelerometer.Name", IconResource = "tools_icon_hardware_gyroscop_64")
@Voice(Matched = {"accelerometer", "accelerometer sensor", "accelerator"})
public class Accelerometer extends com.nio.xcore.Module implements ixLifeCycle {

  static final ModuleModel model = ModuleModel.MODULE;

  static final int ICON = R.drawable.tools_icon_hardware_gyroscop_64;
  static final int NAME = R.string.Tools_Module_Hardware_Sensor_Accelerometer_Name;

  final static int TRIGGER_IN = 100;
  final static int TRIGGER_NEXT = 200;

  @InputTrigger(Label = "TRIGGER_IN", ID = TRIGGER_IN, POSITION = Position.LEFT, Location = 2)
  char trig_in;
  @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_NEXT, POSITION = Position.RIGHT, Location = 4)
  char trig_out;

  @InputPin(Label = "auto", ID = 1, POSITION = Position.LEFT, Location = 1, PackingType = PackingType.SINGLE, TAG = PortType.BOOLEAN, CLASS = Boolean.class)
  Boolean input_enable = false;

  @OutputPin(Label = "auto", ID = 1, POSITION = Position.RIGHT, Location = 1, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, CLASS = Number.class)
  Number mSensorX = 0;
  @OutputPin(Label = "auto", ID = 2, POSITION = Position.RIGHT, Location = 2, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, CLASS = Number.class)
  Number mSensorY = 0;

  @OutputPin(Label = "auto", ID = 3, POSITION = Position.RIGHT, Location = 3, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, CLASS = Number.class)
  Number mSensorZ = 0;

  @SettingValue(key = "gravity-cancellation")
  @UI_Switch(Title = "Setting.Module.Hardware.Sensor.Accelerometer.Gravity_Cancellation.Title", Pos = 1)
  boolean Gravity_Cancellation = true;

  private SensorManager mSensorManager;
  private Display mDisplay;
  private Sensor mAccelerometer;

  // Looks up the sensor service and the default display once. Every later step uses these same
  // instances.
  public Accelerometer(Context context, ClassItem item) {
    super(context, model, item);
    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

    // The sensor type is chosen here from the value Gravity_Cancellation holds during construction,
    // and chosen again from its current value each time startSimulation runs.
    // getDefaultSensor returns null when the device lacks that type, and startSimulation then
    // registers nothing.
    mAccelerometer = mSensorManager.getDefaultSensor(Gravity_Cancellation ? Sensor.TYPE_LINEAR_ACCELERATION : Sensor.TYPE_ACCELEROMETER);

  }

  @Override
  protected void process(int fromTrigger) {

    onSetProcessInput();

    if (input_enable) startSimulation();
    else stopSimulation();

  }

  @Override
  public void onSetProcessInput() {
    AUTO_INPUT_FROM_ANNOTATION();
  }

  @Override
  protected void onSetProcessOutput() {
    AUTO_OUTPUT_FROM_ANNOTATION();
  }

  // With no sensor found this does nothing, so the outputs keep their last values (0 at first).
  public void startSimulation() {
    mAccelerometer = mSensorManager.getDefaultSensor(Gravity_Cancellation ? Sensor.TYPE_LINEAR_ACCELERATION : Sensor.TYPE_ACCELEROMETER);
    if (mAccelerometer != null) {
      // register for updates at the UI delay rate
      mSensorManager.registerListener(sensorListener, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }
  }

  // Removes this listener from every sensor it is registered for. It must be the same
  // sensorListener instance that was registered.
  public void stopSimulation() {
    mSensorManager.unregisterListener(sensorListener);
  }

  // A single listener instance per module, so that registering and unregistering refer to the same
  // object.
  SensorEventListener sensorListener = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent event) {
      SensorChanged(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
  };

  // Runs once per sensor event at the UI rate. It updates X, Y and Z, then pushes all outputs and
  // fires TRIGGER_OUT.
  public void SensorChanged(SensorEvent event) {

    // This type test must stay in step with the choice made in startSimulation, or every event is
    // dropped.
    if (event.sensor.getType() != (Gravity_Cancellation ? Sensor.TYPE_LINEAR_ACCELERATION : Sensor.TYPE_ACCELEROMETER)) {
      return;
    }
    // interchange x and y depending on the display rotation
    switch (mDisplay.getRotation()) {
      case Surface.ROTATION_0:
        mSensorX = event.values[0];
        mSensorY = event.values[1];
        break;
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

    // Z is copied only when the event carries a third value. Otherwise the previous Z stays.
    if (event.values.length >= 3)
      mSensorZ = event.values[2];

    //sending value to outputs
    onSetProcessOutput();
    //sending signal to outlet trigger
    triggerNext();

  }

  @Override
  public void onPlay() {
    // process ignores fromTrigger, so passing 0 behaves like a TRIGGER_IN pulse.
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

  @Override
  public void onPrePlay() {

  }
}
