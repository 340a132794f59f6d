/*
 * Keeps runtime file records keyed by path. The synchronous methods take an AppDatabase and do
 * their work on the caller's thread. Each Async wrapper and the two list methods is a cold RxJava
 * Observable that calls AppDatabase.getInstance() only when subscribed, runs on the io scheduler
 * and delivers on the Android main thread. saveFile inserts or updates by Path, updateFile writes
 * without a lookup, and deleteFileByPath removes by Path.
 */
package com.DORRARO;

import io.reactivex.Observable;

import com.DORRARO.runtime.DBRuntimeFile;

import java.util.List;

public class RuntimeFileRepo {

    /**
     * Nothing is written until the returned Observable is subscribed, and each subscription
     * repeats the save.
     */
    public static Observable<DBRuntimeFile> saveFileAsync(final DBRuntimeFile dbRuntimeFile) {
        Observable<DBRuntimeFile> observable = Observable.create(new io.reactivex.ObservableOnSubscribe<DBRuntimeFile>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<DBRuntimeFile> emitter) throws Exception {
                // The emitted object is the same instance that was passed in, now carrying its
                // database id.
                DBRuntimeFile rendered = saveFile(AppDatabase.getInstance(), dbRuntimeFile);
                emitter.onNext(rendered);
                emitter.onComplete();
            }
        });
        return (observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static DBRuntimeFile saveFile(AppDatabase db, DBRuntimeFile modelFile) {
        // Path is the key: a stored row with the same Path gives its id to modelFile before
        // update; otherwise the id returned by insert is set on it.
        DBRuntimeFile dbofs = db.getRuntimeFileDao().getByPath(modelFile.Path);
        if (dbofs == null) {
            long id = db.getRuntimeFileDao().insert(modelFile);
            // The object the caller holds ends up carrying its new id, so it can be passed to
            // updateFile later without another lookup.
            modelFile.setId(id);
        }
        else {
            modelFile.setId(dbofs.getId());
            db.getRuntimeFileDao().update(modelFile);
        }
        return modelFile;
    }

    // Deletes the runtime file stored under the given path and emits whether one was found
    public static Observable<Boolean> fileExistsAsync(final String FilePath) {
        Observable<Boolean> observable = Observable.create(new io.reactivex.ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {
                // The Boolean is true only when a row stored under FilePath existed and was
                // deleted, and false when none was found.
                Boolean result = deleteFileByPath(AppDatabase.getInstance(), FilePath);
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
        return (observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Boolean deleteFileByPath(AppDatabase db, String FilePatch) {
        DBRuntimeFile dbrf = db.getRuntimeFileDao().getByPath(FilePatch);
        if (dbrf != null){
            // The row fetched by the lookup is deleted, not an object built from the argument.
            db.getRuntimeFileDao().delete(dbrf);
            return true;
        }
        return false;
    }

    public static Observable<DBRuntimeFile> updateFileAsync(final DBRuntimeFile dbRuntimeFile) {
        Observable<DBRuntimeFile> observable = Observable.create(new io.reactivex.ObservableOnSubscribe<DBRuntimeFile>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<DBRuntimeFile> emitter) throws Exception {
                // The same instance is emitted after the update, unchanged by this method.
                DBRuntimeFile newDbf = updateFile(AppDatabase.getInstance(), dbRuntimeFile);
                emitter.onNext(newDbf);
                emitter.onComplete();
            }
        });
        return (observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static DBRuntimeFile updateFile(AppDatabase db, DBRuntimeFile dbRuntimeFile) {
        // No lookup by Path here, so which row changes depends entirely on the id already set on
        // dbRuntimeFile, for example one set by saveFile.
        db.getRuntimeFileDao().update(dbRuntimeFile);
        return dbRuntimeFile;
    }

    /**
     * OFFSET and LIMIT are passed unchanged to getRunning; their meaning is fixed by that DAO query.
     */
    public static Observable<List<DBRuntimeFile>> listFiles(final int OFFSET, final int LIMIT) {
        Observable<List<DBRuntimeFile>> observable = Observable.create(new io.reactivex.ObservableOnSubscribe<List<DBRuntimeFile>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<DBRuntimeFile>> emitter) throws Exception {
                List<DBRuntimeFile> dbrfs = AppDatabase.getInstance()
                        .getRuntimeFileDao().getRunning(OFFSET, LIMIT);
                // A null list ends the stream with onComplete alone, so a subscriber can see
                // completion with no value.
                if (dbrfs != null){
                    emitter.onNext(dbrfs);
                }
                emitter.onComplete();
            }
        });
        return (observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Same shape as listFiles, but the two arguments go to getNotRunning instead.
     */
    public static Observable<List<DBRuntimeFile>> listFilesInRange(final int OFFSET, final int LIMIT) {
        Observable<List<DBRuntimeFile>> observable = Observable.create(new io.reactivex.ObservableOnSubscribe<List<DBRuntimeFile>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<DBRuntimeFile>> emitter) throws Exception {
                List<DBRuntimeFile> dbrfs = AppDatabase.getInstance()
                        .getRuntimeFileDao().getNotRunning(OFFSET, LIMIT);
                // As in listFiles, a null from getNotRunning completes the stream with no value.
                if (dbrfs != null){
                    emitter.onNext(dbrfs);
                }
                emitter.onComplete();
            }
        });
        return (observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
