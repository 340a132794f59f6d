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

    void unregisterInputDeviceListener(InputDeviceListener listener);

    interface InputDeviceListener {
        void onInputDeviceAdded(int deviceId);

        void onInputDeviceChanged(int deviceId);

        void onInputDeviceRemoved(int deviceId);
    }

    class Factory {
        public static InputManagerCompat getInputManager(Context context) {
            final InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            return new InputManagerCompat() {
                // The platform listener made for each block's listener, so that it can be unregistered.
                private final java.util.Map<InputDeviceListener, InputManager.InputDeviceListener> registered = new java.util.HashMap<>();

                @Override
                public void registerInputDeviceListener(final InputDeviceListener listener, Handler handler) {
                    unregisterInputDeviceListener(listener);
                    InputManager.InputDeviceListener platform = new InputManager.InputDeviceListener() {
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
                    };
                    registered.put(listener, platform);
                    inputManager.registerInputDeviceListener(platform, handler);
                }

                @Override
                public void unregisterInputDeviceListener(InputDeviceListener listener) {
                    InputManager.InputDeviceListener platform = registered.remove(listener);
                    if (platform != null) inputManager.unregisterInputDeviceListener(platform);
                }
            };
        }
    }
}
