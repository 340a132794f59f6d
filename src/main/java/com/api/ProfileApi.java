package com.api;

import com.SERVER.wwwniomatic.RequestHelper;
import com.SERVER.wwwniomatic.serverobjects.ProfileResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The signed-in account's profile from the server.
 */
public class ProfileApi {
    private static final ProfileApi instance = new ProfileApi();

    public static ProfileApi getInstance() {
        return instance;
    }

    public void fetchProfile(Observer<ProfileResponse> observer) {
        Observable.create(new ObservableOnSubscribe<ProfileResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ProfileResponse> kl) throws Exception {
                RequestHelper.sendGet("https://www.server.example/app/task_manager/v1/profile", null, ProfileResponse.class, "profile", kl);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
