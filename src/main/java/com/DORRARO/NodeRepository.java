package com.DORRARO;

import com.DORRARO.nodes.DBNode;
import com.nio.xcore.permissions.AccessCategory;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The nodes of the account (Nodes table), each call on the io scheduler with the result on the
 * main thread.
 */
public class NodeRepository {

    /** The stored copy of the node; an error when it is not stored. */
    public static Observable<DBNode> getNode(final DBNode node) {
        return async(new ObservableOnSubscribe<DBNode>() {
            @Override
            public void subscribe(ObservableEmitter<DBNode> emitter) throws Exception {
                DBNode stored = AppDatabase.getInstance().getNodeDao().findById(node.getId());
                if (stored == null) {
                    emitter.onError(new Throwable("Node is not stored."));
                    return;
                }
                emitter.onNext(stored);
                emitter.onComplete();
            }
        });
    }

    /** Stores a new node and emits it with its new id. */
    public static Observable<DBNode> insertNode(final DBNode node) {
        return async(new ObservableOnSubscribe<DBNode>() {
            @Override
            public void subscribe(ObservableEmitter<DBNode> emitter) throws Exception {
                long id = AppDatabase.getInstance().getNodeDao().insert(node);
                node.id = (int) id;
                emitter.onNext(node);
                emitter.onComplete();
            }
        });
    }

    public static Observable<DBNode> updateNodeAsync(final DBNode node) {
        return async(new ObservableOnSubscribe<DBNode>() {
            @Override
            public void subscribe(ObservableEmitter<DBNode> emitter) throws Exception {
                AppDatabase.getInstance().getNodeDao().update(node);
                emitter.onNext(node);
                emitter.onComplete();
            }
        });
    }

    public static Observable<DBNode> deleteNodeAsync(final DBNode node) {
        return async(new ObservableOnSubscribe<DBNode>() {
            @Override
            public void subscribe(ObservableEmitter<DBNode> emitter) throws Exception {
                AppDatabase.getInstance().getNodeDao().delete(node);
                emitter.onNext(node);
                emitter.onComplete();
            }
        });
    }

    /** The stored nodes of one category. */
    public static Observable<List<DBNode>> getNodes(final AccessCategory accessCategory) {
        return Observable.create(new ObservableOnSubscribe<List<DBNode>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DBNode>> emitter) throws Exception {
                emitter.onNext(AppDatabase.getInstance().getNodeDao().findByHandler(accessCategory.SERVER_TABLE_NAME));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static Observable<DBNode> async(ObservableOnSubscribe<DBNode> source) {
        return Observable.create(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
