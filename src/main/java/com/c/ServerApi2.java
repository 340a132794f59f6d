/*
 * Sends account, friend, channel, permission, token and service-extra requests to the backend and
 * copies successful answers into the local database. Each public method returns an Observable
 * whose create block builds a string map of form fields and passes it to RequestHelper.sendPost,
 * together with the response class and the emitter. The request runs on the io scheduler. Where a
 * method keeps local state, a doOnNext step writes the answer on an io thread before observeOn
 * hands the item to the main thread, so subscribers see it only after that write has returned.
 * Answers that are null or have error set pass through with no write.
 */
package com.c;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.DORRARO.AppDatabase;
import com.DORRARO.ChannelDao;
import com.DORRARO.TokenPermissionRepo;
import com.DORRARO.UserRepo;
import com.DORRARO.ServiceExtraRepo;
import com.DORRARO.channels.DBChannel;
import com.DORRARO.permission.DBUserChannelPermission;
import com.DORRARO.services.DBServiceExtra;
import com.DORRARO.tokens.DBToken;
import com.DORRARO.users.DBUser;
import com.SERVER.wwwniomatic.RequestHelper;
import com.SERVER.wwwniomatic.serverobjects.AccessInfo;
import com.SERVER.wwwniomatic.serverobjects.ChannelsResponse;
import com.SERVER.wwwniomatic.serverobjects.DeviceInfo;
import com.SERVER.wwwniomatic.serverobjects.FriendResponse;
import com.SERVER.wwwniomatic.serverobjects.LoginResponse;
import com.SERVER.wwwniomatic.serverobjects.MessageResponse;
import com.SERVER.wwwniomatic.serverobjects.PermissionsResponse;
import com.SERVER.wwwniomatic.serverobjects.ServiceResponse;
import com.google.gson.JsonElement;
import com.nio.xcore.permissions.AccessCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * هذا الصنف يحتوي على دوال لمعالجة طلبات الاتصال بالخادم للعمل والعودة من الخادم
 **/
@Deprecated
public class ServerApi2 {
    static String url_SendTokenToServer = "https://www.backend.example/app/task_manager/v1/FCM_REGISTER";

    static String url_Anonymos = "https://www.backend.example/app/task_manager/v1/anonymous";
    static String url_register = "https://www.backend.example/app/task_manager/v1/register";
    /**
     * These address fields are package-visible and not final, so any code in com.c can repoint
     * them for every later call.
     */
    static String url_login = "https://www.backend.example/app/task_manager/v1/login";

    /**
    ///////////////////////////////// Login ////////////////////////////////
     **/

