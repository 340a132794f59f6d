package velvador.modules.connectivity;

import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.ExampleApplets.output;

import android.os.Looper;

import com.nio.core.applet.AppletRuntime;

import java.time.Duration;
import java.util.function.Supplier;

/** Waits for what a connectivity example gets back from its peer, letting the main looper (and its clock, for delays) run meanwhile. */
class Peers {
    static Object await(AppletRuntime runtime, int uid, int pin, Supplier<Boolean> until) throws InterruptedException {
        for (int i = 0; i < 300 && !until.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return output(runtime, uid, pin);
    }

    static Object await(AppletRuntime runtime, int uid, int pin) throws InterruptedException {
        return await(runtime, uid, pin, () -> output(runtime, uid, pin) != null);
    }
}
