/*
 * Wraps the app's GET endpoints under the task_manager v1 base as RxJava Observables that also
 * keep the local database in step with the server. Each method builds an Observable whose
 * subscribe step hands the URL, a parameter map, the response class, a tag and the emitter to
 * RequestHelper.sendGet, so any item or error in the chain comes from that call. Most chains then
 * move to an io thread, where a doOnNext writes a successful response through
 * AppDatabase.getInstance() and a repo or DAO, and finally deliver to subscribers on the Android
 * main thread. Responses that are null or have error set are passed on unstored, and the hotlink
 * and store calls swap request failures for data read from the database. Nothing runs until
 * subscription, and each subscription runs the subscribe step again.
 */
package com.c;

import android.net.Uri;
import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.DORRARO.AppDatabase;
import com.DORRARO.ChannelDao;
import com.DORRARO.ActivityDao;
import com.DORRARO.HotlinkDao;
import com.DORRARO.PermissionRepo;
import com.DORRARO.ServiceExtraRepo;
import com.DORRARO.ShareChannelSync;
import com.DORRARO.StoreRepo;
import com.DORRARO.TokenPermissionRepo;
import com.DORRARO.UserRepo;
import com.DORRARO.channels.DBChannel;
import com.DORRARO.channels.DBChannel2;
import com.DORRARO.contents.hotlinks.DBHotlink;
import com.DORRARO.lastactivity.LastActivity;
import com.DORRARO.services.DBServiceExtra;
import com.DORRARO.store.content.DBStoreContent;
import com.DORRARO.store.home.DBStoreHome;
import com.DORRARO.tokens.DBToken;
import com.DORRARO.users.DBUser;
import com.SERVER.ServerTimeUtils;
import com.SERVER.wwwniomatic.RequestHelper;
import com.SERVER.wwwniomatic.serverobjects.ActivityListResponse;
import com.SERVER.wwwniomatic.serverobjects.ActivityResponse;
import com.SERVER.wwwniomatic.serverobjects.ChannelListResponse;
import com.SERVER.wwwniomatic.serverobjects.ChannelsResponse;
import com.SERVER.wwwniomatic.serverobjects.ContentResponse;
import com.SERVER.wwwniomatic.serverobjects.FriendsResponse;
import com.SERVER.wwwniomatic.serverobjects.HotlinkResponse;
import com.SERVER.wwwniomatic.serverobjects.MessageResponse;
import com.SERVER.wwwniomatic.serverobjects.PermissionsResponse;
import com.SERVER.wwwniomatic.serverobjects.ServiceResponse;
import com.SERVER.wwwniomatic.serverobjects.ServicesResponse;
import com.SERVER.wwwniomatic.serverobjects.StoreHomeResponse;
import com.SERVER.wwwniomatic.serverobjects.TokensResponse;
import com.SERVER.wwwniomatic.serverobjects.UserEmailResponse;
import com.nio.xcore.permissions.AccessCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Only static members: the endpoint calls, a few URL fragments and one parameter helper, so
 * nothing here needs an instance or carries per-object state.
 */
public class ServerApi {

