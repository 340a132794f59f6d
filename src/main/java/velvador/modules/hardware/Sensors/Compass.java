/*
 * Streams the magnetic field sensor's X, Y and Z readings to three numeric outputs while a boolean
 * enable input is true. process only reads the enable pin and registers or unregisters
 * sensorListener; it pushes no outputs itself. Each magnetic field event then reaches
 * SensorChanged, which copies the axes it has, pushes the outputs and fires the outlet trigger, so
 * downstream modules run once per sensor update at the UI delay rate. The play, pause and stop
 * lifecycle calls reuse the same start and stop paths.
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

/**
 * a device's physical position in the world's magnetic field.
 * All values are in micro-Tesla (uT) and measure the ambient magnetic
 * field in the X, Y and Z axis.
 */

@NioPackage(name = "Module.Hardware.Sensor.Compass", version = 1, date = "2017" , OldVersionNames = {"Compass"})
@NioTools(Category = ToolsCategory.Hardware, ToolsName = "Tools.Module.Hardware.Sensor.Compass.Name", IconResource = "ic_tools_icon_hardware_compass")
@Voice(Matched = {"accelerometer", "accelerometer sensor", "accelerator"})
public class Compass extends com.nio.xcore.Module implements ixLifeCycle {

  static final ModuleModel model = ModuleModel.MODULE;

  static final int ICON = R.drawable.ic_tools_icon_hardware_compass;
  static final int NAME = R.string.Tools_Module_Hardware_Sensor_Compass_Name;

  final static int TRIGGER_IN = 100;
  final static int TRIGGER_NEXT = 200;

  @InputTrigger(Label = "TRIGGER_IN", ID = TRIGGER_IN, POSITION = Position.LEFT, Location = 2)
  char trig_in;
  @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_NEXT, POSITION = Position.RIGHT, Location = 4)
  char trig_out;


  // Set from the input pin by AUTO_INPUT_FROM_ANNOTATION before each start or stop choice.
  @InputPin(Label = "auto", ID = 1, POSITION = Position.LEFT, Location = 1, PackingType = PackingType.SINGLE, TAG = PortType.BOOLEAN, CLASS = Boolean.class)
  Boolean input_enable = false;

  // The three axis outputs start at 0 and keep their last values between events and after the
  // listener is removed.
  @OutputPin(Label = "auto", ID = 1, POSITION = Position.RIGHT, Location = 1, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, CLASS = Number.class)
  Number mSensorX = 0;
  @OutputPin(Label = "auto", ID = 2, POSITION = Position.RIGHT, Location = 2, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, CLASS = Number.class)
  Number mSensorY = 0;

  @OutputPin(Label = "auto", ID = 3, POSITION = Position.RIGHT, Location = 3, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, CLASS = Number.class)
  Number mSensorZ = 0;

  private SensorManager mSensorManager;

  // Null when the device has no magnetic field sensor; startSimulation then registers nothing and
  // the outputs never change.
  private Sensor mMagneticField;

  public Compass(Context context, ClassItem item) {
    super(context, model, item);
    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
  }

  @Override
  protected void process(int fromTrigger) {

    onSetProcessInput();

    // No output or trigger comes from this call; they come only from sensor events.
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

  public void startSimulation() {
    if (mMagneticField != null) {
      // register for updates at the UI delay rate
      mSensorManager.registerListener(sensorListener, mMagneticField, SensorManager.SENSOR_DELAY_UI);
    }
  }

  public void stopSimulation() {
    // Removes sensorListener from every sensor it is registered for, so SensorChanged stops
    // receiving events.
    mSensorManager.unregisterListener(sensorListener);
  }

  SensorEventListener sensorListener = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent event) {
      SensorChanged(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
  };

  public void SensorChanged(SensorEvent event) {

    // Events of other sensor types return early without pushing outputs or firing the trigger.
    if (event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) {
      return;
    }
    // Each axis is copied only if the array is long enough; a two-value event sets X and Y and
    // leaves Z at its previous value, 0 before any full event.
    if (event.values.length > 0)
      mSensorX = event.values[0];
    if (event.values.length > 1)
      mSensorY = event.values[1];
    if (event.values.length > 2)
      mSensorZ = event.values[2];

    //sending value to outputs
    onSetProcessOutput();
    //sending signal to outlet trigger
    triggerNext();

  }

  @Override
  public void onPlay() {
    // Starting playback runs the same path as an input trigger.
    process(0);
  }

  @Override
  public void onPause() {
    // Pause and stop both unregister; only a later onPlay or process call registers again.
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
