/*
 * Turns gamepad or joystick input into module outputs. While the Enable input is true, each motion
 * sample from a gamepad-class source is read into six axis pins (X, Y, Z, RZ, HatX, HatY), the
 * pins are published, and the direction trigger fires; presses of the left or right thumb-stick
 * button fire their own tumble triggers. The constructor posts creation of the InputManagerCompat
 * to the main thread and registers this object as its device listener, onPlay registers again on a
 * main-thread handler, and onStop unregisters. A cached InputDevice, shared by the device
 * callbacks and the motion path, supplies the axis ranges and is refilled from the event when
 * empty.
 */
package velvador.modules.hardware.Gamepad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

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
import com.nio.xcore.module.ix.ixKeyListener;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.hardware.Gamepad.helper.inputmanagercompat.InputManagerCompat;
import velvador.modules.hardware.R;

@NioPackage(
        OldVersionNames = {"Module.Hardware.GamePad"},
        name = "Module.Hardware.GamePad.A",
        date = "2017",
        version = 1.0f)
@NioTools(
        IconResource = "ic_icon_tools_gamepad_a",
        ToolsName = "auto",
        Category = ToolsCategory.Hardware)

@Voice(Matched = "game pad")
public class GamePad_A extends com.nio.xcore.Module implements ixKeyListener, ixLifeCycle, InputManagerCompat.InputDeviceListener {


    // Trigger IDs used by the annotations below. process matches only TRIGGER_IN_SET_ENABLE, and
    // the three output IDs are passed to triggerNext.
    final static int
            TRIGGER_IN_SET_ENABLE = 100,
            TRIGGER_NEXT_DIRECTION = 200,
            TRIGGER_OUT_TUMBLE_LEFT = 201,
            TRIGGER_OUT_TUMBLE_RIGHT = 202;

    static final String TAG_LOG = GamePad_A.class.getSimpleName();

    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_icon_tools_gamepad_a;
    final static int NAME = R.string.Tools_Module_Hardware_GamePad_A_Name;

    //Data
    private InputManagerCompat mInputManager;
    // Device whose motion ranges set each axis's flat zone. It is set by onInputDeviceChanged or
    // setInputDevice, cleared on removal and on stop, and filled from the current event in
    // processJoystickInput when null.
    private InputDevice mInputDevice;


    // These char fields hold no data; they only carry the trigger annotations that declare the
    // module's ports.
    @OutputTrigger(Location = 7, ID = TRIGGER_NEXT_DIRECTION, Label = "TRIGGER_OUT", POSITION = Position.RIGHT)
    char trig_out;
    @OutputTrigger(Location = 8, ID = TRIGGER_OUT_TUMBLE_LEFT, Label = "TumbleL", POSITION = Position.RIGHT)
    char trig_out_tumpble_left;
    @OutputTrigger(Location = 9, ID = TRIGGER_OUT_TUMBLE_RIGHT, Label = "TumbleR", POSITION = Position.RIGHT)
    char trig_out_tumpble_right;
    //////////////////////////////////////////// ANNOTATIONS //////////////////////////////////////////////////////

    @InputTrigger(Location = 2, ID = TRIGGER_IN_SET_ENABLE, Label = "TRIGGER_IN", POSITION = Position.LEFT)
    char trig_in_start;
    //Input

    @InputPin(
            CLASS = Boolean.class,
            TAG = PortType.BOOLEAN,
            Label = "Enable",
            Location = 1,
            POSITION = Position.LEFT,
            ID = 1,
            PackingType = PackingType.SINGLE)
    Boolean input_device_enable = false;

    // Axis outputs
    @OutputPin(
            CLASS = Number.class,
            TAG = PortType.NUMBER,
            Label = "X",
            Location = 1,
            POSITION = Position.RIGHT,
            ID = 1,
            PackingType = PackingType.SINGLE)
    Number mX = 0;

