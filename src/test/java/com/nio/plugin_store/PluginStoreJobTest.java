package com.nio.plugin_store;

import nio.runtime.start.AppLauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.until;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.SERVER.wwwniomatic.requests.BaseGsonRequest;
import com.nio.core.CoreConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import velvador.modules.Screens;

/** The plugin store: shelves from the server, the detail dialog, download and install into the plugin folder. */
@RunWith(RobolectricTestRunner.class)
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
    public void galleryPluginDownloadsIntoThePluginFolder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginStoreActivity.class).putExtra("api_key", "a11ce0000000000000000000000000a1");
        PluginStoreActivity activity = Robolectric.buildActivity(PluginStoreActivity.class, intent).setup().get();
        final RecyclerView gallery = activity.findViewById(R.id.container_slider_top).findViewById(R.id.itemstore_recycleview);
        until(() -> gallery.getAdapter().getItemCount() == 2 && gallery.getChildCount() > 0);

        gallery.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.btnMorph_update).performClick();

        final File installed = new File(tmp.getRoot(), "plugins.math.extra.apk");
        until(installed::isFile);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-files/math_extra.apk").toPath()), Files.readAllBytes(installed.toPath()));
        until(() -> "Commplited".contentEquals(((android.widget.TextView) dialog.getDialog().findViewById(R.id.btnMorph_update)).getText()));
        assertEquals(0, tmp.getRoot().listFiles((d, n) -> n.endsWith(".part")).length);
    }
}
