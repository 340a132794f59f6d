package com.com.database_test_room.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.AppDatabase;
import com.DORRARO.PermissionRepo;
import com.DORRARO.UserRepo;
import com.DORRARO.channels.DBChannel;
import com.DORRARO.channels.STATUS;
import com.DORRARO.nodes.DBNode;
import com.DORRARO.users.DBUser;
import com.com.database_test_room.activitis.channels.ChannelListManager;
import com.com.database_test_room.R;
import com.com.database_test_room.activitis.node.NodesActivity;
import com.com.database_test_room.activitis.node.NodesController;
import com.com.database_test_room.activitis.node.permission.NodeDialogFragment;
import com.nio.xcore.permissions.AccessCategory;

import nio.runtime.start.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Create a channel, list the nodes of a category, open a node's dialog, grant and revoke a friend's permit: all kept in Room. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsAndNodesUiTest {
    AppDatabase db;
    Fragment fragment;

    @Before
    public void open() {
        db = AppDatabase.a(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
    }

    static void waitFor(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static DBChannel channel(String name) {
        DBChannel c = new DBChannel();
        c.setChannel(name);
        c.PREFIX = "home";
        c.accessCategory = AccessCategory.INTERNET_HANDLER;
        c.Status = STATUS.PRIVATE;
        return c;
    }

    @Test
    public void newChannelAndNodesOfTheCategoryAreListed() throws Exception {
        RecyclerView channels = new RecyclerView(fragment.getContext());
        new ChannelListManager(db, channels, fragment, AccessCategory.INTERNET_HANDLER).onChannelClick(channel("lamp"), new WeakReference<View>(channels));
        waitFor(channels, 1);
        assertEquals(1, channels.getAdapter().getItemCount());
        assertEquals("lamp", db.getChannelDao().findByPrefix("internet").get(0).getChannel());

        for (AccessCategory category : new AccessCategory[]{AccessCategory.INTERNET_HANDLER, AccessCategory.BLUETOOTH_HANDLER}) {
            DBNode node = new DBNode();
            node.accessCategory = category;
            node.Name = "node " + category;
            db.getNodeDao().insert(node);
        }
        RecyclerView nodes = new RecyclerView(fragment.getContext());
        new NodesController(db, nodes, fragment, AccessCategory.BLUETOOTH_HANDLER).loadNodes();
        waitFor(nodes, 1);
        assertEquals(1, nodes.getAdapter().getItemCount());
    }

    @Test
    public void tappingANodeOpensItsDialog() throws Exception {
        AppLauncher.installContentProviders(RuntimeEnvironment.getApplication()); // Picasso takes its context from its provider, as on a device
        DBNode node = new DBNode();
        node.accessCategory = AccessCategory.INTERNET_HANDLER;
        node.Name = "kitchen";
        db.getNodeDao().insert(node);
        NodesActivity activity = Robolectric.buildActivity(NodesActivity.class, new Intent(RuntimeEnvironment.getApplication(), NodesActivity.class)
                .putExtra("handler", (Parcelable) AccessCategory.INTERNET_HANDLER)).setup().get();
        RecyclerView nodes = activity.findViewById(R.id.recycle_channels_list);
        for (int i = 0; i < 300 && nodes.getChildCount() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        nodes.getChildAt(0).performClick();
        Fragment dialog = null;
        for (int i = 0; i < 300 && (dialog == null || !dialog.isResumed()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        }
        assertTrue(dialog instanceof NodeDialogFragment && dialog.isResumed());
    }

    @Test
    public void friendPermitIsGrantedThenRevoked() {
        DBUser bob = new DBUser();
        bob.setUserName("bob@example.com");
        UserRepo.addUser(db, bob);
        bob = db.getUserDao().findByUserName("bob@example.com");
        db.getChannelDao().insert(channel("lamp"));
        DBChannel lamp = db.getChannelDao().getAll().get(0);
        PermissionRepo.ChannelPermitPair pair = new PermissionRepo.ChannelPermitPair(lamp, null);
        List<PermissionRepo.ChannelPermitPair> list = new ArrayList<>();
        list.add(pair);
        ChannelPermissionAdapter adapter = new ChannelPermissionAdapter(list, bob, fragment);
        View button = new View(fragment.getContext());
        button.setTag(pair);

        adapter.onClickListener_grant.onClick(button);
        assertNotNull(db.getUserChannelPermissionDao().findByUserAndChannel(bob.getId(), lamp.getId()));
        assertNotNull(pair.permit);
        adapter.onClickListener_remove_grant.onClick(button);
        assertNull(db.getUserChannelPermissionDao().findByUserAndChannel(bob.getId(), lamp.getId()));
        assertNull(pair.permit);
    }
}
