package velvador.modules.math;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nio.core.applet.AppletRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class MathExampleTest {

    @Test
    public void arithmeticAndComplexReachTheText() throws Exception {
        AppletRuntime runtime = ExampleApplets.run("math.nio");
        assertTrue(runtime.getUnfoundClasses().isEmpty());
        assertEquals(7.0, ExampleApplets.output(runtime, 2, 1));
        assertEquals(42.0, ExampleApplets.output(runtime, 3, 1));
        assertEquals("42.0", ExampleApplets.output(runtime, 20, 2));
        assertEquals("5.0", ExampleApplets.output(runtime, 21, 2));
    }
}
