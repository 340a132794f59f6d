package com.nio.core.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nio.core.ModuleInitializer;
import com.nio.core.module.empty.EmptyModule;
import com.nio.core.plugin.ModuleScanner;
import com.nio.xcore.Module;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import dalvik.system.DexFile;
import nio.runtime.start.ShadowDexFileFromClasses;

/**
 * Opens the example applets (plain JSON and zipped) as the app does: blocks found by the app's
 * ModuleScanner, built by the loader, wired and started. An unknown block becomes an EmptyModule
 * and is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class AppletRuntimeTest {

    @Before
    public void registerBlocks() throws Exception {
        ModuleInitializer.initialize();
        Application app = RuntimeEnvironment.getApplication();
        ModuleScanner.Array_TOOLS_INTERNAL.putAll(ModuleScanner.scanModules(app,
                AppletRuntimeTest.class.getClassLoader(), new DexFile("base.apk"), "velvador.modules"));
    }

    private AppletRuntime open(String example, String replace, String by) throws Exception {
        File src = new File("src/main/assets/examples/" + example);
        File copy = File.createTempFile("applet", ".nio");
        if (replace == null)
            Files.copy(src.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        else
            Files.write(copy.toPath(), new String(Files.readAllBytes(src.toPath()), "UTF-8").replace(replace, by).getBytes("UTF-8"));
        return new AppletRuntime(copy, RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void plainAndZippedAppletsLoadWireAndRun() throws Exception {
        for (String example : new String[]{"sum.nio", "sum_zipped.nio"}) {
            AppletRuntime applet = open(example, null, null);
            assertEquals(example, 6, applet.map_modules.size());
            assertTrue(example, applet.getUnfoundClasses().isEmpty());
            for (int i = 0; i < applet.map_modules.size(); i++)
                assertFalse(applet.map_modules.valueAt(i) instanceof EmptyModule);
            assertEquals(6, applet.map_connectors.size());
            applet.prepare();
            applet.play();
            ShadowLooper.idleMainLooper();
            applet.stop();
            applet.destroy();
        }
    }

    @Test
    public void unknownBlockBecomesEmptyModuleAndIsReported() throws Exception {
        AppletRuntime applet = open("sum.nio", "Module.Math.Sum", "Module.Math.NoSuchBlock");
        Module placeholder = applet.map_modules.get(2);
        assertTrue(placeholder instanceof EmptyModule);
        assertEquals(1, applet.getUnfoundClasses().size());
    }

    @Test
    public void appletWithANullMetaOpensWithoutAnIcon() throws Exception {
        AppletRuntime applet = open("sum.nio", "\"meta\": {", "\"meta\": null, \"unused\": {");
        assertEquals(6, applet.map_modules.size());
        assertNull(applet.getAppletFormat().getAppletIcon());
    }
}
