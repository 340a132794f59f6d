package velvador.modules.basic;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.LinearLayout;

import com.nio.core.applet.AppletRuntime;
import com.nio.core.plugin.ModuleScanner;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.module.ix.ixSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class BasicExampleTest {

    @Test
    public void jsonBuilderAndComparison() throws Exception {
        AppletRuntime runtime = ExampleApplets.run("basic.nio");
        assertEquals("{\"answer\":42.0}", ExampleApplets.output(runtime, 20, 2));
        assertEquals("true", ExampleApplets.output(runtime, 21, 2));
    }

    /** The script block runs its code on a worker (Rhino) and publishes its outputs once that run has finished. */
    @Test
    public void javaScriptComputesItsOutputs() throws Exception {
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':[{'UID':1,'name':'Module.Trigger.Starter'},"
                + "{'UID':2,'name':'Module.Script.JavaScript','values':{'code':'y = x * 2',"
                + "'ivl':[{'Name':'x','Tag':'NUMBER'}],'ovl':[{'Name':'y','Tag':'NUMBER'}]}},"
                + "{'UID':10,'name':'Module.Constant.Number','values':{'value':21}}],'paths':["
                + "[{'cid':1224,'uuid':1,'t':'TRIGGER'},[{'cid':100,'uuid':2,'t':'TRIGGER'}]],"
                + "[{'cid':1025,'uuid':10,'t':'NUMBER'},[{'cid':1,'uuid':2,'t':'NUMBER'}]]]}");
        assertEquals(42.0, ExampleApplets.await(runtime, 2, 1, 42.0));
    }

    /** A block whose list item is removed in its settings keeps no output pin for that item once they are confirmed. */
    @Test
    public void removedListItemLeavesNoOutputPin() throws Exception {
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':["
                + "{'UID':1,'name':'Module.Json.Extractor','values':{'list':[{'name':'a','tag':'NUMBER'},{'name':'b','tag':'STRING'}]}},"
                + "{'UID':2,'name':'Module.Cluster.Extractor','values':{'CVL':[{'name':'a','tag':'NUMBER'},{'name':'b','tag':'STRING'}]}},"
                + "{'UID':3,'name':'Module.Script.JavaScript','values':{'ovl':[{'Name':'a','Tag':'NUMBER'},{'Name':'b','Tag':'STRING'}]}}],'paths':[]}");
        String[] lists = {"ClusterVariableList", "ClusterVariableList", "OutputVariableList"};
        for (int uid = 1; uid <= 3; uid++) {
            Module block = runtime.map_modules.get(uid);
            Field list = block.getClass().getDeclaredField(lists[uid - 1]);
            list.setAccessible(true);
            assertEquals("b", String.valueOf(block.getOutputPin(2).Get_Value())); // the pin was built with the item's name
            ((List<?>) list.get(block)).remove(1); // as the settings' list editor does
            LinearLayout panel = new LinearLayout(RuntimeEnvironment.getApplication());
            ((ixSetting) block).onInitializeSettingUI(panel, panel, false); // the settings dialog opens, then is confirmed
            ((ixSetting) block).onSettingActionConfirm();
            assertNull(block.getClass().getSimpleName(), block.getOutputPin(2));
        }
    }

    /** An applet names a block by its @NioPackage name, so no two blocks may share one (the scanner keeps the last). */
    @Test
    public void everyBlockIsFoundUnderItsOwnName() throws Exception {
        ExampleApplets.run("basic.nio");
        int blocks = 0;
        for (String name : ModuleScanner.Array_TOOLS_INTERNAL.keySet()) {
            if (!name.matches("(CONSTANT\\.)?velvador\\.modules\\.(math|string|converter|nio_package_LOGICs|nio_package_CONSTANT|trigger|basic|database|nio_package_FILEs)\\..*"))
                continue;
            blocks++;
            assertEquals(name, ModuleScanner.translateClassName(Class.forName(name).getAnnotation(NioPackage.class).name()));
        }
        assertEquals(158, blocks);
    }
}
