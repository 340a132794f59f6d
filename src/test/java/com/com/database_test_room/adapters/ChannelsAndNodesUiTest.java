package com.com.database_test_room.adapters;

import static velvador.modules.Screens.until;

import android.content.Intent;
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

/** List the nodes of a category and open a node's dialog, kept in Room. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsAndNodesUiTest {
    AppDatabase db;
    Fragment fragment;

    @Before
    public void open() {
        db = AppDatabase.open(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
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
        until(() -> nodes.getAdapter().getItemCount() == 1);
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
        until(() -> nodes.getChildCount() == 1);
        nodes.getChildAt(0).performClick();
        until(() -> {
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            return dialog instanceof NodeDialogFragment && dialog.isResumed();
        });
    }
}
