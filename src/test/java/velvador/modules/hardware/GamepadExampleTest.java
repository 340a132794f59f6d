package velvador.modules.hardware;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;

import com.nio.core.applet.AppletRuntime;
import com.nio.xcore.broadcasts.KeyListenerRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class GamepadExampleTest {

    static KeyEvent key(int code, int source) {
        return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, 0, 3, 0, 0, source);
    }

    @Test
    public void tumbleKeyOfAGamepadIsCounted() throws Exception {
        AppletRuntime runtime = ExampleApplets.run("gamepad.nio");

        // a keyboard's key and a gamepad's other keys fire nothing
        assertFalse(KeyListenerRepository.onKeyDown(106, key(106, InputDevice.SOURCE_KEYBOARD)));
        assertTrue(KeyListenerRepository.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD)));
        assertTrue(KeyListenerRepository.onKeyDown(106, key(106, InputDevice.SOURCE_GAMEPAD)));
        assertTrue(KeyListenerRepository.onKeyDown(106, key(106, InputDevice.SOURCE_GAMEPAD)));

        assertEquals("2.0", ExampleApplets.output(runtime, 22, 2));
        runtime.stop();
    }
}
