package velvador.modules.connectivity;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.os.Environment;

import com.android.volley.toolbox.StringRequest;

import com.nio.core.applet.AppletRuntime;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import velvador.modules.ExampleApplets;
import velvador.modules.connectivity.http.core.volly.VollyController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class HttpExampleTest {

    @Test
    public void getAndPostReachTheServerBlockAndBringItsFileBack() throws Exception {
        File www = new File(Environment.getExternalStorageDirectory(), "AdminLTE");
        www.mkdirs();
        Files.write(new File(www, "hello").toPath(), "hi".getBytes());
        AppletRuntime runtime = ExampleApplets.run("connectivity_http.nio");
        try {
            assertEquals("hi", Peers.await(runtime, 7, 1));
            assertEquals("hi", Peers.await(runtime, 8, 1));
            assertEquals("/hello", ExampleApplets.output(runtime, 3, 1));
            assertTrue(String.valueOf(ExampleApplets.output(runtime, 3, 4)).contains("from="));
        } finally {
            runtime.stop();
        }
    }

    @Test
    public void theWebsocketClientBlockTalksToTheServerBlock() throws Exception {
        AppletRuntime runtime = ExampleApplets.run("connectivity_websocket.nio");
        try {
            assertEquals("hello over websocket", Peers.await(runtime, 3, 2));
            assertTrue(String.valueOf(ExampleApplets.output(runtime, 9, 1)).startsWith("Open socket."));
        } finally {
            runtime.stop();
        }
    }

    @Test
    public void aRequestQueuedFromOneScreenIsCancelledFromAnother() {
        StringRequest request = new StringRequest("http://127.0.0.1:5703/", r -> { }, e -> { });
        VollyController.getInstance(new ContextWrapper(RuntimeEnvironment.getApplication())).addToRequestQueue(request, "block-1");
        VollyController.getInstance(new ContextWrapper(RuntimeEnvironment.getApplication())).cancelPendingRequests("block-1");
        assertTrue(request.isCanceled());
    }
}