    /**
     * One shared Observable held in a static field, but create is cold, so every subscriber
     * triggers its own GET. The trailing subscribeOn(io) puts the request on an io thread, the
     * earlier observeOn(io) runs the doOnNext there, and the final observeOn hands results to the
     * main thread.
     */
    public static Observable<FriendsResponse> GetAllFriends = Observable.create(new ObservableOnSubscribe<FriendsResponse>() {
        @Override
        public void subscribe(ObservableEmitter<FriendsResponse> emitter) throws Exception {
            String url = "https://www.server.example/app/task_manager/v1/friends";
            RequestHelper.sendGet(url, null,  FriendsResponse.class, "syncfr", emitter);
        }
    }).observeOn(Schedulers.io()).doOnNext(new Consumer<FriendsResponse>() {
        @Override
        public void accept(FriendsResponse response) throws Exception {
            // A null or error response skips the database write but still reaches the subscriber,
            // which must check error itself; the same pattern holds for the other doOnNext steps
            // here.
            if (response == null || response.error) return;
            List<DBUser> users = response.frieands;

            // The whole friend list goes to syncUsers, while getFriend passes its result to
            // addUsers instead.
            UserRepo.syncUsers(AppDatabase.getInstance(), users);

            Log.v("GetAllFriends" , "response: " + response);

        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    /**
     * Fetches one user by putting the friend's user name as the last path segment, then stores the
     * returned users on an io thread before delivery on the main thread.
     */
    public static Observable<FriendsResponse> getFriend(DBUser friend) {
        return Observable.create( new ObservableOnSubscribe<FriendsResponse>() {
            @Override
            public void subscribe(ObservableEmitter<FriendsResponse> emitter) throws Exception {
                String url = "https://www.server.example/app/task_manager/v1/friends/";
                RequestHelper.sendGet(url + friend.getUserName(), null,  FriendsResponse.class,"syncfr", emitter);
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(new Consumer<FriendsResponse>() {
            @Override
            public void accept(FriendsResponse response) throws Exception {
                if (response == null || response.error) return;
                List<DBUser> users = response.frieands;

                UserRepo.addUsers(AppDatabase.getInstance(), users);

                Log.v("GetFriend" , "response: " + response);

            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ChannelListResponse> getAllSharedChannels(final AccessCategory accessCategory) {
        // The URL is fixed when the method is called, ending in the category's SERVER_TABLE_NAME,
        // so each category gets its own endpoint.
        final String url = "https://www.server.example/app/task_manager/v1/sharechannels/" + accessCategory.SERVER_TABLE_NAME;
        return Observable.create(new ObservableOnSubscribe<ChannelListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ChannelListResponse> emitter) throws Exception {
                RequestHelper.sendGet(url,
                        null,
                        ChannelListResponse.class,
                        "syncfr",
                        emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(new Consumer<ChannelListResponse>() {
            @Override
            public void accept(ChannelListResponse response) throws Exception {
                if (response == null || response.error) return;

                List<DBChannel2> channels = response.channels;
                // The access category is passed along so the share-channel sync applies to that
                // category's channels only.
                ShareChannelSync.syncShareChannels(AppDatabase.getInstance(), accessCategory, channels);

                Log.v("AllFriendSharedChannels" , "response: " + response);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ActivityListResponse> getFriendActivity(final DBUser friend, final DBChannel channel) {
        // No doOnNext here, so the activity list reaches the subscriber on the main thread without
        // being written to the database.
        return Observable.create(new ObservableOnSubscribe<ActivityListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ActivityListResponse> emitter) throws Exception {
                HashMap<String, String> data = new HashMap<String, String>();

                String url = "https://www.server.example/app/task_manager/v1/friendactivity/";

                // The path is friendactivity, then the friend's user name, the channel's category
                // table name, the channel value and the channel PREFIX, each separated by a slash;
                // the parameter map is empty.
                RequestHelper.sendGet(url + friend.getUserName()+"/" + channel.accessCategory.SERVER_TABLE_NAME + "/" + channel.getChannel()+"/" + channel.PREFIX,
                        data,
                        ActivityListResponse.class,
                        "syncfr",
                        emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static String url_get_all_hotlinks = "hotlinks";
    static String url_get_all_examples = "example.php/examples/";
    static String url_get_store_home="store.php/home";
    static String url_get_store_detail_content="store.php/detail/";
    static String url_get_store_search="store.php/search/";

    /**
     * GetOfflineInFirstTry true with a saved hotlink under urlname answers from the database and
     * skips the network; otherwise the server is asked, and a failed request falls back to the
     * saved copy.
     */
    public static Observable<HotlinkResponse>  getHotlink(final String urlname, final boolean GetOfflineInFirstTry) {
        return Observable.create( new ObservableOnSubscribe<HotlinkResponse>() {
            @Override
            public void subscribe(ObservableEmitter<HotlinkResponse>  emitter) throws Exception {

                // get the saved Hotlink
                if (GetOfflineInFirstTry) {
                    // This read runs inside subscribe, so it happens on the io thread chosen by
                    // subscribeOn, not on the caller's thread.
                    DBHotlink hotlink = HotlinkDao.getHotlink(AppDatabase.getInstance(), urlname);
                    if (hotlink != null) {
                        HotlinkResponse HResponse = new HotlinkResponse();
                        HResponse.error = false;
                        HResponse.data = hotlink;
                        // The saved copy is emitted with error false, so it still passes through
                        // the doOnNext below and is saved back.
                        emitter.onNext(HResponse);
                        emitter.onComplete();
                        // a saved hotlink is delivered without asking the server
                        return;
                    }
                }
                HashMap<String, String> data = new HashMap<String, String>();
                String url = "https://www.server.example/app/task_manager/v1/hotlinks/";
                // The path ends with urlname as given, and the tag here is htget rather than the
                // syncfr used by most other calls.
                RequestHelper.sendGet(url + urlname,
                        data,
                        HotlinkResponse.class,
                        "htget",
                        emitter);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorReturn(new Function<Throwable, HotlinkResponse>() {
                    @Override
                    public HotlinkResponse apply(Throwable t) throws Exception {
                        // On a request error the saved hotlink, when there is one, replaces the
                        // error as a normal item with error false, so subscribers see a success
                        // and doOnNext saves it again.
                        DBHotlink hotlink = HotlinkDao.getHotlink(AppDatabase.getInstance(), urlname);
                        if (hotlink!=null)
                        {
                            HotlinkResponse data= new HotlinkResponse();
                            data.error=false;
                            data.data=hotlink;
                            return data;
                        }
                        return null;
                    }
                }).doOnError(new Consumer<Throwable>() {
                    // doOnError only observes: placed after onErrorReturn, it sees only errors
                    // thrown by that function, and those still continue to the subscriber.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //ignore error
                    }
                })
                .doOnNext(new Consumer<HotlinkResponse>() {
                    @Override
                    public void accept(HotlinkResponse response) throws Exception {

                        if (response == null) return;


                        // A server reply, a cached first answer and an error fallback with error
                        // false all reach this branch and are saved.
                        if (!response.error) {
                            DBHotlink hotlink = response.data;

                            try {
                                // When the reply carries server_time, update_at is shifted by
                                // ServerTimeUtils.shiftDate before saving; if shifting throws, the
                                // stack trace is printed and the hotlink is saved with its
                                // unshifted update_at.
                                if (response.server_time!=null)
                                    hotlink.update_at = ServerTimeUtils.shiftDate(hotlink.update_at, response.server_time);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            HotlinkDao.saveHotlink(AppDatabase.getInstance(), hotlink);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());


    }
    /**
     * The email is put straight into the path after requestresetpassword/; nothing is stored, and
     * the MessageResponse is delivered on the main thread.
     */
    public static Observable<MessageResponse> requestResetPassword(final String email) {
        return Observable.create(new ObservableOnSubscribe<MessageResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MessageResponse> emitter) throws Exception {

                String url = "https://www.server.example/app/task_manager/v1/acconts/requestresetpassword/" + email;

                RequestHelper.sendGet(url,
                        null,
                        MessageResponse.class,
                        "syncfr",
                       emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Takes no argument and sends no parameters; the response goes unchanged to the main thread.
     */
    public static Observable<MessageResponse> resendConfirmation() {
        return Observable.create(new ObservableOnSubscribe<MessageResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MessageResponse> emitter) throws Exception {

                String url = "https://www.server.example/app/task_manager/v1/acconts/resendconfirmation";

                RequestHelper.sendGet(url,
                        null,
                        MessageResponse.class,
                        "syncfr",
                        emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }
    /**
     * Requests one store item by appending server_database_ID after store.php/detail/, with the
     * device language as a parameter.
     */
    public static Observable<ContentResponse> getStoreDetail( final long server_database_ID) {
        return Observable.create( new ObservableOnSubscribe<ContentResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ContentResponse> emitter) throws Exception {
                HashMap<String, String> data = new HashMap<String, String>();
                setDefaultLanguage(data);
                String url = "https://www.server.example/app/task_manager/v1/"+url_get_store_detail_content+server_database_ID;
                RequestHelper.sendGet(url,
                        data,
                        ContentResponse.class,
                        "store-detail",
                        emitter);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorReturn(new Function<Throwable, ContentResponse>() {
                    @Override
                    public ContentResponse apply(Throwable t) throws Exception {
                        // On failure the stored content for server_database_ID replaces the error,
                        // but error is set to true, so doOnNext skips re-saving what was just read
                        // and subscribers can tell it came from the database.
                        t.printStackTrace();
                        Log.w("GetStoreHomepage", "----Load from Database----");
                        DBStoreContent c=StoreRepo.getStoreContent(AppDatabase.getInstance(), server_database_ID);
                        ContentResponse resp= new ContentResponse();
                        resp.error=true;
                        resp.ContentList=c.Contents;
                        return resp;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //ignore error
                    }
                })
                .doOnNext(new Consumer<ContentResponse>() {
                    @Override
                    public void accept(ContentResponse response) throws Exception {
                        if (response == null || response.error) return;
                        // Content is saved under response.id from the server reply, not under the
                        // server_database_ID argument.
                        StoreRepo.saveStoreContent(AppDatabase.getInstance(),response.id,response.ContentList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());



    }


    /**
     * Pages the store home list: offset 20 and limit 10 send Offset=20 and Limit=10 as strings
     * along with the language parameter.
     */
    public static Observable<StoreHomeResponse> getStoreHome(final long offset,final int limit) {
        return Observable.create(new ObservableOnSubscribe<StoreHomeResponse>() {
            @Override
            public void subscribe(ObservableEmitter<StoreHomeResponse> emitter) throws Exception {
                Map<String,String> data = new HashMap<String, String>();
                setDefaultLanguage(data);
                data.put("Offset", ""+offset);
                data.put("Limit", ""+limit);
                String url = "https://www.server.example/app/task_manager/v1/"+url_get_store_home;
                RequestHelper.sendGet(url,
                        data,
                        StoreHomeResponse.class,
                        "store-home",
                        emitter);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorReturn(new Function<Throwable, StoreHomeResponse>() {
                    @Override
                    public StoreHomeResponse apply(Throwable t) throws Exception {
                        t.printStackTrace();
                        Log.w("GetStoreHomepage", "----Load from Database----");
                        // The fallback reads the same offset and limit window from the database,
                        // so a failed page 20 to 29 is answered with the stored rows for that
                        // window.
                        List<DBStoreHome> stores=StoreRepo.getStoreHomes(AppDatabase.getInstance(),offset,limit);
                        StoreHomeResponse resp= new StoreHomeResponse();
                        // error true marks the result as local, which keeps the doOnNext below
                        // from writing those rows back.
                        resp.error=true;
                        resp.data=stores;
                        return resp;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //ignore error
                    }
                })
                .doOnNext(new Consumer<StoreHomeResponse>() {
                    @Override
                    public void accept(StoreHomeResponse response) throws Exception {
                        if (response == null || response.error) return;

                        // Only server results get here; the whole data list is handed to
                        // saveStoreHomes.
                        StoreRepo.saveStoreHomes(AppDatabase.getInstance(),response.data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

    }



    /**
     * Searches the store by key word with the same Offset, Limit and language parameters as
     * getStoreHome.
     */
    public static Observable<StoreHomeResponse> searchStore(final String key_word, final long offset, final int limit) {
        return Observable.create(new ObservableOnSubscribe<StoreHomeResponse>() {
            @Override
            public void subscribe(ObservableEmitter<StoreHomeResponse> emitter) throws Exception {
                Map<String,String> data = new HashMap<String, String>();
                setDefaultLanguage(data);
                data.put("Offset", ""+offset);
                data.put("Limit", ""+limit);
                String url = "https://www.server.example/app/task_manager/v1/"+url_get_store_search;
                // key_word is percent-encoded and appended to the path, after store.php/search/.
                RequestHelper.sendGet(url+Uri.encode(key_word),
                        data,
               StoreHomeResponse.class,
                "store-search",
                        emitter);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorReturn(new Function<Throwable, StoreHomeResponse>() {
                    @Override
                    public StoreHomeResponse apply(Throwable t) throws Exception {
                        t.printStackTrace();
                        Log.w("GetStoreHomepage", "----Load from Database----");
                        // On failure a newly constructed StoreHomeResponse replaces the error, so
                        // subscribers get an item instead of onError; no database read or write
                        // happens in this chain.
                        return  new StoreHomeResponse();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //ignore error
                    }
                })
                .doOnNext(new Consumer<StoreHomeResponse>() {
                    @Override
                    public void accept(StoreHomeResponse response) throws Exception {
                        if (response == null || response.error) return;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

    }



    /**
     * Fetches a page of the activity timeline, moves its timestamps onto the device clock when the
     * clocks differ by more than ten seconds, and saves the activities.
     */
    public static Observable<ActivityResponse> getAllActivities(final int Offset,final int Limit) {
        return Observable.create(new ObservableOnSubscribe<ActivityResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ActivityResponse> emitter) throws Exception {

                String url = "https://www.server.example/app/task_manager/v1/activity";

                Map<String, String> data = new HashMap<String, String>();
                data.put("Offset",""+Offset);
                data.put("Limit", ""+Limit);
                RequestHelper.sendGet(url,
                        data,
                        ActivityResponse.class,
                        "syncfr",
                        emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(new Consumer<ActivityResponse>() {
            @Override
            public void accept(ActivityResponse response) throws Exception {
                if (response == null || response.error) return;
                List<LastActivity> activities = response.activitis;

                // sync time line data, so the shifted date makes sure that server time is same as client time
                // calculate shift data

                long shift_date = System.currentTimeMillis()- response.time;

                // shift date
                if (response.time!=0&&Math.abs(shift_date) >10000 )
                {
                    for (LastActivity a: activities)
                    {
                        a.setUpdateAt(a.getUpdateAt()+shift_date);
                    }
                }



                // The activities are saved whether or not they were shifted.
                ActivityDao.saveActivities( AppDatabase.getInstance(), activities);
                Log.v("GetAllActivitis" , "GetAllActivitis " + response);

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The email is appended to the checkuser path inside subscribe; the reply reaches the main
     * thread without any database write.
     */
    public static Observable<UserEmailResponse> checkUser(String user_email){
        String url = "https://www.server.example/app/task_manager/v1/checkuser/";
        return Observable.create(new ObservableOnSubscribe<UserEmailResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UserEmailResponse> emitter) throws Exception {
                RequestHelper.sendGet(url + user_email,
                        null,
                        UserEmailResponse.class,
                        "syncfr",
                        emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Loads the tokens for one access category and adds each as a token permission.
     */
    public static Observable<TokensResponse> getAllTokens(final AccessCategory category){

        final String url = "https://www.server.example/app/task_manager/v1/tokens/services/" + category.SERVER_TABLE_NAME ;

        return Observable.create(new ObservableOnSubscribe<TokensResponse>() {
            @Override
            public void subscribe(ObservableEmitter<TokensResponse> emitter) throws Exception {
                Log.v("NioServerGet" , "GetAllTokens");
                RequestHelper.sendGet(url
                        ,null,
                        TokensResponse.class,
                        "syncfr",
                        emitter);
            }
        }).observeOn(Schedulers.io()).doOnNext(new Consumer<TokensResponse>() {
            @Override
            public void accept(TokensResponse response) throws Exception {

                if (response == null || response.error) return;

                for (DBToken token:response.Tokens) {
                    Log.v("tokes:", "" + token.Token);
                    // Tokens are added one by one; nothing in this chain removes local entries
                    // that the server no longer lists.
                    TokenPermissionRepo.addTokenPermission(AppDatabase.getInstance(), token);
                }
                Log.v("GetAllTokens", "GetAllTokens " + response);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Adds every permission the server lists for the category, then on completion deletes the
     * local permissions of that category whose ids were not returned.
     */
    public static Observable<PermissionsResponse> getAllPermissions(final AccessCategory accessCategory){

        final String url = "https://www.server.example/app/task_manager/v1/permissions/channels/" + accessCategory.SERVER_TABLE_NAME;

        // Holds every id that PermissionRepo.addPermission returns for this response. The
        // completion step below uses it to decide which local permissions of this category to
        // delete. The list is created once for each getAllPermissions call, so every subscription
        // to the returned chain adds into the same list.
        final List<Long> recived_permission_ids = new ArrayList<>();
        // A one-element array, so the anonymous classes can set it; it becomes true only after a
        // non-null, non-error response and, like the id list, is shared by every subscription to
        // this call's chain.
        final boolean[] permissions_received = new boolean[1];

        return Observable.create(new ObservableOnSubscribe<PermissionsResponse>() {
            @Override
            public void subscribe(ObservableEmitter<PermissionsResponse> emitter) throws Exception {
                Log.v("NioServerGet" , "GetAllPermissions");
                RequestHelper.sendGet(url,null,
                        PermissionsResponse.class,
                        "syncfr",
                        emitter);
            }
        }).observeOn(Schedulers.io()).doOnNext(new Consumer<PermissionsResponse>() {
            @Override
            public void accept(PermissionsResponse response) throws Exception {

                if (response == null || response.error) return;
                // The flag is set before the loop, so a successful response with no permissions
                // still allows the deletion step to run.
                permissions_received[0] = true;

                for (PermissionsResponse.Permission permession:response.permissions) {
                    Log.v("GetAllPermissions" , "permission" +permession);
                    List<Long> player_game_IDs = PermissionRepo.addPermission(AppDatabase.getInstance(),permession);
                    // addPermission may return null. A permission that does so adds nothing to
                    // the received ids.
                    if (player_game_IDs!=null)
                    recived_permission_ids.addAll(player_game_IDs);
                }
                Log.v("GetAllPermissions" , "GetAllPermissions " +response);


            }
        }).observeOn(Schedulers.io()).doOnComplete(new Action() {
            @Override
             public void run() throws Exception {
                // doOnComplete runs only on normal completion, never after onError, and the flag
                // also stops it after a failed response, so a failed sync can't empty the local
                // table. Example: local ids [1, 2, 3] and received [2, 3] leave [1] to remove.
                if (!permissions_received[0]) return;
                // The list returned by getPermissionIds is changed in place by removeAll before it
                // is passed to removePermissions.
                List<Long> player_game_IDs = PermissionRepo.getPermissionIds(AppDatabase.getInstance(),accessCategory);
                player_game_IDs.removeAll(recived_permission_ids);
                // Now player_game_IDs only contain the entries which are local but not in server.
                // remove those permissions from local DB
                PermissionRepo.removePermissions(AppDatabase.getInstance(), player_game_IDs);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());


    }

    /**
     * Loads the channels of one access category, sends an empty parameter map, and hands the list
     * to ChannelDao.syncChannels with the category.
     */
    public static Observable<ChannelsResponse> getAllChannels(final AccessCategory accessCategory){
        final String url = "https://www.server.example/app/task_manager/v1/channels/" + accessCategory.SERVER_TABLE_NAME;
        return Observable.create(new ObservableOnSubscribe<ChannelsResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ChannelsResponse> emitter) throws Exception {
                HashMap<String, String> map = new HashMap<String, String>();
                Log.v("NioServerGet" , "GetAllChannels");
                RequestHelper.sendGet(url,
                        map,
                        ChannelsResponse.class,
                        "syncfr",
                        emitter);
            }
        }).observeOn(Schedulers.io()).doOnNext(new Consumer<ChannelsResponse>() {
            @Override
            public void accept(ChannelsResponse response) throws Exception {
                if (response == null || response.error) return;
                List<DBChannel> channels = response.channels;
                ChannelDao.syncChannels(AppDatabase.getInstance(), accessCategory, channels);
                Log.v("GetAllChannels" , " "+response);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * The URL is built inside subscribe from the category's table name, so it is rebuilt on each
     * subscription.
     */
    public static Observable<ServicesResponse> getAllServicesExtra(final AccessCategory accessCategory) {
        return Observable.create(new ObservableOnSubscribe<ServicesResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ServicesResponse> emitter) throws Exception {

                String url = "https://www.server.example/app/task_manager/v1/extras/" + accessCategory.SERVER_TABLE_NAME;
                HashMap<String, String> data = new HashMap<String, String>();
                RequestHelper.sendGet(url,
                        data,
                        ServicesResponse.class,
                        "syncfr",
                        emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(new Consumer<ServicesResponse>() {
            @Override
            public void accept(ServicesResponse response) throws Exception {

                if (response == null || response.error) return;
                // A missing services list ends the step before the loop and before the log line,
                // which would otherwise read its size.
                if (response.services==null) return;
                for (DBServiceExtra ex: response.services)
                    ServiceExtraRepo.saveServiceExtra(AppDatabase.getInstance(),ex);
                Log.v("GetAllServicesExtra" , "Save in database (received Services) services.size()= "+response.services.size());

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches one service extra at extra/<table>/<PREFIX>, naming the target user in the User
     * parameter.
     */
    public static Observable<ServiceResponse> getServiceExtra(final AccessCategory accessCategory, final String PREFIX, final String TargetUserName) {
        return Observable.create(new ObservableOnSubscribe<ServiceResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ServiceResponse> emitter) throws Exception {

                String url = "https://www.server.example/app/task_manager/v1/extra/" + accessCategory.SERVER_TABLE_NAME+"/"+PREFIX;

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("User", TargetUserName);
                RequestHelper.sendGet(url,
                        data,
                        ServiceResponse.class,
                        "syncfr",
                        emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(new Consumer<ServiceResponse>() {
            @Override
            public void accept(ServiceResponse response) throws Exception {
                if (response == null || response.error) return;

                // Only a present service is saved; a successful reply without one passes on to the
                // subscriber with no write.
                if (response.service != null) {
                    DBServiceExtra recivedService = response.service;
                    ServiceExtraRepo.saveServiceExtra(AppDatabase.getInstance(), recivedService);
                    Log.v("SendServiceExtra", "Save in database (recivedService)" + recivedService.Extra );
                    return;

                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds the default locale's language code, for example en, under the language key; the store
     * detail, home and search calls use it.
     */
    private static void setDefaultLanguage(Map<String, String> data) {
        data.put("language", Locale.getDefault().getLanguage());
    }
}
