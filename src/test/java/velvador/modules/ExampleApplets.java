package velvador.modules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.nio.core.ModuleInitializer;
import com.nio.core.applet.AppletRuntime;
import com.nio.core.frontpanel.layout.FrontPanelFactory;
import com.nio.core.plugin.ModuleScanner;
import com.nio.xcore.frontpanel.FrontPanel;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Opens an example applet of src/main/assets/examples as the runtime does: the blocks are found by the app's own
 * scanner at the app's start, built by the loader, wired by the Synthesizer, then prepare() and play() run and the
 * main looper idles.
 * Tests using it need @Config(shadows = ShadowDexFileFromClasses.class).
 */
public class ExampleApplets {

    public static AppletRuntime run(String example) throws IOException, InterruptedException {
        return start(Uri.parse("file:///android_asset/examples/" + example), RuntimeEnvironment.getApplication());
    }

    /** The same for an applet written here (bare JSON). */
    public static AppletRuntime runJson(String json) throws IOException, InterruptedException {
        return runJson(json, RuntimeEnvironment.getApplication());
    }

    /** The same in the given context (an activity for blocks that start one). */
    public static AppletRuntime runJson(String json, Context context) throws IOException, InterruptedException {
        File file = File.createTempFile("applet", ".nio");
        Files.write(file.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
        return start(Uri.fromFile(file), context);
    }

    private static AppletRuntime start(Uri uri, Context context) throws IOException, InterruptedException {
        ModuleInitializer.initialize();
        Screens.until(() -> !ModuleScanner.Array_TOOLS_INTERNAL.isEmpty()); // the app's start has registered the blocks
        AppletRuntime runtime = new AppletRuntime(uri, context, null);
        if (context instanceof Activity) { // the runtime page: the front panel is built before the start
            FrontPanel panel = FrontPanelFactory.create(runtime.mAppletFormat.getMotherFormat(), runtime.getAppletMeta().layoutType, context);
            runtime.initializeUi(panel.getFrontPanelPetitioner());
            panel.setRunMode(true);
            ((Activity) context).setContentView(panel.getViewGroup());
        }
        runtime.prepare();
        runtime.play();
        shadowOf(Looper.getMainLooper()).idle();
        return runtime;
    }

    /** A wire (an entry of "paths") from output pin cid of block uid to the given (pin, block) pairs, all of the type. */
    public static String wire(int cid, int uid, String type, int... inputs) {
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < inputs.length; i += 2)
            in.append(i == 0 ? "" : ",").append(String.format("{'cid':%d,'uuid':%d,'t':'%s','d':'Input'}", inputs[i], inputs[i + 1], type));
        return String.format("[{'cid':%d,'uuid':%d,'t':'%s','d':'Output'},[%s]]", cid, uid, type, in);
    }

    /** The value on output pin id (as the block declares it) of the block with that UID. */
    public static Object output(AppletRuntime runtime, int uid, int id) {
        return runtime.map_modules.get(uid).getOutputPin(id).Get_Value();
    }

    /** Runs the main looper until the output holds the value (blocks that work on their own threads), 10 s at most. */
    public static Object await(AppletRuntime runtime, int uid, int id, Object value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (value.equals(output(runtime, uid, id))) break;
        }
        return output(runtime, uid, id);
    }
}
