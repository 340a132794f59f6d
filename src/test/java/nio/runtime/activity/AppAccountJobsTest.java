package nio.runtime.activity;

import nio.runtime.start.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.until;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ViewFlipper;

import com.DORRARO.AppDatabase;
import com.DORRARO.HotlinkDao;
import com.DORRARO.runtime.DBRuntimeFile;
import com.SERVER.wwwniomatic.requests.BaseGsonRequest;
import com.nio.core.prefs.SessionManager;
import com.nio.login.R;
import com.nio.profile.ProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import nio.runtime.ApplicationActivity;
import nio.runtime.FullscreenActivity_NioFile;
import nio.runtime.RuntimeActivityExternalIntent;
import nio.runtime.RuntimeActivity;
import nio.runtime.start.ShadowDexFileFromClasses;
import nio.runtime.start.ShadowGifInfoHandle;

import velvador.modules.Screens;

/** Account jobs that start from the app's own activities, against the stand-in: log out, open an applet from a hotlink. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDexFileFromClasses.class, ShadowGifInfoHandle.class})
public class AppAccountJobsTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void logOutClearsAccountDataAndOpensLogin() throws Exception {
        BaseGsonRequest.setCredentials("test-device", "a11ce0000000000000000000000000a1");
        SessionManager.getInstance().setLoggedIn(true);
        SessionManager.getInstance().setUserName("alice@example.com");
        SessionManager.getInstance().setFirstAppStart(false);
        // on a device the Picasso library's own content provider gives Picasso.get() its context
        AppLauncher.installContentProviders(RuntimeEnvironment.getApplication());
        RuntimeActivity home = Robolectric.buildActivity(RuntimeActivity.class).setup().get();
        AppDatabase db = AppDatabase.getInstance();
        until(() -> db.getUserDao().getAll().size() == 2);
        assertEquals(2, db.getUserDao().getAll().size());

        ProfileActivity.start(home);
        Intent toProfile = shadowOf(home).getNextStartedActivityForResult().intent;
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, toProfile).setup().get();
        profile.findViewById(R.id.imageButton_logout).performClick();
        shadowOf(home).receiveResult(toProfile, shadowOf(profile).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, db.getUserDao().getAll().size());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ApplicationActivity.class.getName(), next.getComponent().getClassName());
        ApplicationActivity login = Robolectric.buildActivity(ApplicationActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(login.isFinishing());
        assertEquals(0, ((ViewFlipper) login.findViewById(R.id.viewFlipper_main)).getDisplayedChild());
    }

    /** nioapplet://hotlink/NAME opens the server's applet NAME; a second time, with the server gone, from the cache. */
    @Test
    public void hotlinkOpensAppletByNameThenFromOfflineCache() throws Exception {
        for (int run = 0; run < 2; run++) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nioapplet://hotlink/math"));
            RuntimeActivityExternalIntent activity = Robolectric.buildActivity(RuntimeActivityExternalIntent.class, link).setup().get();
            until(activity::isFinishing);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(FullscreenActivity_NioFile.class.getName(), next.getComponent().getClassName());
            DBRuntimeFile file = next.getParcelableExtra(FullscreenActivity_NioFile.EXTRA_RUNTIME_FILE);
            assertTrue(new String(Files.readAllBytes(new File(Uri.parse(file.Path).getPath()).toPath())).contains("Module.Math.Sum"));
            assertNotNull(HotlinkDao.getHotlink(AppDatabase.getInstance(), "math"));
            screens.server.stop();
        }
    }
}
