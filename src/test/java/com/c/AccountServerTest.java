package com.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static velvador.modules.Screens.until;

import com.DORRARO.AppDatabase;
import com.SERVER.wwwniomatic.requests.BaseGsonRequest;
import com.SERVER.wwwniomatic.serverobjects.FriendsResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import velvador.modules.Screens;

/** The account jobs through the app's own ServerApi/Volley/Room, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {
    public static final String ALICE = "a11ce0000000000000000000000000a1";
    @Rule
    public final Screens screens = new Screens();
    AppDatabase db;

    @Before
    public void start() throws Exception {
        db = AppDatabase.getInstance();
        BaseGsonRequest.setCredentials("test-device", ALICE);
    }

    /** Subscribes and runs the main looper until the observable ends; returns its items (or the error). */
    public static <T> List<Object> await(Observable<T> observable) throws InterruptedException {
        final List<Object> items = new ArrayList<>();
        final boolean[] done = {false};
        observable.subscribe(items::add, e -> { items.add(e); done[0] = true; }, () -> done[0] = true);
        until(() -> done[0]);
        return items;
    }

    @Test
    public void startUpSyncStoresAccountData() throws Exception {
        await(SyncRequests.getAllRequests());
        assertEquals(2, db.getUserDao().getAll().size());
        assertEquals(2, db.getChannelDao().findByPrefix("internet").size());
        assertEquals("bob@example.com", db.getUserChannelPermissionDao().findUsersByChannelKey("internet", "home", "lamp").get(0).getUserName());
        assertEquals("carol@example.com", db.getUserChannelPermissionDao().findUsersByChannelKey("bluetooth", "car", "obd").get(0).getUserName());
        assertEquals(2, db.getShareChannelDao().findByHandler("internet").size());
        assertNotNull(db.getServiceExtraDao().findByHandlerPrefixUser("internet", "home", "alice@example.com"));
    }

    @Test
    public void wrongApiKeyIsRefusedAndChangesNothing() throws Exception {
        BaseGsonRequest.setCredentials("test-device", "not-a-key");
        FriendsResponse r = (FriendsResponse) await(ServerApi.GetAllFriends).get(0);
        assertTrue(r.error);
        assertEquals(0, db.getUserDao().getAll().size());
    }
}
