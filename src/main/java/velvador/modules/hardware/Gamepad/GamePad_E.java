/*
 * Turns the four D-pad directions of a gamepad or joystick into four boolean output pins and four
 * output triggers. onKeyDown and onKeyUp map KEYCODE_DPAD_LEFT, RIGHT, UP and DOWN to a state
 * field, push outputs through onSetProcessOutput, then fire that direction's trigger. A press and
 * a release therefore fire the same trigger, and only the pin tells them apart. Only key events
 * count; motion events are not read. Handling waits for the Enable input pin, read in process, and
 * the device listener is registered on the main looper after construction and in onPlay, then
 * removed in onStop.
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

@Voice(Matched = "game pad")
@NioPackage(name = "Module.Hardware.GamePad.E", version = 1.0f, date = "2017")
@NioTools(ToolsName = "auto", Category = ToolsCategory.Hardware, IconResource = "ic_icon_tools_gamepad_e")
public class GamePad_E extends com.nio.xcore.Module implements ixKeyListener, ixLifeCycle, InputManagerCompat.InputDeviceListener {
    static final String TAG_LOG = GamePad_E.class.getSimpleName();
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_icon_tools_gamepad_e;
    static final int NAME = R.string.Tools_Module_Hardware_GamePad_E_Name;

    static final int TRIGGER_IN_SET_ENABLE = 100;
    /**
     * Trigger IDs run from 500 to 530 in steps of ten. Each direction's output pin ID is its
     * trigger ID plus one: Left 500/501, Right 510/511, Up 520/521, Down 530/531.
     */
    static final int TRIGGER_OUT_LEFT = 500;
    static final int TRIGGER_OUT_RIGHT = 510;
    static final int TRIGGER_OUT_TOP = 520;
    static final int TRIGGER_OUT_BOTTOM = 530;
    /**
     * Starts false, so D-pad keys are ignored until the Enable pin delivers true through
     * process().
     */
    @InputPin(ID = 1, Label = "Enable", POSITION = Position.LEFT, Location = 1, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean input_device_enable = false;
    @InputTrigger(ID = TRIGGER_IN_SET_ENABLE, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 2)
    char trig_in_start;
    /**
     * Each direction has its own pin, so two can be true at once. Example: holding Up and Left
     * leaves Dpad_Top and Dpad_Left both true.
     */
    @OutputPin(ID = 501, Label = "Left", POSITION = Position.RIGHT, Location = 1, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean Dpad_Left = false;
    @OutputPin(ID = 511, Label = "Right", POSITION = Position.RIGHT, Location = 3, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean Dpad_Right = false;
    @OutputPin(ID = 521, Label = "Up", POSITION = Position.RIGHT, Location = 5, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean Dpad_Top = false;
    @OutputPin(ID = 531, Label = "Down", POSITION = Position.RIGHT, Location = 7, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean Dpad_Bottom = false;
    /**
     * The annotation's ID and Label decide the port, not the field name. trig_out_l1 is the Up
     * trigger, trig_out_l2 Down, trig_out_r1 Left and trig_out_r2 Right. Locations pair each pin
     * with its trigger: Left 1/2, Right 3/4, Up 5/6, Down 7/8.
     */
    @OutputTrigger(ID = TRIGGER_OUT_TOP, Label = "Up", POSITION = Position.RIGHT, Location = 6)
    char trig_out_l1;
    @OutputTrigger(ID = TRIGGER_OUT_BOTTOM, Label = "Down", POSITION = Position.RIGHT, Location = 8)
    char trig_out_l2;
    @OutputTrigger(ID = TRIGGER_OUT_LEFT, Label = "Left", POSITION = Position.RIGHT, Location = 2)
    char trig_out_r1;
    @OutputTrigger(ID = TRIGGER_OUT_RIGHT, Label = "Right", POSITION = Position.RIGHT, Location = 4)
    char trig_out_r2;
    /**
     * Null until the constructor's posted runnable runs on the main thread; onPlay and onStop
     * check for that.
     */
    private InputManagerCompat mInputManager;
    private InputDevice mInputDevice;
    boolean AutoConnectToLastDevice = true;

    public GamePad_E(Context context, ClassItem item) {
        super(context, model, item);
        // Defers creating the input manager and registering the listener to the main looper, after
        // the constructor has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mInputManager = InputManagerCompat.Factory.getInputManager(getContext());
                mInputManager.registerInputDeviceListener(GamePad_E.this, null);
            }
        });


    }

    @Override
    protected void process(int key_trigger_in) {
        // Reads the input pins first so input_device_enable is current before any key arrives. The
        // enable trigger only logs.
        onSetProcessInput();

        switch (key_trigger_in) {
            case TRIGGER_IN_SET_ENABLE:
                log("TRIGGER_IN_START");
                break;
        }
    }

    @Override
    public void onPrePlay() {
    }

    @Override
    public void onPlay() {
        if (mInputManager != null) {
            // Skipped while mInputManager is still null; the posted runnable from the constructor
            // registers the listener in that case.
            mInputManager.registerInputDeviceListener(GamePad_E.this, new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        if (mInputManager != null) {
            mInputManager.unregisterInputDeviceListener(GamePad_E.this);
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

    /**
     * Returning false leaves every motion event unconsumed. D-pad state comes only from key
     * events.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {

        return false;
    }

    /**
     * Release path: clears the direction's pin and fires the same trigger as the press. Returns
     * true only for the four D-pad keys from a gamepad or joystick source while enabled, and
     * events with device id -1 are skipped.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!input_device_enable || !isGamePad(event.getSource()))
            return false;
        if (event.getDeviceId() != -1) {
            log("onKeyUp   >  keyCode : " + keyCode);
            switch (keyCode) {
                // Each case keeps the same order: set the field, push outputs, then fire the
                // trigger, so a module woken by the trigger reads the updated pin. Example:
                // releasing Left sets Dpad_Left false, then fires 500.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    Dpad_Left = false;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_LEFT);
                    return true;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    Dpad_Right = false;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_RIGHT);
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    Dpad_Top = false;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_TOP);
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    Dpad_Bottom = false;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_BOTTOM);
                    return true;
            }
        }
        return false;
    }

    /**
     * Press path: the same gating and order as onKeyUp, with the field set to true. Example:
     * pressing Down sets Dpad_Bottom true, sends outputs, then fires 530.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!input_device_enable || !isGamePad(event.getSource()))
            return false;
        if (event.getDeviceId() != -1) {
            log("onKeyDown   >  keyCode : " + keyCode);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    Dpad_Left = true;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_LEFT);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    Dpad_Right = true;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_RIGHT);

                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    Dpad_Top = true;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_TOP);

                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    Dpad_Bottom = true;
                    onSetProcessOutput();

                    triggerNext(TRIGGER_OUT_BOTTOM);
                    return true;
            }

        }
        return false;
    }

    int mDPadState = 0;

    public void setInputDevice(InputDevice inputDevice) {
        this.mInputDevice = inputDevice;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        log("onInputDeviceAdded deviceId: " + deviceId);
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        log("onInputDeviceChanged deviceId: " + deviceId);
        if (AutoConnectToLastDevice) {
            // InputDevice.getDevice returns null for an unknown id, so the stored device can
            // become null.
            setInputDevice(InputDevice.getDevice(deviceId));
        }
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // Cleared for any removed id, not only the stored device's.
        mInputDevice = null;
        log("onInputDeviceRemoved deviceId: " + deviceId);
    }


    void log(String msg) {
        Log.v(TAG_LOG, " > " + msg);
    }

    /**
     * Accepts a source holding every bit of SOURCE_GAMEPAD or every bit of SOURCE_JOYSTICK. A
     * keyboard-only source fails both, so its arrow keys never reach the D-pad outputs.
     */
    private boolean isGamePad(int eventSource) {
        return (eventSource & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD ||
                (eventSource & InputDevice.SOURCE_JOYSTICK) ==
                        InputDevice.SOURCE_JOYSTICK;
    }


}