    public static Observable<LoginResponse> login(final Context context, final String UserName, final String Password) {
        // Nothing is sent until a subscriber attaches, and each subscription sends a new login
        // request. How the reply is parsed, and whether onComplete or onError follows, depends on
        // RequestHelper.sendPost, which receives the emitter.
        return Observable.create(new ObservableOnSubscribe<LoginResponse>() {
            @Override
            public void subscribe(ObservableEmitter<LoginResponse> e) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("email", UserName);
                params.put("password", Password);
                // Params hold only strings, so the device info collected from the application
                // context is turned into a string by Gson before it is sent.
                params.put("extra", new com.google.gson.Gson().toJson(DeviceInfo.collectDeviceInfo(context.getApplicationContext())));
                RequestHelper.sendPost(url_login, params, LoginResponse.class, "vrt", e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<MessageResponse> register(final String Name, final String UserName, final String Password) {
        // As in login, UserName goes under the "email" field. There is no database step, so the
        // MessageResponse reaches the main thread unchanged.
        return Observable.create(new ObservableOnSubscribe<MessageResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MessageResponse> e) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("name", Name);
                params.put("email", UserName);
                params.put("password", Password);
                RequestHelper.sendPost(url_register, params, MessageResponse.class, "vrt", e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
    //////////////////////////////// Users - Friend ////////////////////////////////////////////////////
     **/

    public static Observable<FriendResponse> addFriend(final DBUser friend, final Boolean SAVE_DB) {
        // Only the friend's user name is sent. The subscribeOn(io) nearest the source is the one
        // that takes effect, so the later subscribeOn(newThread) does not move the request. The
        // observeOn(io) before doOnNext is what puts the database write on an io thread.
        return Observable.create(new ObservableOnSubscribe<FriendResponse>() {
            @Override
            public void subscribe(ObservableEmitter<FriendResponse> e) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("username", friend.getUserName());
                RequestHelper.sendPost("https://www.backend.example/app/task_manager/v1/addfriend", params, FriendResponse.class, "vrt", e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<FriendResponse>() {
                    @Override
                    public void accept(FriendResponse response) throws Exception {
                        handleResponse(response);
                    }

                    public void handleResponse(FriendResponse response) throws Exception {
                        // SAVE_DB is a boxed Boolean. A null value throws here when it is unboxed,
                        // and RxJava delivers that exception to subscribers as onError.
                        if (SAVE_DB && response != null && !response.error) {
                            new DBUser().setUserName(response.friend_username);
                            // The stored user is the friend argument itself; the DBUser built from
                            // friend_username on the line above is not kept.
                            UserRepo.addUser(AppDatabase.getInstance(), friend);
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<FriendResponse> removeFriend(final DBUser friend, final Boolean SAVE_DB) {
        // Mirrors addFriend: it sends the same single field to the removefriend address and, on
        // success with SAVE_DB, deletes the passed friend through UserRepo.removeUser.
        return Observable.create(new ObservableOnSubscribe<FriendResponse>() {
            @Override
            public void subscribe(ObservableEmitter<FriendResponse> e) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("username", friend.getUserName());
                RequestHelper.sendPost("https://www.backend.example/app/task_manager/v1/removefriend", params, FriendResponse.class, "vrt", e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<FriendResponse>() {
                    @Override
                    public void accept(FriendResponse response) throws Exception {
                        handleResponse(response);
                    }

                    public void handleResponse(FriendResponse response) throws Exception {
                        if (SAVE_DB && response != null && !response.error) {
                            new DBUser().setUserName(response.friend_username);
                            UserRepo.removeUser(AppDatabase.getInstance(), friend);
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
    //////////////////////////////// Channels - Permissions ////////////////////////////////////////////
     **/

    /**
     * Sent to the address the channels are listed from; the answer lists the account's channels of
     * the category, the new one included, and the stored channels of that category follow it.
     */
    public static Observable<ChannelsResponse> addChannel(final DBChannel channel) {
        return Observable.create(new ObservableOnSubscribe<ChannelsResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ChannelsResponse> e) throws Exception {
                // The address ends in the category's SERVER_TABLE_NAME. A channel with a null
                // accessCategory or Status therefore throws inside subscribe, which ends the
                // Observable with onError before any request is made.
                Map<String, String> params = new HashMap<>();
                params.put("pfx", channel.PREFIX);
                params.put("channel_name", channel.getChannel());
                params.put("status", channel.Status.name());
                RequestHelper.sendPost("https://www.server.example/app/task_manager/v1/channels/" + channel.accessCategory.SERVER_TABLE_NAME, params, ChannelsResponse.class, "vrt", e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<ChannelsResponse>() {
                    @Override
                    public void accept(ChannelsResponse response) throws Exception {
                        if (response != null && !response.error) {
                            // The answer's whole channel list is passed with the channel's own
                            // category, not with a category read from the answer.
                            ChannelDao.syncChannels(AppDatabase.getInstance(), channel.accessCategory, response.channels);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Grants the friend the stored channel with the permit's flags. On success the permit is stored
     * with the flags the server answers, in place of the friend's earlier row on that channel.
     */
    public static Observable<PermissionsResponse> grantPermission(final DBUser friend, final DBChannel channel, final DBUserChannelPermission permit) {
        return Observable.create(new ObservableOnSubscribe<PermissionsResponse>() {
            @Override
            public void subscribe(ObservableEmitter<PermissionsResponse> e) throws Exception {
                // permissionParams supplies friend_name, pfx and channel_name, and the two flags
                // are added as text produced by String.valueOf.
                Map<String, String> params = permissionParams(friend, channel);
                params.put("pub", String.valueOf(permit.getPublish()));
                params.put("sub", String.valueOf(permit.getSubscribe()));
                RequestHelper.sendPost("https://www.server.example/app/task_manager/v1/permissions/channels/" + channel.accessCategory.SERVER_TABLE_NAME, params, PermissionsResponse.class, "vrt", e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<PermissionsResponse>() {
                    @Override
                    public void accept(PermissionsResponse response) throws Exception {
                        if (response != null && !response.error) {
                            // Only the first returned permission is read. An empty or null list
                            // makes this step throw, and subscribers get onError even though the
                            // server reported success.
                            PermissionsResponse.Permission granted = response.permissions.get(0);
                            DBUserChannelPermission old = AppDatabase.getInstance().getUserChannelPermissionDao().findByUserAndChannel(friend.getId(), channel.getId());
                            // When the friend has no stored row on this channel, permit keeps
                            // whatever id it arrived with.
                            if (old != null) {
                                permit.id = old.id;
                            }
                            permit.UserID = friend.getId();
                            permit.ChannelID = channel.getId();
                            // The stored flags are the ones the server answered, not the ones
                            // sent, so a narrower grant from the server is what ends up locally.
                            permit.setPublish(granted.publish);
                            permit.setSubscribe(granted.subscribe);
                            // UpdateTime is the device's wall-clock time in milliseconds at the
                            // moment the answer is handled.
                            permit.UpdateTime = System.currentTimeMillis();
                            // The first id returned by insertPermissions is written back into the
                            // caller's permit object, so the caller holds the stored id once the
                            // item is emitted.
                            permit.id = AppDatabase.getInstance().getUserChannelPermissionDao().insertPermissions(permit).get(0);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Mirrors grantPermission on the same address: the server drops the grant, then the stored
     * permit is deleted.
     */
    public static Observable<PermissionsResponse> removePermission(final DBUser friend, final DBChannel channel, final DBUserChannelPermission permit) {
        return Observable.create(new ObservableOnSubscribe<PermissionsResponse>() {
            @Override
            public void subscribe(ObservableEmitter<PermissionsResponse> e) throws Exception {
                Map<String, String> params = permissionParams(friend, channel);
                // Removal sends the three shared fields plus remove=true, and no flags.
                params.put("remove", "true");
                RequestHelper.sendPost("https://www.server.example/app/task_manager/v1/permissions/channels/" + channel.accessCategory.SERVER_TABLE_NAME, params, PermissionsResponse.class, "vrt", e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<PermissionsResponse>() {
                    @Override
                    public void accept(PermissionsResponse response) throws Exception {
                        if (response != null && !response.error) {
                            // Deletes the permit object the caller passed, without looking the row
                            // up by friend and channel as grantPermission does.
                            AppDatabase.getInstance().getUserChannelPermissionDao().delete(permit);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns a new mutable HashMap on each call, so grantPermission and removePermission can add
     * their own fields without affecting each other.
     */
    static Map<String, String> permissionParams(DBUser friend, DBChannel channel) {
        Map<String, String> params = new HashMap<>();
        params.put("friend_name", friend.getUserName());
        params.put("pfx", channel.PREFIX);
        params.put("channel_name", channel.getChannel());
        return params;
    }

    /**
    ///////////////////////////////  Server Tokens //////////////////////////////////////////////////
     **/

    public static Observable<AccessInfo> fetchServiceToken(final AccessCategory accessCategory, final String PREFIX, final String UserName_Service_Owner, final Boolean SAVE_DB) {
        return Observable.create(new ObservableOnSubscribe<AccessInfo>() {
            @Override
            public void subscribe(ObservableEmitter<AccessInfo> e) throws Exception {
                // A null accessCategory calls e.onNext() and returns before any address is built or
                // request sent.
                if (accessCategory == null) {
                    e.onComplete();
                    return;
                }
                Log.v("getSelfIdentifierToken", "Try to get iToken from server for  service :" + accessCategory.SERVER_TABLE_NAME + "  " + PREFIX);
                // For a category whose SERVER_TABLE_NAME is "t" and a PREFIX of "p", the path ends
                // in token/t/p. A null PREFIX becomes the text "null" in the path.
                String url = "https://www.backend.example/app/task_manager/v1/token/" + accessCategory.SERVER_TABLE_NAME + "/" + PREFIX;
                Map<String, String> params = new HashMap<>();
                params.put("user", UserName_Service_Owner);
                RequestHelper.sendPost(url, params, AccessInfo.class, "vrt", e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<AccessInfo>() {
                    @Override
                    public void accept(AccessInfo accessInfo) throws Exception {
                        handleResponse(accessInfo);
                    }

                    public void handleResponse(AccessInfo accessInfo) throws Exception {
                        // The category, prefix and owner written below come from the answer, not
                        // from the arguments, so stored rows follow what the server reports.
                        if (SAVE_DB && accessInfo != null && !accessInfo.error) {
                            Log.v("getSelfIdentifierToken", "doOnNext iTOKEN :" + accessInfo.token);
                            DBServiceExtra extra = ServiceExtraRepo.findServiceExtra(AppDatabase.getInstance(), accessInfo.accessCategory, accessInfo.PREFIX, accessInfo.userOwner);
                            // A found extra is updated in place and keeps its other fields, such
                            // as Extra. Otherwise a new one is created with only the four fields
                            // below set.
                            if (extra == null){
                                extra = new DBServiceExtra();
                            }
                            extra.accessCategory = accessInfo.accessCategory;
                            extra.PREFIX = accessInfo.PREFIX;
                            extra.UserName = accessInfo.userOwner;
                            extra.IdentifierToken = accessInfo.token;
                            ServiceExtraRepo.saveServiceExtra(AppDatabase.getInstance(),extra);

                            // A fresh DBToken is built on each success. Whether a repeated token
                            // adds a row or replaces one depends on addTokenPermission.
                            DBToken token = new DBToken();
                            token.accessCategory = accessInfo.accessCategory;
                            token.PREFIX = accessInfo.PREFIX;
                            token.UserName = accessInfo.userOwner;
                            token.Token = accessInfo.token;
                            TokenPermissionRepo.addTokenPermission(AppDatabase.getInstance(),token);
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
    /////////////////////////////// Service extras //////////////////////////////////////////////////
     **/

    public static Observable<ServiceResponse> sendServiceExtra(final AccessCategory accessCategory, final String PREFIX, final JsonElement ExtraInfo) {
        return Observable.create(new ObservableOnSubscribe<ServiceResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ServiceResponse> e) throws Exception {
                // The stored extra is looked up under the owner "ME". If any stored entry prints
                // the same toString text as ExtraInfo, e.onComplete() is called and nothing is sent.
                DBServiceExtra extra = ServiceExtraRepo.findServiceExtra(AppDatabase.getInstance(),accessCategory,PREFIX,"ME");
                // The match is by toString text, so the same JSON object with its members in a
                // different order does not match, and the extra is sent again.
                if (extra != null && extra.Extra != null){
                    for (JsonElement savedExtra : extra.Extra){
                        if (savedExtra.toString().contentEquals(ExtraInfo.toString())){
                            e.onComplete();
                            Log.v("SendServiceExtra", "Extra exist and not needed for send any thing to server!");
                            return;
                        }
                    }
                }
                Map<String, String> params = new HashMap<>();
                // ExtraInfo is sent as a single string produced by Gson.
                params.put("extra", new com.google.gson.Gson().toJson(ExtraInfo));
                // For a category whose SERVER_TABLE_NAME is "t" and a PREFIX of "p", the address
                // ends in extra/t/p, mirroring the token address.
                String url ="https://www.backend.example/app/task_manager/v1/extra/"+accessCategory.SERVER_TABLE_NAME+"/"+PREFIX;
                RequestHelper.sendPost(url, params, ServiceResponse.class, "vrt", e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<ServiceResponse>() {
                    @Override
                    public void accept(ServiceResponse response) throws Exception {
                        handleResponse(response);
                    }

                    public void handleResponse(ServiceResponse response) throws Exception {
                        if (response != null && !response.error) {
                            // An error-free answer with no service writes nothing.
                            if (response.service != null){
                                DBServiceExtra extra = response.service;
                                // The existing row is looked up by the UserName in the answer, not
                                // by "ME". Its id is copied so that the saved object carries that
                                // row's id.
                                DBServiceExtra old_extra = ServiceExtraRepo.findServiceExtra(AppDatabase.getInstance(),accessCategory,PREFIX,extra.UserName);
                                if (old_extra != null){
                                    extra.setId(old_extra.getId());
                                }
                                ServiceExtraRepo.saveServiceExtra(AppDatabase.getInstance(),extra);
                                Log.v("SendServiceExtra", "Save in database (recivedService)" + extra.Extra);

                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
