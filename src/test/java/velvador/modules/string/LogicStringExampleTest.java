package velvador.modules.string;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;

import com.nio.core.applet.AppletRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class LogicStringExampleTest {

    @Test
    public void trimUpperCaseContainsAnd() throws Exception {
        AppletRuntime runtime = ExampleApplets.run("logic_string.nio");
        assertEquals("nio blocks", ExampleApplets.output(runtime, 2, 1));
        assertEquals("NIO BLOCKS", ExampleApplets.output(runtime, 3, 1));
        assertEquals(true, ExampleApplets.output(runtime, 4, 1));
        assertEquals("true", ExampleApplets.output(runtime, 20, 2));
    }
}
