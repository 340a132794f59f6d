/*
 * Turns the device's ambient temperature sensor into a module with one boolean enable input and
 * one numeric output. Each process run reads the enable pin, registers or unregisters
 * sensorListener, then pushes the current OutputTemperature and fires the outlet trigger. While
 * the listener is registered, each matching sensor event goes through SensorChanged, which copies
 * the reading, pushes outputs and fires the trigger again. The play, pause and stop lifecycle
 * calls drive the same start and stop paths.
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

/**
 * The ambient room temperature, in degree Celsius (°C).
 *
 * SENSOR_DELAY_FASTEST 0
 * SENSOR_DELAY_GAME 1
 * SENSOR_DELAY_UI 2
 * SENSOR_DELAY_NORMAL 3
 */

@NioPackage(name = "Module.Hardware.Sensor.AmbientTemperature", version = 1, date = "2017" , OldVersionNames = {"Ambient_Temperature_Sensor"})
@NioTools(Category = ToolsCategory.Hardware, ToolsName = "Tools.Module.Hardware.Sensor.AmbientTemperature.Name", IconResource = "ic_tools_icon_hardware_temperature_sensor")
@Voice(Matched = {"Humidity Sensor"})
public class Ambient_Temperature_Sensor extends com.nio.xcore.Module implements  ixLifeCycle {

  static final ModuleModel model = ModuleModel.MODULE;

  static final int ICON = R.drawable.ic_tools_icon_hardware_temperature_sensor;
  static final int NAME = R.string.Tools_Module_Hardware_Sensor_AmbientTemperature_Name;

  final static int TRIGGER_IN = 100;
  final static int TRIGGER_NEXT = 200;

  @InputTrigger(Label = "TRIGGER_IN", ID = TRIGGER_IN, POSITION = Position.LEFT, Location = 2)
  char trig_in;
  @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_NEXT, POSITION = Position.RIGHT, Location = 4)
  char trig_out;


  // Filled from the input pin by AUTO_INPUT_FROM_ANNOTATION; true registers the listener and false
  // unregisters it on the next process call.
  @InputPin(Label = "auto", ID = 1, POSITION = Position.LEFT, Location = 1, PackingType = PackingType.SINGLE, TAG = PortType.BOOLEAN, CLASS = Boolean.class)
  Boolean input_enable = false;

  // Stays 0 until the first event arrives and keeps its last value after the listener is removed.
  @HelpPin(Note = "ambient (room) temperature in degree Celsius.")
  @OutputPin(Label = "auto", ID = 1, POSITION = Position.RIGHT, Location = 1, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, CLASS = Number.class)
  Number OutputTemperature = 0;

  private SensorManager mSensorManager;
  private Display mDisplay;
  // Holds the TYPE_AMBIENT_TEMPERATURE sensor found in the constructor, or null on a device
  // without one, in which case startSimulation registers nothing.
  private Sensor mAccelerometer;

  public Ambient_Temperature_Sensor(Context context, ClassItem item) {
    super(context, model, item);
    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

    mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

  }

  @Override
  protected void process(int fromTrigger) {

    // Inputs are read first so input_enable reflects the pin before the start or stop choice.
    onSetProcessInput();

    if (input_enable) startSimulation();
    else stopSimulation();

    // Outputs are pushed and the trigger fired on every process call, even when disabled or before
    // any reading, so the first run sends 0.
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
      // register for updates at the UI delay rate
      mSensorManager.registerListener(sensorListener, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }
  }

  public void stopSimulation() {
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

    // Events of any other type change nothing and fire no trigger.
    if (event.sensor.getType() != Sensor.TYPE_AMBIENT_TEMPERATURE) {
      return;
    }
    // The length check guards against an empty values array; an event with values {21.5} sets the
    // output to 21.5.
    if (event.values.length > 0)
      OutputTemperature = event.values[0];

    //sending value to outputs
    onSetProcessOutput();
    //sending signal to outlet trigger
    triggerNext();

  }

  @Override
  public void onPlay() {
     // The module starts listening here only if the enable pin already reads true.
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
