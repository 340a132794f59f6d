package com.com.database_test_room.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.AppDatabase;
import com.DORRARO.nodes.DBNode;
import com.com.database_test_room.activitis.node.NodesController;
import com.nio.xcore.permissions.AccessCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** List the nodes of a category, kept in Room. */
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
}
