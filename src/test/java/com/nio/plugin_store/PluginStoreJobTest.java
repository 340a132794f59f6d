package com.nio.plugin_store;

import nio.runtime.start.AppLauncher;
import nio.runtime.start.ShadowDexClassLoaderFromApk;
import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.until;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.SERVER.wwwniomatic.requests.BaseGsonRequest;
import com.nio.core.CoreConfig;
import com.nio.core.plugin.ModuleScanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import velvador.modules.ExampleApplets;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nio.runtime.RuntimeApplication;

import velvador.modules.Screens;

/** The plugin store: shelves from the server, the detail dialog, download and install into the plugin folder; the start loads them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDexFileFromClasses.class, ShadowDexClassLoaderFromApk.class})
public class PluginStoreJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public final Screens screens = new Screens();

    @Before
    public void start() throws Exception {
        BaseGsonRequest.setCredentials("test-device", "a11ce0000000000000000000000000a1");
        CoreConfig.PATH_LOAD_PLUGIN = tmp.getRoot() + "/";
        AppLauncher.installContentProviders(RuntimeEnvironment.getApplication()); // Picasso takes its context from its provider, as on a device
    }

    @Test
    public void galleryPluginsDownloadIntoThePluginFolderAndTheirBlocksRunAfterTheStartLoadsThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginStoreActivity.class).putExtra("api_key", "a11ce0000000000000000000000000a1");
        PluginStoreActivity activity = Robolectric.buildActivity(PluginStoreActivity.class, intent).setup().get();
        final RecyclerView gallery = activity.findViewById(R.id.container_slider_top).findViewById(R.id.itemstore_recycleview);
        until(() -> gallery.getAdapter().getItemCount() == 2 && gallery.getChildCount() > 0);

        String[][] plugins = {{"plugins.math.extra", "math_extra.apk"}, {"plugins.dsp.filters", "dsp_filters.apk"}};
        for (int i = 0; i < 2; i++) {
            gallery.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            gallery.findViewHolderForAdapterPosition(i).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)
                    .getFragmentManager().findFragmentByTag("dialog");
            dialog.getDialog().findViewById(R.id.btnMorph_update).performClick();

            final File installed = new File(tmp.getRoot(), plugins[i][0] + ".apk");
            until(installed::isFile);
            assertArrayEquals(Files.readAllBytes(new File("target/server-plugins/" + plugins[i][1]).toPath()), Files.readAllBytes(installed.toPath()));
            until(() -> "Commplited".contentEquals(((TextView) dialog.getDialog().findViewById(R.id.btnMorph_update)).getText()));
            dialog.dismiss();
        }
        assertEquals(0, tmp.getRoot().listFiles((d, n) -> n.endsWith(".part")).length);

        // the app's start: its own blocks, then the plugins in the plugin folder
        ((RuntimeApplication) RuntimeEnvironment.getApplication()).loadPlugins().subscribe();
        until(() -> "external.velvador.modules.Cube".equals(ModuleScanner.translateClassName("Module.Plugin.Math.Cube"))
                && "external.velvador.modules.LowPass".equals(ModuleScanner.translateClassName("Module.Plugin.Dsp.LowPass")));

        // an applet using both blocks: their results on the front panel
        ExampleApplets.runJson(new String(Files.readAllBytes(new File("src/main/assets/examples/plugins.nio").toPath()), "UTF-8"), activity);
        until(() -> texts(activity.getWindow().getDecorView(), new ArrayList<>()).containsAll(List.of("27.0", "2.0")));
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
