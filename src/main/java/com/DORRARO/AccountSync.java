/*
 * Stores and reads account profiles keyed by email. saveAccount inserts or updates on the caller's
 * thread. getAccountAsync runs the same email lookup inside an RxJava Observable that queries on
 * the io scheduler and delivers on the Android main thread.
 */
package com.DORRARO;

import io.reactivex.Observable;

import com.DORRARO.profile.DBProfile;

public class AccountSync {

    public static void saveAccount(AppDatabase db, DBProfile account) {
        DBProfile oldAccount = db.getProfileDao().findByEmail(account.Email);
        if (oldAccount == null){
            db.getProfileDao().insert(account);
        }
        else {
            // Copying the stored id onto the incoming profile points update at the row already
            // held for this email.
            account.setId(oldAccount.getId());
            db.getProfileDao().update(account);
        }
    }

    public static Observable<DBProfile> getAccountAsync(final String username){
        Observable<DBProfile> observable = Observable.create(new io.reactivex.ObservableOnSubscribe<DBProfile>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<DBProfile> emitter) throws Exception {
                DBProfile dbProfile = AppDatabase.getInstance().getProfileDao().findByEmail(username);
                // If no profile matches, the null goes to onNext, which RxJava 2 turns into a
                // NullPointerException error signal instead of a value.
                emitter.onNext(dbProfile);
                emitter.onComplete();
            }
        });
        return (observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