    // Like X, this pin and the pins after it get a float from getCenteredAxis on every sample. It
    // reads 0 before the first sample, when the axis has no range, or inside the flat zone.
    @OutputPin(
            CLASS = Number.class,
            TAG = PortType.NUMBER,
            Label = "Y",
            Location = 2,
            POSITION = Position.RIGHT,
            ID = 2,
            PackingType = PackingType.SINGLE)
    Number mY = 0;

    @OutputPin(
            CLASS = Number.class,
            TAG = PortType.NUMBER,
            Label = "Z",
            Location = 3,
            POSITION = Position.RIGHT,
            ID = 3,
            PackingType = PackingType.SINGLE)
    Number mZ = 0;

    @OutputPin(
            CLASS = Number.class,
            TAG = PortType.NUMBER,
            Label = "RZ",
            Location = 4,
            POSITION = Position.RIGHT,
            ID = 4,
            PackingType = PackingType.SINGLE)
    Number mRZ = 0;

    @OutputPin(
            CLASS = Number.class,
            TAG = PortType.NUMBER,
            Label = "HatX",
            Location = 5,
            POSITION = Position.RIGHT,
            ID = 5,
            PackingType = PackingType.SINGLE)
    Number mHatX = 0;

    @OutputPin(
            CLASS = Number.class,
            TAG = PortType.NUMBER,
            Label = "HatY",
            Location = 6,
            POSITION = Position.RIGHT,
            ID = 6,
            PackingType = PackingType.SINGLE)
    Number mHatY = 0;

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {
        // mInputManager is created by the runnable the constructor posts, so it can still be null
        // here; registering is skipped then.
        if (mInputManager != null) {
            mInputManager.registerInputDeviceListener(GamePad_A.this, new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        // Skipped if the posted setup has not run yet.
        if (mInputManager != null) {
            mInputManager.unregisterInputDeviceListener(GamePad_A.this);
        }
        // Removals and changes while stopped are not heard, so the next sample takes its device
        // from the event again.
        mInputDevice = null;
    }

    // When true, a changed device replaces the cached mInputDevice.
    boolean AutoConnectToLastDevice = true;

//Init
    public GamePad_A(Context context, ClassItem classItem) {
        super(context,model,classItem);

        // Creation and registration are posted to the main looper, so they run after the
        // constructor returns; until then mInputManager is null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mInputManager = InputManagerCompat.Factory.getInputManager(getContext());
                mInputManager.registerInputDeviceListener(GamePad_A.this, null);
            }
        });
        }

    @Override
    protected void process(int Trigger_Id) {
        // Annotated inputs are read before the switch, and the TRIGGER_IN_SET_ENABLE case itself
        // only logs.
        onSetProcessInput();
        switch (Trigger_Id) {
            case TRIGGER_IN_SET_ENABLE:
                log("TRIGGER_IN_START");
                break;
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
    /////////////////////////
    //// GAME LISTENER
    /////////////////////////

    int mDPadState = 0; //0 joystick


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // input_device_enable starts false and this class assigns it nowhere else, so all key and
        // motion handling stays off while it is false.
        if (input_device_enable) {
            if (isGamePad(event.getSource())) {
                // Events with device id -1 are not handled and return false.
                if (event.getDeviceId() != -1) {
                    log("onKeyDown   >  keyCode : " + keyCode);
                    // Only KEYCODE_BUTTON_THUMBL and KEYCODE_BUTTON_THUMBR fire triggers. Every other
                    // gamepad key is still consumed by the return true below.
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBL) {
                        triggerNext(TRIGGER_OUT_TUMBLE_LEFT);
                    } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR) {
                        triggerNext(TRIGGER_OUT_TUMBLE_RIGHT);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (input_device_enable)
            if (isGamePad(event.getSource())) {
                if (event.getDeviceId() != -1) {
                    log("onKeyUp   >  onKeyUp : " + keyCode);

                    // Key-up events are only logged; every path returns false, so releases are
                    // never consumed.
                    return false;
                }
            }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (input_device_enable) {
            if (isGamePad(event.getSource())) {
                Log.v("onGenericMotionEvent", "event.getSource()= " + event.getSource());
                // With mDPadState 0 the event is read as joystick axes. For example, a batch with
                // history size 3 calls processJoystickInput four times, oldest first, and fires
                // the direction trigger each time.
                if (mDPadState == 0) {
                    // Process all historical movement samples in the batch.
                    final int historySize = event.getHistorySize();

                    // Process the movements starting from the
                    // earliest historical position in the batch.
                    for (int i = 0; i < historySize; i++) {
                        // Process the event at historical position i.
                        processJoystickInput(event, i);

                    }

                    // Process the current movement sample in the batch (position -1).
                    processJoystickInput(event, -1);
                    // False leaves the motion event unconsumed even after it has been processed.
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    // A null here makes the next sample take its device from the event.
    public void setInputDevice(InputDevice inputDevice) {
        mInputDevice = inputDevice;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        log("onInputDeviceAdded deviceId: " + deviceId);
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        log("onInputDeviceChanged deviceId: " + deviceId);
        if (AutoConnectToLastDevice) {
            // InputDevice.getDevice returns null for an unknown id, which empties the cache the
            // same way removal does.
            final InputDevice dev = InputDevice.getDevice(deviceId);
            setInputDevice(dev);
        }

    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // The cache is cleared whichever id is removed, so the next sample reads the device again
        // from its event.
        mInputDevice = null;
        log("onInputDeviceRemoved deviceId: " + deviceId);
    }


    private void processJoystickInput(MotionEvent event,
                                      int historyPos) {

        // Falls back to the device that produced this event. If that is also null, the sample is
        // dropped with no output and no trigger.
        if (mInputDevice == null) {
            mInputDevice = event.getDevice();
        }
        if(mInputDevice==null)return;
        mX = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_X, historyPos);

        mY = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_Y, historyPos);

        mZ = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_Z, historyPos);

        mRZ = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_RZ, historyPos);

        mHatX = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_HAT_X, historyPos);

        mHatY = getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_HAT_Y, historyPos);
        // All six axes are set and published before TRIGGER_NEXT_DIRECTION fires, so a trigger
        // always follows a complete sample.
        onSetProcessOutput();
        triggerNext(TRIGGER_NEXT_DIRECTION);

    }

    /////////////////////////
    //// UTILS
    /////////////////////////

    private static float getCenteredAxis(MotionEvent event,
                                         InputDevice device, int axis, int historyPos) {
        // getMotionRange returns null when the device has no such axis for this source, and the
        // axis then reads 0.
        final InputDevice.MotionRange range =
                device.getMotionRange(axis, event.getSource());

        // A joystick at rest does not always report an absolute position of
        // (0,0). Use the getFlat() method to determine the range of values
        // bounding the joystick axis center.
        if (range != null) {
            final float flat = range.getFlat();
            // historyPos -1 selects the current value; 0 and up select a historical one.
            final float value =
                    historyPos < 0 ? event.getAxisValue(axis):
                            event.getHistoricalAxisValue(axis, historyPos);

            // Ignore axis values that are within the 'flat' region of the
            // joystick axis center.
            if (Math.abs(value) > flat) {
                // Example: with flat 0.1, a value of 0.05 or -0.1 gives 0, and -0.4 is returned
                // unchanged. Values past the flat edge are not rescaled.
                return value;
            }
        }
        return 0;
    }

    void log(String mS) {
        Log.v(TAG_LOG, " > " + mS);
    }

    private boolean isGamePad(int S) {
        // Each test needs all bits of the source constant, so a source that shares only some bits
        // does not match; either a gamepad or a joystick source qualifies.
        return (S & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (S & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }


}
