package com.DORRARO;

import com.DORRARO.favorite.Favorite;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Favorite marks of applet files, stored by path.
 */
public class DBFileStore {

    /**
     * Stores the favorite flag of favorite.Path: the row of that path is updated, or a new row is
     * inserted. Emits the stored record.
     */
    public static Observable<Favorite> updateFavoriteAsync(final Favorite favorite) {
        return Observable.create(new ObservableOnSubscribe<Favorite>() {
            @Override
            public void subscribe(ObservableEmitter<Favorite> emitter) throws Exception {
                AppDatabase db = AppDatabase.getInstance();
                Favorite stored = db.getFavoriteDao().findByPath(favorite.Path);
                if (stored != null) {
                    favorite.id = stored.id;
                    db.getFavoriteDao().update(favorite);
                } else {
                    db.getFavoriteDao().insert(favorite);
                }
                emitter.onNext(favorite);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
