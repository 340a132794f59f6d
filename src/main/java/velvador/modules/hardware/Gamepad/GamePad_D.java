/*
 * Turns the Start and Select buttons of a gamepad or joystick into two output triggers of a flow
 * module, with no output pins. onKeyDown fires TRIGGER_OUT_START or TRIGGER_OUT_SELECT and
 * consumes the event. onKeyUp only logs and never consumes, so only presses reach downstream
 * modules. Key handling waits for the Enable input pin, read in process, to be true. The
 * input-device listener is registered on the main looper after construction and in onPlay, and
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
@NioPackage(name = "Module.Hardware.GamePad.D", version = 1.0f, date = "2017")
@NioTools(ToolsName = "auto", Category = ToolsCategory.Hardware, IconResource = "ic_icon_tools_gamepad_d")
public class GamePad_D extends com.nio.xcore.Module implements ixKeyListener, ixLifeCycle, InputManagerCompat.InputDeviceListener {
    static final String TAG_LOG = GamePad_D.class.getSimpleName();
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_icon_tools_gamepad_d;
    static final int NAME = R.string.Tools_Module_Hardware_GamePad_D_Name;

    static final int TRIGGER_IN_SET_ENABLE = 100;
    /**
     * Output trigger IDs are 400 for Select and 410 for Start. This module has no output pins, so
     * no state is pushed before a trigger fires.
     */
    static final int TRIGGER_OUT_SELECT = 400;
    static final int TRIGGER_OUT_START = 410;
    /**
     * Starts false, so every key is ignored until the Enable pin delivers true through process().
     */
    @InputPin(ID = 1, Label = "Enable", POSITION = Position.LEFT, Location = 1, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean input_device_enable = false;
    @InputTrigger(ID = TRIGGER_IN_SET_ENABLE, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 2)
    char trig_in_start;
    @OutputTrigger(ID = TRIGGER_OUT_SELECT, Label = "Select", POSITION = Position.RIGHT, Location = 1)
    char trig_out_select;
    @OutputTrigger(ID = TRIGGER_OUT_START, Label = "Start", POSITION = Position.RIGHT, Location = 2)
    char trig_out_start;
    /**
     * Null until the constructor's posted runnable runs on the main thread; onPlay and onStop
     * check for that.
     */
    private InputManagerCompat mInputManager;
    private InputDevice mInputDevice;
    boolean AutoConnectToLastDevice = true;

    public GamePad_D(Context context, ClassItem item) {
        super(context, model, item);
        // Defers creating the input manager and registering the listener to the main looper, after
        // the constructor has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mInputManager = InputManagerCompat.Factory.getInputManager(getContext());
                mInputManager.registerInputDeviceListener(GamePad_D.this, null);
            }
        });


    }

    @Override
    protected void process(int key_trigger_in) {
        // Reads the input pins first so input_device_enable is current. The enable trigger only
        // logs.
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
            // Skipped while mInputManager is still null; the constructor's posted runnable
            // registers the listener itself.
            mInputManager.registerInputDeviceListener(GamePad_D.this, new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        if (mInputManager != null) {
            mInputManager.unregisterInputDeviceListener(GamePad_D.this);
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

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {

        return false;
    }

    /**
     * Returns false on every path, Start and Select included, so releases fire nothing and are
     * left to other handlers.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!input_device_enable || !isGamePad(event.getSource()))
            return false;
        if (event.getDeviceId() != -1) {
            log("onKeyUp   >  onKeyUp : " + keyCode);
            switch (keyCode) {
                case KeyEvent.KEYCODE_BUTTON_START:
                    return false;
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                    return false;
            }
        }


        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are handled only while enabled and only from a gamepad or joystick source.
        // Events with device id -1 are skipped as well.
        if (!input_device_enable || !isGamePad(event.getSource()))
            return false;
        if (event.getDeviceId() != -1) {
            log("onKeyDown   >  keyCode : " + keyCode);
            switch (keyCode) {

                // Fires the trigger directly, with no onSetProcessOutput call, because there are
                // no output pin fields to send. Returning true consumes the press.
                case KeyEvent.KEYCODE_BUTTON_START:

                    triggerNext(TRIGGER_OUT_START);
                    return true;

                case KeyEvent.KEYCODE_BUTTON_SELECT:

                    triggerNext(TRIGGER_OUT_SELECT);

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
     * keyboard-only source fails both tests.
     */
    private boolean isGamePad(int eventSource) {
        return (eventSource & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD ||
                (eventSource & InputDevice.SOURCE_JOYSTICK) ==
                        InputDevice.SOURCE_JOYSTICK;
    }


}
