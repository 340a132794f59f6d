package com.nio.plugin_store;

import nio.runtime.start.AppLauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.SERVER.ServerUrls;
import com.SERVER.standin.StandInServer;
import com.SERVER.wwwniomatic.requests.BaseGsonRequest;
import com.nio.core.CoreConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The plugin store: shelves from the server, the detail dialog, download and install into the plugin folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.AppController.class)
public class PluginStoreJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0, new File("stubs/server-data.json"));
        ServerUrls.setBaseUrl(server.baseUrl());
        BaseGsonRequest.setCredentials("test-device", "a11ce0000000000000000000000000a1");
        CoreConfig.PATH_LOAD_PLUGIN = tmp.getRoot() + "/";
        AppLauncher.installContentProviders(RuntimeEnvironment.getApplication()); // Picasso takes its context from its provider, as on a device
    }

    @After
    public void stop() {
        server.stop();
        ServerUrls.setBaseUrl(null);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void galleryPluginDownloadsIntoThePluginFolder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginStoreActivity.class).putExtra("api_key", "a11ce0000000000000000000000000a1");
        PluginStoreActivity activity = Robolectric.buildActivity(PluginStoreActivity.class, intent).setup().get();
        final RecyclerView gallery = activity.findViewById(R.id.container_slider_top).findViewById(R.id.itemstore_recycleview);
        await(() -> gallery.getAdapter().getItemCount() == 2 && gallery.getChildCount() > 0);

        gallery.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.btnMorph_update).performClick();

        final File installed = new File(tmp.getRoot(), "plugins.math.extra.apk");
        await(installed::isFile);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-files/math_extra.apk").toPath()), Files.readAllBytes(installed.toPath()));
        await(() -> "Commplited".contentEquals(((android.widget.TextView) dialog.getDialog().findViewById(R.id.btnMorph_update)).getText()));
        assertEquals(0, tmp.getRoot().listFiles((d, n) -> n.endsWith(".part")).length);
    }
}
