package com.com.database_test_room.activitis;

import nio.runtime.start.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.pull;
import static velvador.modules.Screens.until;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.AppDatabase;
import com.DORRARO.PermissionRepo;
import com.DORRARO.users.DBUser;
import com.SERVER.wwwniomatic.requests.BaseGsonRequest;
import com.c.AccountServerTest;
import com.c.SyncRequests;
import com.c.ServerApi2;
import com.com.database_test_room.R;
import com.com.database_test_room.activitis.friends.FriendsActivity;
import com.com.database_test_room.activitis.lastactivity.LastActivityActivity;
import com.com.database_test_room.activitis.sharechannels.ShareChannelActivity;
import com.com.database_test_room.adapters.FriendSettingFragment;
import com.com.database_test_room.contact.ContactsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import velvador.modules.Screens;

/** The account screens against the stand-in: friends (list, refresh, settings, delete, add from contacts), shared with you, last activity. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensJobsTest {
    @Rule
    public final Screens screens = new Screens();
    AppDatabase db;

    @Before
    public void start() throws Exception {
        db = AppDatabase.getInstance();
        BaseGsonRequest.setCredentials("test-device", AccountServerTest.ALICE);
        // on a device the Picasso library's own content provider gives Picasso.get() its context
        AppLauncher.installContentProviders(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pullToRefreshListsServerFriends() throws Exception {
        FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_user_list);
        assertEquals(0, list.getAdapter().getItemCount());
        pull(activity.findViewById(R.id.swiperefresh));
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, db.getUserDao().getAll().size());
    }

    @Test
    public void friendListReloadsWhenTheContactPickerReturns() throws Exception {
        FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_user_list);
        assertEquals(0, list.getAdapter().getItemCount());
        activity.findViewById(R.id.floating_add).performClick();
        AccountServerTest.await(SyncRequests.getAllRequests()); // the friends stored while the picker is open
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        until(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void overlappingReloadsListEachFriendOnce() throws Exception {
        AccountServerTest.await(SyncRequests.getAllRequests());
        FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_user_list);
        until(() -> list.getAdapter().getItemCount() == 2);
        int[] reloads = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() { public void onChanged() { reloads[0]++; } });
        for (int i = 0; i < 2; i++) { // the picker is opened again and returns while the first reload still reads
            activity.findViewById(R.id.floating_add).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        }
        until(() -> reloads[0] == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void sharedChannelTapGivesAccessToken() throws Exception {
        AccountServerTest.await(SyncRequests.getAllRequests());
        ShareChannelActivity activity = Robolectric.buildActivity(ShareChannelActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_channels_list);
        until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        String token = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertEquals(token, db.getServiceExtraDao().findByHandlerPrefixUser("ethernet", "workshop", "bob@example.com").IdentifierToken);
    }

    @Test
    public void lastActivityRefreshShowsServerLogins() throws Exception {
        AccountServerTest.await(ServerApi2.login(RuntimeEnvironment.getApplication(), "alice@example.com", "alice-pass"));
        LastActivityActivity activity = Robolectric.buildActivity(LastActivityActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_lastactivity);
        assertEquals(0, list.getAdapter().getItemCount());
        pull(activity.findViewById(R.id.swiperefresh));
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, db.getLastActivityDao().getAll().size());
    }

    @Test
    public void lastLoginTimeSaysMorningOrAfternoon() throws Exception {
        AccountServerTest.await(ServerApi2.login(RuntimeEnvironment.getApplication(), "alice@example.com", "alice-pass"));
        LastActivityActivity activity = Robolectric.buildActivity(LastActivityActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_lastactivity);
        pull(activity.findViewById(R.id.swiperefresh));
        until(() -> list.getChildCount() == 1);
        String row = ((TextView) list.getChildAt(0).findViewById(R.id.info_text)).getText().toString();
        assertTrue(row, row.matches("(?s).*Last login : [0-9/]+ [0-9:]+ [AP]M .*"));
    }

    @Test
    public void friendSettingsShowPermitsAndSharedChannelsThenDelete() throws Exception {
        AccountServerTest.await(SyncRequests.getAllRequests());
        FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_user_list);
        until(() -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++)
            if (((DBUser) list.getChildAt(i).getTag()).getUserName().startsWith("bob@")) list.getChildAt(i).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        FriendSettingFragment settings = (FriendSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView permits = settings.getView().findViewById(R.id.recycler_view_Channels);
        until(() -> permits.getAdapter() != null);
        int granted = 0;
        for (PermissionRepo.ChannelPermitPair pair : ReflectionHelpers.<List<PermissionRepo.ChannelPermitPair>>getField(settings, "list_channels"))
            if (pair.permit != null) granted++;
        assertEquals(1, granted);
        RecyclerView shared = settings.getView().findViewById(R.id.recycler_view_sharechannels_by_friend);
        until(() -> shared.getAdapter().getItemCount() == 3);

        settings.getView().findViewById(R.id.floating_remove).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        until(() -> list.getAdapter().getItemCount() == 1);
        assertNull(db.getUserDao().findByUserName("bob@example.com"));
    }

    @Test
    public void contactWhoIsMemberIsAddedAsFriend() throws Exception {
        // the host's contacts: one person with an e-mail that has an account on the server
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", ContactsContract.Data.DISPLAY_NAME, "photo_id", "data1", "contact_id"});
        rows.addRow(new Object[]{1, "Dave", 0, "dave@example.com", 7});
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView contacts = activity.findViewById(R.id.recycle_contacts);
        until(() -> contacts.getChildCount() == 1 && contacts.getChildAt(0).findViewById(R.id.button_action).isShown() && "Add".contentEquals(((Button) contacts.getChildAt(0).findViewById(R.id.button_action)).getText()));
        contacts.getChildAt(0).findViewById(R.id.button_action).performClick();
        until(() -> "Your Friend".contentEquals(((Button) contacts.getChildAt(0).findViewById(R.id.button_action)).getText()));
        until(() -> db.getUserDao().findByUserName("dave@example.com") != null);
    }
}
