package velvador.modules.trigger;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nio.core.applet.AppletRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class TriggerExampleTest {

    @Test
    public void oscillatorCountsAndDelayFiresOnce() throws Exception {
        AppletRuntime runtime = ExampleApplets.run("trigger.nio");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNotEquals(1.0, ExampleApplets.output(runtime, 5, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1.0, ExampleApplets.output(runtime, 5, 1));
        assertEquals("2.0", ExampleApplets.await(runtime, 20, 2, "2.0"));
        runtime.stop();
    }

    /** A start time half an hour ahead, with the unit HOURS, is not taken as "now". */
    @Test
    public void triggerAtSpecificTimeWaitsForThatTime() throws Exception {
        long start = System.currentTimeMillis() + 30 * 60 * 1000;
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':[{'UID':1,'name':'Module.Trigger.Oscillator.AtSpecificTime',"
                + "'values':{'start-time':" + start + ",'time-unit':1}},{'UID':2,'name':'Module.Trigger.Counter'}],"
                + "'paths':[" + ExampleApplets.wire(1224, 1, "TRIGGER", 100, 2) + "]}");
        assertTrue(runtime.getUnfoundClasses().isEmpty());
        Thread.sleep(1000);
        assertNotEquals(1.0, ExampleApplets.output(runtime, 2, 1));
        runtime.stop();
    }
}
