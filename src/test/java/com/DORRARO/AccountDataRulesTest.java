package com.DORRARO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.DORRARO.channels.DBChannel;
import com.DORRARO.channels.STATUS;
import com.DORRARO.users.DBUser;
import com.SERVER.wwwniomatic.serverobjects.PermissionsResponse;
import com.google.gson.Gson;
import com.nio.xcore.permissions.AccessCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The rules the account sync rests on, on the app's real Room database. */
@RunWith(RobolectricTestRunner.class)
public class AccountDataRulesTest {
    AppDatabase db;

    @Before
    public void open() {
        db = AppDatabase.open(RuntimeEnvironment.getApplication());
    }

    static DBChannel channel(String name) {
        return new Gson().fromJson("{\"id\":7,\"cat\":\"internet\",\"status\":\"PRIVATE\",\"pfx\":\"home\",\"channel_name\":\"" + name + "\"}", DBChannel.class);
    }

    @Test
    public void permissionNeedsFriendAndChannelFirst() {
        PermissionsResponse.Permission p = new Gson().fromJson("{\"pfx\":\"home\",\"cat\":\"internet\",\"friend_name\":\"bob@example.com\",\"channel_name\":\"lamp\",\"pub\":true,\"sub\":false}", PermissionsResponse.Permission.class);
        assertNull(PermissionRepo.addPermission(db, p));
        DBUser bob = new DBUser();
        bob.setUserName("bob@example.com");
        UserRepo.addUser(db, bob);
        assertNull(PermissionRepo.addPermission(db, p));
        ChannelDao.syncChannels(db, AccessCategory.INTERNET_HANDLER, Arrays.asList(channel("lamp")));
        assertNotNull(PermissionRepo.addPermission(db, p));
        List<DBUser> users = db.getUserChannelPermissionDao().findUsersByChannelKey("internet", "home", "lamp");
        assertEquals("bob@example.com", users.get(0).getUserName());
    }

    @Test
    public void channelSyncKeepsListedAndDropsTheRest() {
        ChannelDao.syncChannels(db, AccessCategory.INTERNET_HANDLER, Arrays.asList(channel("lamp"), channel("door")));
        ChannelDao.syncChannels(db, AccessCategory.INTERNET_HANDLER, Arrays.asList(channel("door")));
        List<DBChannel> stored = db.getChannelDao().findByPrefix("internet");
        assertEquals(1, stored.size());
        assertEquals("door", stored.get(0).getChannel());
        assertEquals(STATUS.PRIVATE, stored.get(0).Status);
        AppDatabase.resetAll();
        assertEquals(0, db.getChannelDao().getAll().size());
    }
}
