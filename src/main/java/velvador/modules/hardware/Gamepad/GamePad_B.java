/*
 * Exposes the X, Y, A and B buttons of a gamepad or joystick as four Boolean output pins with one
 * trigger each, active only while the Enable input is true. A button down sets its pin true and a
 * button up sets it false. On both edges the pins are published and the button's trigger fires, so
 * each press fires the trigger twice and the pin value tells the two edges apart. Motion events
 * are never read or consumed. Device listening follows a lifecycle: registration is posted to the
 * main thread at construction, repeated in onPlay, and removed in onStop.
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
        name = "Module.Hardware.GamePad.B",
        date = "2017",
        version = 1.0f)
@NioTools(
        IconResource = "ic_icon_tools_gamepad_b",
        ToolsName = "auto",
        Category = ToolsCategory.Hardware)

@Voice(Matched = "game pad")
public class GamePad_B extends com.nio.xcore.Module implements ixKeyListener, ixLifeCycle, InputManagerCompat.InputDeviceListener {


    /**
     * Output trigger IDs. Each button pin ID below is its trigger's ID plus one, for example X
     * trigger 210 and X pin 211.
     */
    final static int
            TRIGGER_IN_SET_ENABLE = 100,

            TRIGGER_OUT_X = 210,
            TRIGGER_OUT_Y = 220,
            TRIGGER_OUT_A = 230,
            TRIGGER_OUT_B = 240;

    static final String TAG_LOG = GamePad_B.class.getSimpleName();

    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_icon_tools_gamepad_b;
    final static int NAME = R.string.Tools_Module_Hardware_GamePad_B_Name;

    //Data
    private InputManagerCompat mInputManager;
    /**
     * Set by onInputDeviceChanged and setInputDevice, and cleared on removal.
     */
    private InputDevice mInputDevice;

    /**
     * These fields are annotation carriers only. Their Locations 2, 4, 6 and 8 interleave with the
     * pin Locations 1, 3, 5 and 7.
     */
    @OutputTrigger(Location = 2, ID = TRIGGER_OUT_X, Label = "X", POSITION = Position.RIGHT)
    char trig_out_x;
    @OutputTrigger(Location = 4, ID = TRIGGER_OUT_Y, Label = "Y", POSITION = Position.RIGHT)
    char trig_out_y;
    @OutputTrigger(Location = 6, ID = TRIGGER_OUT_A, Label = "A", POSITION = Position.RIGHT)
    char trig_out_a;
    @OutputTrigger(Location = 8, ID = TRIGGER_OUT_B, Label = "B", POSITION = Position.RIGHT)
    char trig_out_b;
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

    // Button states
    @OutputPin(
            CLASS = Boolean.class,
            TAG = PortType.BOOLEAN,
            Label = "X",
            Location = 1,
            POSITION = Position.RIGHT,
            ID = 211,
            PackingType = PackingType.SINGLE)
    Boolean mX_state = false;

    /**
     * Each button pin holds the last edge seen: true after key down, false after key up, and false
     * before any press.
     */
    @OutputPin(
            CLASS = Boolean.class,
            TAG = PortType.BOOLEAN,
            Label = "Y",
            Location = 3,
            POSITION = Position.RIGHT,
            ID = 221,
            PackingType = PackingType.SINGLE)
    Boolean mY_state = false;

    @OutputPin(
            CLASS = Boolean.class,
            TAG = PortType.BOOLEAN,
            Label = "A",
            Location = 5,
            POSITION = Position.RIGHT,
            ID = 231,
            PackingType = PackingType.SINGLE)
    Boolean mA_state = false;

    @OutputPin(
            CLASS = Boolean.class,
            TAG = PortType.BOOLEAN,
            Label = "B",
            Location = 7,
            POSITION = Position.RIGHT,
            ID = 241,
            PackingType = PackingType.SINGLE)
    Boolean mB_state = false;


//Init
    public GamePad_B(Context context, ClassItem classItem) {
        super(context,model,classItem);
        // Creation and registration are posted to the main looper, so they run after the
        // constructor returns; until then mInputManager is null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mInputManager = InputManagerCompat.Factory.getInputManager(getContext());
                mInputManager.registerInputDeviceListener(GamePad_B.this, null);
            }
        });
    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {
        // Skipped while the posted setup has not yet created mInputManager.
        if (mInputManager != null) {
            mInputManager.registerInputDeviceListener(GamePad_B.this, new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        // Skipped if the posted setup has not run yet.
        if (mInputManager != null) {
            mInputManager.unregisterInputDeviceListener(GamePad_B.this);
        }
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
        // input_device_enable starts false and this class assigns it nowhere else, so buttons are
        // ignored while it is false.
        if (input_device_enable) {
            if (isGamePad(event.getSource())) {
                // Events with device id -1 fall through to return false.
                if (event.getDeviceId() != -1) {
                    log("onKeyDown   >  keyCode : " + keyCode);
                    // Each branch sets the state, publishes the pins, then fires the trigger, so
                    // the published pin already holds true when the trigger fires.
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                        mX_state = true;
                        onSetProcessOutput();
                        triggerNext(TRIGGER_OUT_X);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                        mY_state = true;
                        onSetProcessOutput();
                        triggerNext(TRIGGER_OUT_Y);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                        mA_state = true;
                        onSetProcessOutput();
                        triggerNext(TRIGGER_OUT_A);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                        mB_state = true;
                        onSetProcessOutput();
                        triggerNext(TRIGGER_OUT_B);
                        return true;
                    }
                }
            }
        }
        // Other keys, and any key while disabled, return false and are left unconsumed.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (input_device_enable)
            if (isGamePad(event.getSource())) {
                if (event.getDeviceId() != -1) {
                    log("onKeyUp   >  keyCode : " + keyCode);

                    // Releases mirror onKeyDown and fire the same trigger ID, with the pin now
                    // false.
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                        mX_state = false;
                        onSetProcessOutput();
                        triggerNext(TRIGGER_OUT_X);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                        mY_state = false;
                        onSetProcessOutput();
                        triggerNext(TRIGGER_OUT_Y);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                        mA_state = false;
                        onSetProcessOutput();
                        triggerNext(TRIGGER_OUT_A);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                        mB_state = false;
                        onSetProcessOutput();
                        triggerNext(TRIGGER_OUT_B);
                        return true;
                    }


                    // Other gamepad keys are released unconsumed.
                    return false;
                }
            }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Motion is not read; returning false leaves every motion event to other handlers.
        return false;
    }


    /**
     * Stores the device as given, null included.
     */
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
            // InputDevice.getDevice returns null for an unknown id, which clears the stored
            // device.
            final InputDevice dev = InputDevice.getDevice(deviceId);
            setInputDevice(dev);
        }

    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // Cleared whichever id is removed.
        mInputDevice = null;
        log("onInputDeviceRemoved deviceId: " + deviceId);
    }

    /**
     * Checked in onInputDeviceChanged. When false, device changes leave the stored device as it
     * is.
     */
    boolean AutoConnectToLastDevice = true;


    /////////////////////////
    //// UTILS
    /////////////////////////

    void log(String mS) {
        Log.v(TAG_LOG, " > " + mS);
    }

    private boolean isGamePad(int S) {
        // Each test needs all bits of the source constant; either a gamepad or a joystick source
        // qualifies.
        return (S & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (S & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }


}
