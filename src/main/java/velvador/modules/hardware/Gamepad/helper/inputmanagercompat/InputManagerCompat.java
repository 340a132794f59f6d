package velvador.modules.hardware.Gamepad.helper.inputmanagercompat;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;

/**
 * Tells the gamepad blocks when input devices (game controllers) are added, changed or removed.
 * Backed by the platform InputManager.
 */
public interface InputManagerCompat {

    void registerInputDeviceListener(InputDeviceListener listener, Handler handler);

    interface InputDeviceListener {
        void onInputDeviceAdded(int deviceId);

        void onInputDeviceChanged(int deviceId);

        void onInputDeviceRemoved(int deviceId);
    }

    class Factory {
        public static InputManagerCompat getInputManager(Context context) {
            final InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            return new InputManagerCompat() {
                @Override
                public void registerInputDeviceListener(final InputDeviceListener listener, Handler handler) {
                    inputManager.registerInputDeviceListener(new InputManager.InputDeviceListener() {
                        @Override
                        public void onInputDeviceAdded(int deviceId) {
                            listener.onInputDeviceAdded(deviceId);
                        }

                        @Override
                        public void onInputDeviceChanged(int deviceId) {
                            listener.onInputDeviceChanged(deviceId);
                        }

                        @Override
                        public void onInputDeviceRemoved(int deviceId) {
                            listener.onInputDeviceRemoved(deviceId);
                        }
                    }, handler);
                }
            };
        }
    }
}
