package com.com.database_test_room.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.AppDatabase;
import com.DORRARO.nodes.DBNode;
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

import java.time.Duration;

/** List the nodes of a category and open a node's dialog, kept in Room. */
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

    @Test
    public void nodesOfTheCategoryAreListed() throws Exception {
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
}
