package velvador.modules.nio_package_FILEs;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.nio.core.applet.AppletRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class FilesExampleTest {

    @Test
    public void writesTextAndRoundTripsEncryption() throws Exception {
        AppletRuntime runtime = ExampleApplets.run("files.nio");
        assertEquals("a secret message", ExampleApplets.await(runtime, 20, 2, "a secret message"));
        File file = new File(Environment.getExternalStorageDirectory(), "nio-examples/hello.txt");
        assertEquals(file.getPath(), ExampleApplets.output(runtime, 2, 1));
        for (int i = 0; i < 100 && !file.isFile(); i++) Thread.sleep(20);
        assertEquals("hello from a file block", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    /** A decryption that fails (here: no input bytes) publishes and triggers nothing. */
    @Test
    public void failedDecryptionTriggersNothing() throws Exception {
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':[{'UID':1,'name':'Module.Trigger.Starter'},{'UID':2,'name':'Module.Security.Decrypt'},"
                + "{'UID':3,'name':'Module.Trigger.Counter'}],'paths':[" + ExampleApplets.wire(1224, 1, "TRIGGER", 100, 2) + ","
                + ExampleApplets.wire(1224, 2, "TRIGGER", 100, 3) + "]}");
        Thread.sleep(1000); // the block decrypts on a worker
        assertNull(ExampleApplets.output(runtime, 3, 1)); // the counter after it never ran
    }
}
