package velvador.modules.converter;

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
public class ConverterExampleTest {

    @Test
    public void textToNumberAndBack() throws Exception {
        AppletRuntime runtime = ExampleApplets.run("converter.nio");
        // converters run when their input changes: the constant's value reaches them before play
        assertEquals(41.0, ExampleApplets.output(runtime, 11, 1));
        assertEquals("42.0", ExampleApplets.output(runtime, 20, 2));
    }
}
