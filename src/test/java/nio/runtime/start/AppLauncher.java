package nio.runtime.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.SERVER.ServerUrls;
import com.SERVER.standin.StandInServer;
import com.nio.core.CoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as Android does it: the Application, then the launcher activity; an applet file given
 * is sent as a VIEW intent to the activity that takes it; every activity the app starts is started; the main looper
 * runs for a set time; a picture of each screen goes to target/screens/. Not a test (surefire skips the name).
 * The Application is made when the start asks for it, so that the device's plugin folder can be set first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowDexFileFromClasses.class, ShadowDexClassLoaderFromApk.class, ShadowGifInfoHandle.class, ShadowViewAnimationUtils.class,
        ShadowCameraFrames.class, ShadowYuvImage.class,
        ShadowMapView.class, ShadowMapView.ShadowGoogleMap.class, ShadowMapView.ShadowUiSettings.class, ShadowMapView.ShadowMarker.class, ShadowMapView.ShadowCameraUpdateFactory.class})
public class AppLauncher {
    public static final String APPLET_FILE = "nio.applet";
    /** A folder of this machine that is the device's plugin folder (CoreConfig.PATH_LOAD_PLUGIN): its plugins load at the start. */
    public static final String PLUGIN_FOLDER = "nio.plugins";
    static final File SCREENS = new File("target/screens");

    private int shots;
    private Bitmap frame;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // the app's server: its stand-in on this machine, and the app's base-URL setting pointed at it
        StandInServer server = StandInServer.start(0, new File("stubs/server-data.json"));
        ServerUrls.setBaseUrl(server.baseUrl());
        System.out.println("server stand-in: " + server.baseUrl());
        if (System.getProperty(PLUGIN_FOLDER) != null) CoreConfig.PATH_LOAD_PLUGIN = new File(System.getProperty(PLUGIN_FOLDER)).getAbsolutePath() + "/";
        try {
            launch();
        } finally {
            server.stop();
        }
    }

    void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installContentProviders(app);
        // the device's camera: one back camera, which the user let the app use
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        bindableServices(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("started " + launcher.getClass().getName() + " (application " + app.getClass().getName() + ")");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screenshot(launcher);
        Activity top = run(launcher, 20);
        String applet = System.getProperty(APPLET_FILE);
        if (applet != null) {
            Intent view = applet.startsWith("nioapplet:") ? new Intent(Intent.ACTION_VIEW, Uri.parse(applet)) // a link (e.g. nioapplet://direct/<applet text>)
                    : new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(applet).getAbsoluteFile()), "application/octet-stream");
            List<ResolveInfo> takers = app.getPackageManager().queryIntentActivities(view, 0);
            Class<? extends Activity> taker = takers.isEmpty() ? launcher.getClass()
                    : Class.forName(takers.get(0).activityInfo.name).asSubclass(Activity.class);
            view.setClassName(app, taker.getName());
            System.out.println("open with: " + taker.getName() + " " + view.getData());
            top = run(Robolectric.buildActivity(taker, view).setup().get(), 15);
        }
        if (top.isFinishing()) System.out.println("last screen finished: " + top.getClass().getName());
        if (top != launcher) screenshot(launcher); // the launcher screen under the others
    }

    /** The content providers of the manifest, as Android starts them with the app (Robolectric does not). */
    public static void installContentProviders(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers == null) return;
        for (ProviderInfo p : providers)
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
    }

    /** The services of the manifest answer a bind as Android's would (Robolectric binds to nothing). */
    static void bindableServices(Application app) throws Exception {
        ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        if (services == null) return;
        for (ServiceInfo si : services) {
            ComponentName name = new ComponentName(app, si.name);
            Service service = Robolectric.setupService(Class.forName(si.name).asSubclass(Service.class));
            shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
        }
    }

    /** Lets the app run for about the given seconds, starting what it asks for; returns the screen on top. */
    Activity run(Activity top, int seconds) throws Exception {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            frame(top);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screenshot(top);
                System.out.println("app started " + next.getComponent().getClassName());
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        screenshot(top);
        return top;
    }

    void screenshot(Activity activity) throws Exception {
        Bitmap bitmap = frame(activity);
        if (bitmap == null) return;
        SCREENS.mkdirs();
        File out = new File(SCREENS, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream fos = new FileOutputStream(out)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * One frame, as the device draws it (Robolectric's window has no surface, so ViewRootImpl never draws and the
     * drawing time stays 0): the drawing time moves on and the screen is drawn, so view animations (fade-ins) run.
     */
    Bitmap frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) return null;
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight())
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(0);
        root.draw(new Canvas(frame));
        return frame;
    }
}
