package nio.runtime;

import android.os.Looper;
import android.view.View;

import com.nio.core.plugin.ModuleScanner;

import nio.runtime.start.ShadowDexFileFromClasses;
import nio.runtime.start.ShadowGifInfoHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
}
