package velvador.modules;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SERVER.ServerUrls;
import com.SERVER.standin.StandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests of the app's screens share: as a rule, the app's server stand-in for each test with the app's
 * base-URL setting pointed at it; waiting on a condition while the main looper runs; a pull to refresh; finding a
 * view by its type.
 */
public class Screens extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws IOException {
        server = StandInServer.start(0, new File("stubs/server-data.json"));
        ServerUrls.setBaseUrl(server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        ServerUrls.setBaseUrl(null);
    }

    /** Runs the main looper (its clock too) until the condition holds; fails when it has not after 50 s of the app's time. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A pull on the list, as the gesture does it (the circle shows, the listener runs), until the circle goes. */
    public static void pull(SwipeRefreshLayout swipe) throws InterruptedException {
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        until(() -> !swipe.isRefreshing());
    }

    /** The first view of the type under root (depth first), or null. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) return v;
        }
        return null;
    }
}
