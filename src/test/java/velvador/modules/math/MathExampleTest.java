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

    /** One trigger is enough: the formula's outputs are published once its run has finished. */
    @Test
    public void formulaPublishesTheResultOfItsRun() throws Exception {
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':[{'UID':1,'name':'Module.Trigger.Starter'},"
                + "{'UID':2,'name':'Module.Script.FormulaNode','values':{'code':'y = x × 2',"
                + "'ivl':[{'Name':'x','Tag':'NUMBER'}],'ovl':[{'Name':'y','Tag':'NUMBER'}]}},"
                + "{'UID':10,'name':'Module.Constant.Number','values':{'value':21}}],'paths':["
                + ExampleApplets.wire(1224, 1, "TRIGGER", 100, 2) + "," + ExampleApplets.wire(1025, 10, "NUMBER", 1, 2) + "]}");
        assertEquals(42.0, ExampleApplets.await(runtime, 2, 1, 42.0));
    }
}
