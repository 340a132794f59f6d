package velvador.modules.video;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.nio.core.ModuleInitializer;
import com.nio.core.applet.AppletRuntime;
import com.nio.core.plugin.ModuleScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import dalvik.system.DexFile;
import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class CameraStreamExampleTest {

    @Test
    public void previewFramesAreServedAsMjpegOverHttp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // the camera block needs an activity (display rotation, permissions)
        Activity activity = Robolectric.setupActivity(Activity.class);
        ModuleInitializer.initialize();
        if (ModuleScanner.CLASSNAME_TRANSLATOR.isEmpty())
            ModuleScanner.scanModules(activity, activity.getClassLoader(), new DexFile("app"), "velvador.modules");
        AppletRuntime runtime = new AppletRuntime(Uri.parse("file:///android_asset/examples/video.nio"), activity, null);
        runtime.prepare();
        runtime.play();
        shadowOf(Looper.getMainLooper()).idle();

        try (Socket client = new Socket("127.0.0.1", 6549)) {
            client.setSoTimeout(10000);
            client.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes("ISO-8859-1"));
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
            assertEquals("HTTP/1.0 200 OK", in.readLine());
            String line;
            while (!(line = in.readLine()).isEmpty())
                if (line.startsWith("Content-Type"))
                    assertTrue(line, line.contains("multipart/x-mixed-replace"));

            Camera camera = (Camera) ExampleApplets.output(runtime, 3, 1);
            Camera.Size size = camera.getParameters().getPreviewSize();
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);

            assertEquals("--nioframe", in.readLine());
            assertEquals("Content-Type: image/jpeg", in.readLine());
            assertTrue(in.readLine().startsWith("Content-Length: "));
        }
        // the stream block passes on the preview trigger (no frame yet) and then each frame it sent
        long end = System.currentTimeMillis() + 5000;
        while (!"2.0".equals(ExampleApplets.output(runtime, 20, 2)) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertEquals("2.0", ExampleApplets.output(runtime, 20, 2));
        runtime.stop();
    }
}
