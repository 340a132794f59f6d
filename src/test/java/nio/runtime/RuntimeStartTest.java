package nio.runtime;

import android.os.Looper;
import android.view.View;

import com.nio.core.CoreConfig;
import com.nio.core.plugin.ModuleScanner;
import com.nio.core.plugin.PluginManager;
import com.nio.core.plugin.core.PluginPackage;

import nio.runtime.start.ShadowDexFileFromClasses;
import nio.runtime.start.ShadowGifInfoHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.until;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDexFileFromClasses.class, ShadowGifInfoHandle.class})
public class RuntimeStartTest {

    @Test
    public void appStartsThroughSplashToHomeWithBlocksRegistered() throws Exception {
        RuntimeActivity activity = Robolectric.buildActivity(RuntimeActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.lay_firstloading.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(View.GONE, activity.lay_firstloading.getVisibility());
        assertTrue(activity.mHomeRuntimeFragment.isAdded());
        assertFalse(ModuleScanner.Array_TOOLS_INTERNAL.isEmpty());
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void aPluginThatFailsToLoadIsReportedAndTheLoadStillFinishes() throws Exception {
        File folder = Files.createTempDirectory("plugins").toFile();
        Files.write(new File(folder, "broken.apk").toPath(), new byte[1]);   // e.g. a cut-off download
        String before = CoreConfig.PATH_LOAD_PLUGIN;
        CoreConfig.PATH_LOAD_PLUGIN = folder + "/";
        RuntimeApplication.LOAD_COMPLETED = false;   // as in a new process
        int[] errorsAndFinished = new int[2];
        PluginManager.LoadCallback callback = new PluginManager.LoadCallback() {
            @Override public void onSuccess(PluginPackage plugin) {}
            @Override public void onError() { errorsAndFinished[0]++; }
            @Override public void onFinished() { errorsAndFinished[1]++; }
        };
        RuntimeApplication.registerLoadCallback(callback);   // as the splash does, before the load ends
        try {
            RuntimeEnvironment.getApplication();   // its start loads the plugins
            until(() -> errorsAndFinished[1] > 0);
            assertArrayEquals(new int[]{1, 1}, errorsAndFinished);
        } finally {
            RuntimeApplication.unregisterLoadCallback(callback);
            CoreConfig.PATH_LOAD_PLUGIN = before;
        }
    }
}
