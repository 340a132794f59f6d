package nio.runtime.activity;

import nio.runtime.start.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.pull;
import static velvador.modules.Screens.until;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.AppDatabase;
import com.DORRARO.HotlinkDao;
import com.DORRARO.PermissionRepo;
import com.DORRARO.channels.DBChannel2;
import com.DORRARO.runtime.DBRuntimeFile;
import com.SERVER.wwwniomatic.requests.BaseGsonRequest;
import com.SERVER.wwwniomatic.serverobjects.LoginResponse;
import com.c.AccountServerTest;
import com.c.ServerApi;
import com.c.ServerApi2;
import com.com.database_test_room.activitis.channels.ChannelsFragment;
import com.com.database_test_room.adapters.ChannelSettingFragment;
import com.google.android.material.snackbar.Snackbar;
import com.nio.core.prefs.SessionManager;
import com.nio.login.R;
import com.nio.profile.ProfileActivity;
import com.nio.xcore.permissions.AccessCategory;
import com.velverex.SettingActivity;
import com.velverex.SettingsJobTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nio.runtime.ApplicationActivity;
import nio.runtime.FullscreenActivity_NioFile;
import nio.runtime.RuntimeActivityExternalIntent;
import nio.runtime.RuntimeActivity;
import nio.runtime.start.ShadowDexFileFromClasses;
import nio.runtime.start.ShadowGifInfoHandle;

import velvador.modules.Screens;

/** Account jobs that start from the app's own activities, against the stand-in: log out, open an applet from a hotlink, add a channel, grant and revoke a friend's access. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDexFileFromClasses.class, ShadowGifInfoHandle.class})
public class AppAccountJobsTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void logOutClearsAccountDataAndOpensLogin() throws Exception {
        RuntimeActivity home = homeOfAlice();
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

    /** The home, Alice signed in (its start-up sync runs). */
    static RuntimeActivity homeOfAlice() throws Exception {
        BaseGsonRequest.setCredentials("test-device", AccountServerTest.ALICE);
        SessionManager.getInstance().setLoggedIn(true);
        SessionManager.getInstance().setUserName("alice@example.com");
        SessionManager.getInstance().setFirstAppStart(false);
        // on a device the Picasso library's own content provider gives Picasso.get() its context
        AppLauncher.installContentProviders(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(RuntimeActivity.class).setup().get();
    }

    /** The home's settings, then a channels page of Alice's (signed in, start-up sync done). */
    static Fragment channelsPage(int row) throws Exception {
        RuntimeActivity home = homeOfAlice();
        AppDatabase db = AppDatabase.getInstance();
        until(() -> db.getUserChannelPermissionDao().findUsersByChannelKey("internet", "home", "lamp").size() == 1);
        home.findViewById(nio.runtime.R.id.fragment_home_runtime_settingbutton).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        SettingsJobTest.tapRow(settings.findViewById(com.velvador.setting.R.id.recyclerView), settings.getString(row));
        return settings.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag(ChannelsFragment.class.getName());
    }

    @Test
    public void channelAddedOnTheChannelsScreenStaysAfterPullToRefresh() throws Exception {
        Fragment page = channelsPage(com.velvador.setting.R.string.setting_menu_cloud_channel);
        RecyclerView list = page.getView().findViewById(com.com.database_test_room.R.id.recycle_channels_list);
        page.getView().findViewById(com.com.database_test_room.R.id.floating_add).performClick();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ((ViewGroup) add.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).getChildAt(0)).setText("fan");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> list.getAdapter().getItemCount() == 3);
        pull(page.getView().findViewById(com.com.database_test_room.R.id.swiperefresh));
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(AppDatabase.getInstance().getChannelDao().findByNameAndPrefix("internet", "http", "fan"));
    }

    /** The page's one channel (obd) opens its settings screen; Bob's row there opens the grant snackbar; returns its grant or revoke button. */
    static View permitButton(Fragment page, int button) throws InterruptedException {
        RecyclerView list = page.getView().findViewById(com.com.database_test_room.R.id.recycle_channels_list);
        until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        until(() -> page.getFragmentManager().findFragmentByTag("dialog") != null);
        ChannelSettingFragment channel = (ChannelSettingFragment) page.getFragmentManager().findFragmentByTag("dialog");
        RecyclerView users = channel.getView().findViewById(com.com.database_test_room.R.id.recycler_view_Ethernet);
        until(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            users.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = users.findViewHolderForAdapterPosition(i).itemView;
            if (((PermissionRepo.UserPermitPair) row.getTag()).user.getUserName().equals("bob@example.com")) row.performClick();
        }
        return ReflectionHelpers.<Snackbar>getField(channel, "snackbar").getView().findViewById(button);
    }

    /** The bluetooth channels shared with Bob, as the app signed in as Bob lists them. */
    static List<String> sharedWithBob() throws InterruptedException {
        LoginResponse bob = (LoginResponse) AccountServerTest.await(ServerApi2.login(RuntimeEnvironment.getApplication(), "bob@example.com", "bob-pass")).get(0);
        BaseGsonRequest.setCredentials("bob-device", bob.apiKey);
        AccountServerTest.await(ServerApi.getAllSharedChannels(AccessCategory.BLUETOOTH_HANDLER));
        BaseGsonRequest.setCredentials("test-device", AccountServerTest.ALICE);
        List<String> names = new ArrayList<>();
        for (DBChannel2 c : AppDatabase.getInstance().getShareChannelDao().findByHandler("bluetooth")) names.add(c.getChannel());
        return names;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start harness's phone: the settings screen has room for its list
    public void grantGivenOnChannelSettingsReachesTheFriendAndIsRevoked() throws Exception {
        Fragment page = channelsPage(com.velvador.setting.R.string.setting_menu_bluetooth_Channels);
        AppDatabase db = AppDatabase.getInstance();
        permitButton(page, com.com.database_test_room.R.id.button_grant).performClick();
        until(() -> db.getUserChannelPermissionDao().findUsersByChannelKey("bluetooth", "car", "obd").size() == 2);
        ((ChannelSettingFragment) page.getFragmentManager().findFragmentByTag("dialog")).dismiss();
        pull(page.getView().findViewById(com.com.database_test_room.R.id.swiperefresh));
        assertEquals(2, db.getUserChannelPermissionDao().findUsersByChannelKey("bluetooth", "car", "obd").size());
        assertEquals(List.of("obd"), sharedWithBob());

        permitButton(page, com.com.database_test_room.R.id.button_remove_grant).performClick();
        until(() -> db.getUserChannelPermissionDao().findUsersByChannelKey("bluetooth", "car", "obd").size() == 1);
        assertEquals("carol@example.com", db.getUserChannelPermissionDao().findUsersByChannelKey("bluetooth", "car", "obd").get(0).getUserName());
        assertEquals(List.of(), sharedWithBob());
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

    /** nioapplet://hotlink/NAME with a name the server doesn't have: the error is shown and no empty hotlink is stored. */
    @Test
    public void unknownHotlinkStoresNoEmptyHotlink() throws Exception {
        Robolectric.buildActivity(RuntimeActivityExternalIntent.class, new Intent(Intent.ACTION_VIEW, Uri.parse("nioapplet://hotlink/nosuch"))).setup();
        until(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(0, AppDatabase.getInstance().query("SELECT * FROM Hotlinks WHERE name IS NULL", null).getCount());
    }
}
