package com.api;

import com.SERVER.wwwniomatic.RequestHelper;
import com.SERVER.wwwniomatic.serverobjects.PluginsResponse;
import com.model.Category;

import java.util.HashMap;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The plugin catalogue of one store shelf, a page at a time (Offset/Limit headers, as the applet
 * store's GETs send them).
 */
public class PluginStoreApi {

    public static Observable<PluginsResponse> getPlugins(final Category category, final int limit, final int offset) {
        return Observable.create(new ObservableOnSubscribe<PluginsResponse>() {
            @Override
            public void subscribe(ObservableEmitter<PluginsResponse> emitter) throws Exception {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("Offset", offset + "");
                data.put("Limit", limit + "");
                String url = "https://www.server.example/app/task_manager/v1/plugins/" + category.name().toLowerCase(Locale.ROOT);
                RequestHelper.sendGet(url, data, PluginsResponse.class, "plugins", emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
