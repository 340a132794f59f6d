package com.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.DORRARO.AppDatabase;
import com.SERVER.ServerUrls;
import com.SERVER.standin.StandInServer;
import com.SERVER.wwwniomatic.requests.BaseGsonRequest;
import com.SERVER.wwwniomatic.serverobjects.FriendsResponse;
import com.SERVER.wwwniomatic.serverobjects.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** The account jobs through the app's own ServerApi/Volley/Room, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.AppController.class)
public class AccountServerTest {
    public static final String ALICE = "a11ce0000000000000000000000000a1";
    StandInServer server;
    AppDatabase db;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0, new File("stubs/server-data.json"));
        ServerUrls.setBaseUrl(server.baseUrl());
        db = AppDatabase.a(RuntimeEnvironment.getApplication());
        BaseGsonRequest.setCredentials("test-device", ALICE);
    }

    @After
    public void stop() {
        server.stop();
        ServerUrls.setBaseUrl(null);
    }

    /** Subscribes and runs the main looper until the observable ends; returns its items (or the error). */
    public static <T> List<Object> await(Observable<T> observable) throws InterruptedException {
        final List<Object> items = new ArrayList<>();
        final boolean[] done = {false};
        observable.subscribe(items::add, e -> { items.add(e); done[0] = true; }, () -> done[0] = true);
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done[0]);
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
    public void loginGivesApiKeyAndRefusesBadCredentials() throws Exception {
        LoginResponse ok = (LoginResponse) await(ServerApi2.login(RuntimeEnvironment.getApplication(), "alice@example.com", "alice-pass")).get(0);
        assertFalse(ok.error);
        assertEquals(ALICE, ok.apiKey);
        assertTrue(((LoginResponse) await(ServerApi2.login(RuntimeEnvironment.getApplication(), "alice@example.com", "wrong")).get(0)).error);
        assertTrue(((LoginResponse) await(ServerApi2.login(RuntimeEnvironment.getApplication(), "nobody@example.com", "x")).get(0)).error);
        assertTrue(((LoginResponse) await(ServerApi2.login(RuntimeEnvironment.getApplication(), "dave@example.com", "dave-pass")).get(0)).error);
    }

    @Test
    public void wrongApiKeyIsRefusedAndChangesNothing() throws Exception {
        BaseGsonRequest.setCredentials("test-device", "not-a-key");
        FriendsResponse r = (FriendsResponse) await(ServerApi.GetAllFriends).get(0);
        assertTrue(r.error);
        assertEquals(0, db.getUserDao().getAll().size());
    }
}
