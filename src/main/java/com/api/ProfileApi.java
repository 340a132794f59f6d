package com.api;

import com.DORRARO.AccountSync;
import com.DORRARO.AppDatabase;
import com.SERVER.wwwniomatic.RequestHelper;
import com.SERVER.wwwniomatic.serverobjects.ProfileResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The signed-in account's profile from the server; a good answer is kept in the local database
 * (AccountSync.saveAccount), where the profile screen looks first.
 */
public class ProfileApi {
    private static final ProfileApi instance = new ProfileApi();

    public static ProfileApi getInstance() {
        return instance;
    }

    public void fetchProfile(Observer<ProfileResponse> observer) {
        Observable.create(new ObservableOnSubscribe<ProfileResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ProfileResponse> emitter) throws Exception {
                RequestHelper.sendGet("https://www.server.example/app/task_manager/v1/profile", null, ProfileResponse.class, "profile", emitter);
            }
        }).subscribeOn(Schedulers.io()).doOnNext(new Consumer<ProfileResponse>() {
            @Override
            public void accept(ProfileResponse response) throws Exception {
                if (response != null && !response.error && response.profile != null) {
                    AccountSync.saveAccount(AppDatabase.getInstance(), response.profile);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
