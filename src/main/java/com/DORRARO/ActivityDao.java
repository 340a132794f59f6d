package com.DORRARO;

import com.DORRARO.lastactivity.LastActivity;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The devices that used the account (LastActivity table).
 */
public class ActivityDao {
    /**
     * Reads every stored activity on the io scheduler and delivers it on the main thread.
     */
    public static Observable<List<LastActivity>> ReadAllActivitis = Observable.create(new ObservableOnSubscribe<List<LastActivity>>() {
        @Override
        public void subscribe(ObservableEmitter<List<LastActivity>> emitter) throws Exception {
            emitter.onNext(AppDatabase.getInstance().getLastActivityDao().getAll());
            emitter.onComplete();
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    /**
     * Upsert keyed by device name; stored devices missing from the list are deleted.
     */
    public static void saveActivities(AppDatabase db, List<LastActivity> activities) {
        String[] names = new String[activities.size()];
        int index = 0;
        for (LastActivity activity : activities) {
            names[index++] = activity.getDeviceName();
            LastActivity old = db.getLastActivityDao().findByDeviceName(activity.getDeviceName());
            if (old == null) {
                activity.setId(0);
                db.getLastActivityDao().insert(activity);
            } else {
                activity.setId(old.getId());
                db.getLastActivityDao().update(activity);
            }
        }
        List<LastActivity> notIn = db.getLastActivityDao().findByDeviceNameNotIn(names);
        db.getLastActivityDao().delete(notIn.toArray(new LastActivity[notIn.size()]));
    }
}
