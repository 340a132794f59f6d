/*
 * Holds the node list shown in a RecyclerView and keeps it in step with NodeRepository. The
 * constructor connects an adapter to the shared list and clears load subscriptions when the
 * fragment is destroyed. loadNodes replaces the list with the result of the category query.
 * addNode inserts a node and appends it. NodesFragment reads myDataset and mAdapter directly to
 * remove or refresh rows, so the two must always describe the same list.
 */
package com.com.database_test_room.activitis.node;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.DORRARO.AppDatabase;
import com.DORRARO.NodeRepository;
import com.DORRARO.nodes.DBNode;
import com.ui.snackbar.SnackbarHelper;
import com.nio.xcore.permissions.AccessCategory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NodesController  {
    public static AppDatabase db;
    /**
     * This same instance is handed to the adapter. It must be changed in place (clear, add,
     * remove) and never reassigned, or the adapter would keep showing the old list.
     */
    ArrayList<DBNode> myDataset = new ArrayList<>();
    NodeAdapter mAdapter;
    RecyclerView mRecyclerView;
    AccessCategory accessCategory;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public NodesController(AppDatabase db, RecyclerView mRecyclerView, Fragment fragment, AccessCategory accessCategory) {
        this.db = db;
        this.mRecyclerView = mRecyclerView;
        this.accessCategory = accessCategory;
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new NodeAdapter(myDataset, fragment);
        mRecyclerView.setAdapter(mAdapter);
        // On ON_DESTROY, clearing the disposables ends the load subscriptions, so later emissions
        // do not update the views of a destroyed fragment.
        fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposables.clear();
                }
            }
        });
    }

    public void loadNodes() {
        // Each call adds one more subscription. Every emission replaces the whole list, so
        // whatever arrives last is what is shown.
        disposables.add(NodeRepository.getNodes(accessCategory).subscribe(new Consumer<List<DBNode>>() {
            @Override
            public void accept(List<DBNode> nodes) {
                // Clearing and refilling the same list, then sending a full notify, keeps the
                // adapter's list reference valid.
                myDataset.clear();
                myDataset.addAll(nodes);
                mAdapter.notifyDataSetChanged();
            }
        }));
    }

    public  void addNode(DBNode node,WeakReference<View> weakRootview) {
        NodeRepository.insertNode(node).subscribe(new Observer<DBNode>() {
           @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(DBNode newNode) {
                // A null insert result leaves the list unchanged and shows an error snackbar on
                // the root view, if that view still exists.
                if (newNode == null) {
                    SnackbarHelper.showErrorSnackbar(weakRootview, "Cant add this node!");
                    return;
                }
                myDataset.add(newNode);
                // The node has just been appended, so indexOf normally returns the last position.
                mAdapter.notifyItemInserted(myDataset.indexOf(newNode));
            }

            @Override
            public void onError(Throwable e) {
                SnackbarHelper.showErrorSnackbar(weakRootview, "Error occur in adding node!");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
