/*
 * Turns the L1, L2, R1 and R2 shoulder buttons of a gamepad or joystick into four boolean output
 * pins and four output triggers of a flow module. Key events arrive through onKeyDown and onKeyUp.
 * Each handled button writes its state field, pushes outputs through onSetProcessOutput, then
 * fires its trigger, so a press and a release fire the same trigger and only the pin tells them
 * apart. No button is handled until the Enable input pin, read in process, is true. An
 * input-device listener is registered on the main looper after construction and again in onPlay,
 * and removed in onStop; the device callbacks only log or record the device.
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
@NioPackage(name = "Module.Hardware.GamePad.C", version = 1.0f, date = "2017")
@NioTools(ToolsName = "auto", Category = ToolsCategory.Hardware, IconResource = "ic_icon_tools_gamepad_c")
public class GamePad_C extends com.nio.xcore.Module implements ixKeyListener, ixLifeCycle, InputManagerCompat.InputDeviceListener {
    static final String TAG_LOG = GamePad_C.class.getSimpleName();
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_icon_tools_gamepad_c;
    static final int NAME = R.string.Tools_Module_Hardware_GamePad_C_Name;

    static final int TRIGGER_IN_SET_ENABLE = 100;
    /**
     * Each output pin ID is its trigger ID plus one: R1 300/301, R2 310/311, L1 320/321, L2
     * 330/331. Locations interleave pin and trigger for each button, from R1 at 1 and 2 down to L2
     * at 7 and 8.
     */
    static final int TRIGGER_OUT_L1 = 320;
    static final int TRIGGER_OUT_L2 = 330;
    static final int TRIGGER_OUT_R1 = 300;
    static final int TRIGGER_OUT_R2 = 310;
    /**
     * Gates all key handling. It starts false, so buttons are ignored until this pin is fed true
     * and process() reads it in.
     */
    @InputPin(ID = 1, Label = "Enable", POSITION = Position.LEFT, Location = 1, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean input_device_enable = false;
    @InputTrigger(ID = TRIGGER_IN_SET_ENABLE, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 2)
    char trig_in_start;
    @OutputPin(ID = 301, Label = "R1", POSITION = Position.RIGHT, Location = 1, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean R1_state = false;
    @OutputPin(ID = 311, Label = "R2", POSITION = Position.RIGHT, Location = 3, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean R2_state = false;
    @OutputPin(ID = 321, Label = "L1", POSITION = Position.RIGHT, Location = 5, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean L1_state = false;
    @OutputPin(ID = 331, Label = "L2", POSITION = Position.RIGHT, Location = 7, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean L2_state = false;
    @OutputTrigger(ID = TRIGGER_OUT_L1, Label = "L1", POSITION = Position.RIGHT, Location = 6)
    char trig_out_l1;
    @OutputTrigger(ID = TRIGGER_OUT_L2, Label = "L2", POSITION = Position.RIGHT, Location = 8)
    char trig_out_l2;
    @OutputTrigger(ID = TRIGGER_OUT_R1, Label = "R1", POSITION = Position.RIGHT, Location = 2)
    char trig_out_r1;
    @OutputTrigger(ID = TRIGGER_OUT_R2, Label = "R2", POSITION = Position.RIGHT, Location = 4)
    char trig_out_r2;
    /**
     * Stays null until the runnable posted by the constructor runs on the main thread, which is
     * why onPlay and onStop check it first.
     */
    private InputManagerCompat mInputManager;
    private InputDevice mInputDevice;
    /**
     * While true, onInputDeviceChanged stores the changed device in mInputDevice. Nothing in this
     * class sets it to false.
     */
    boolean AutoConnectToLastDevice = true;

    public GamePad_C(Context context, ClassItem item) {
        super(context, model, item);
        // Posting defers creation of the input manager and the listener registration to the main
        // looper. They happen after the constructor returns, on the main thread, whatever thread
        // built the module.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mInputManager = InputManagerCompat.Factory.getInputManager(getContext());
                mInputManager.registerInputDeviceListener(GamePad_C.this, null);
            }
        });

    }

    @Override
    protected void process(int key_trigger_in) {
        // Input pins are pulled in before the switch so input_device_enable matches the current
        // Enable pin. The enable trigger itself only logs; the gating is done in the key handlers.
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
        // Null if onPlay comes before the constructor's posted runnable, which then registers the
        // listener on its own.
        if (mInputManager != null) {
            mInputManager.registerInputDeviceListener(this, new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        if (mInputManager != null) {
            mInputManager.unregisterInputDeviceListener(this);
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
     * Analog sticks and other motion events are not read. Returning false leaves them to other
     * handlers.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {

        return false;
    }

    /**
     * Release path: clears the button's pin and fires the same trigger as the press. Returns true
     * only for the four shoulder buttons from a gamepad or joystick source while enabled, so every
     * other key passes on unconsumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!input_device_enable || !isGamePad(event.getSource()))
            return false;
        // Events reporting device id -1 are skipped, as are keys outside the switch.
        if (event.getDeviceId() != -1) {
            log("onKeyUp   >  keyCode : " + keyCode);
            switch (keyCode) {
                // Each case keeps the same order: set the field, push outputs, then fire the
                // trigger, so anything woken by the trigger reads the new pin value. Example:
                // releasing L1 makes L1_state false, sends outputs, then fires 320.
                case KeyEvent.KEYCODE_BUTTON_L1:
                    L1_state = false;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_L1);
                    return true;

                case KeyEvent.KEYCODE_BUTTON_L2:
                    L2_state = false;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_L2);
                    return true;
                case KeyEvent.KEYCODE_BUTTON_R1:
                    R1_state = false;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_R1);
                    return true;
                case KeyEvent.KEYCODE_BUTTON_R2:
                    R2_state = false;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_R2);
                    return true;
            }
        }
        return false;
    }

    /**
     * Press path: the same gating and order as onKeyUp, with the state set to true. Example:
     * pressing R2 makes R2_state true, then fires 310.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!input_device_enable || !isGamePad(event.getSource()))
            return false;
        if (event.getDeviceId() != -1) {
            log("onKeyDown   >  keyCode : " + keyCode);

            switch (keyCode) {
                case KeyEvent.KEYCODE_BUTTON_L1:
                    L1_state = true;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_L1);
                    return true;
                case KeyEvent.KEYCODE_BUTTON_L2:
                    L2_state = true;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_L2);

                    return true;
                case KeyEvent.KEYCODE_BUTTON_R1:
                    R1_state = true;
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_R1);

                    return true;
                case KeyEvent.KEYCODE_BUTTON_R2:
                    R2_state = true;
                    onSetProcessOutput();

                    triggerNext(TRIGGER_OUT_R2);
                    return true;
            }

        }
        return false;
    }

    int mDPadState = 0;

    /**
     * Only stores the device. Key handling filters on the event source, not on this field.
     */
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
            // InputDevice.getDevice returns null for an id that is no longer present, so
            // mInputDevice can become null here.
            setInputDevice(InputDevice.getDevice(deviceId));
        }
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // Cleared for any removed id, even one that is not the stored device.
        mInputDevice = null;
        log("onInputDeviceRemoved deviceId: " + deviceId);
    }


    void log(String msg) {
        Log.v(TAG_LOG, " > " + msg);
    }

    /**
     * A source counts when it holds every bit of SOURCE_GAMEPAD or every bit of SOURCE_JOYSTICK. A
     * plain keyboard source matches neither and is rejected. A controller that reports both flags
     * passes on the first test.
     */
    private boolean isGamePad(int eventSource) {
        return (eventSource & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD ||
                (eventSource & InputDevice.SOURCE_JOYSTICK) ==
                        InputDevice.SOURCE_JOYSTICK;
    }


}
