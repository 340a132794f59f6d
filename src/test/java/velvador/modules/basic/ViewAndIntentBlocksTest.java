package velvador.modules.basic;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nio.core.applet.AppletRuntime;
import com.nio.xcore.backpanel.interfaces.DebugInterface;
import com.nio.core.backpanel.Schematic;
import com.nio.core.frontpanel.layout.FrontPanelFactory;
import com.nio.xcore.frontpanel.FrontPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class ViewAndIntentBlocksTest {

    private static final String STARTER = "{'UID':90,'name':'Module.Trigger.Starter'}";

    private static String path(int from, int fromCid, String type, int to, int toCid) {
        return "[{'cid':" + fromCid + ",'uuid':" + from + ",'t':'" + type + "'},[{'cid':" + toCid + ",'uuid':" + to + ",'t':'" + type + "'}]]";
    }

    /** Each appearance block changes its own property of the front-panel view chosen in its settings. */
    @Test
    public void appearanceBlocksChangeTheChosenView() throws Exception {
        String[] blocks = {"Alpha", "Rotation", "Scale", "X", "Visibility"};
        Object[] values = {0.5, 30, 2, 40, false};
        StringBuilder modules = new StringBuilder("{'UID':5,'name':'Module.UI.TextView','param':{'idx':0,'xp':0.1,'yp':0.1,'wp':0.5,'hp':0.2}}," + STARTER);
        modules.append(",{'UID':91,'name':'Module.Trigger.Delayed','values':{'Delay':100}}");
        StringBuilder paths = new StringBuilder(path(90, 1224, "TRIGGER", 91, 100));
        for (int i = 0; i < blocks.length; i++) {
            modules.append(",{'UID':").append(10 + i).append(",'name':'Module.FrontPanel.View.Properties.").append(blocks[i])
                    .append("','values':{'module-id':5}},{'UID':").append(20 + i).append(",'name':'Module.Constant.")
                    .append(i == 4 ? "Boolean" : "Number").append("','values':{'value':").append(values[i]).append("}}");
            paths.append(",").append(path(20 + i, 1025, i == 4 ? "BOOLEAN" : "NUMBER", 10 + i, 1))
                    .append(",").append(path(91, 1224, "TRIGGER", 10 + i, 100));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppletRuntime runtime = ExampleApplets.runJson("{'meta':{'sheet-type':'percent-layout'},'modules':[" + modules + "],'paths':[" + paths + "]}", activity);
        inEditor(runtime, activity);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        View view = runtime.map_modules.get(5).getFrontPanelView().getView();
        assertEquals(0.5f, view.getAlpha(), 0.001f);
        assertEquals(30f, view.getRotation(), 0.001f);
        assertEquals(2f, view.getScaleX(), 0.001f);
        assertEquals(2f, view.getScaleY(), 0.001f);
        assertEquals(40f, view.getTranslationX(), 0.001f);
        assertEquals(View.GONE, view.getVisibility());
    }

    /** The editor's back panel (the runtime page has none): blocks look up their frame and log their values there. */
    private static Schematic inEditor(AppletRuntime runtime, Activity activity) {
        Schematic editor = new Schematic(activity);
        for (int i = 0; i < runtime.map_modules.size(); i++) {
            editor.objects_in_Schematic_Page.put(runtime.map_modules.keyAt(i), runtime.map_modules.valueAt(i));
            runtime.map_modules.valueAt(i).setBackPanel(editor);
        }
        return editor;
    }

    /** The log blocks hand their value, under their tag, to the editor's debug view. */
    @Test
    public void logBlocksReachTheDebugView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':[" + STARTER + ",{'UID':91,'name':'Module.Trigger.Delayed','values':{'Delay':100}},"
                + "{'UID':1,'name':'Module.Debug.Log.String','values':{'tag':'answer'}},{'UID':2,'name':'Module.Debug.Log.Trigger','values':{'tag':'tick'}},"
                + "{'UID':3,'name':'Module.Converter.String'},{'UID':4,'name':'Module.Constant.Number','values':{'value':42}}],'paths':["
                + path(90, 1224, "TRIGGER", 91, 100) + "," + path(91, 1224, "TRIGGER", 3, 100) + "," + path(91, 1224, "TRIGGER", 2, 1) + ","
                + path(4, 1025, "NUMBER", 3, 1) + "," + path(3, 1026, "STRING", 1, 1) + "]}", activity);
        List<String> lines = new ArrayList<>();
        inEditor(runtime, activity).setDebugInterface((DebugInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DebugInterface.class}, (proxy, method, args) -> lines.add(method.getName() + " " + args[2] + "=" + args[3])));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(new HashSet<>(Arrays.asList("onLogTrigger tick=1", "onLogString answer=42.0")), new HashSet<>(lines));
    }

    /** The call block starts ACTION_CALL with the encoded number, from the runtime page. */
    @Test
    public void callStartsTheCallIntentWithTheNumber() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ExampleApplets.runJson("{'modules':[{'UID':1,'name':'Module.Intent.Call'},"
                + "{'UID':2,'name':'Module.Constant.String','values':{'value':' *100# '}}," + STARTER + "],'paths':["
                + path(2, 1025, "STRING", 1, 1) + "," + path(90, 1224, "TRIGGER", 1, 100) + "]}", activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:*100%23", started.getData().toString());
    }
}
