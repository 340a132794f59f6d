package nio.runtime.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (mvn -q test-compile exec:java [-Dexec.args="applet.nio"]): runs the app under Robolectric,
 * its host here, through {@link AppLauncher}. An argument is an applet file, sent as Android does for "open with".
 */
public class StartApp {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) System.setProperty(AppLauncher.APPLET_FILE, args[0]);
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) System.out.println("FAILED: " + f.getTrace());
        System.out.println(result.wasSuccessful() ? "app ran OK" : "app failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
