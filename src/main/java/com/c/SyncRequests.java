/*
 * Builds one Observable that runs the account sync steps in a fixed order. First comes the friend
 * list; then, for each of the six access categories in turn, the channels, the permissions, the
 * shared channels, the tokens and the service extras. concatArray subscribes to each source only
 * after the previous one has completed, so each step starts after the earlier ones have finished.
 * An error from any source ends the combined stream and skips the sources after it.
 */
package com.c;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.nio.xcore.permissions.AccessCategory;

/**
 * Collects the sync requests defined in ServerApi into one array passed to Observable.concatArray.
 */
public class SyncRequests {

    /**
     * The 31 sources are built each time this method runs, except GetAllFriends, which is a field,
     * so the same Observable is reused across calls. If, for example, the LOCALHOST permissions
     * source fails, the shared channels, tokens and service extras steps are never subscribed.
     * Items from all the sources arrive as a single stream of Object, in array order.
     */
    public static Observable<Object> getAllRequests() {
        return Observable.concatArray(
                new ObservableSource[]{
                        ServerApi.GetAllFriends,
                        ServerApi.getAllChannels(AccessCategory.ETHERNET_HANDLER),
                        ServerApi.getAllChannels(AccessCategory.LOCALHOST_HANDLER),
                        ServerApi.getAllChannels(AccessCategory.BLUETOOTH_HANDLER),
                        ServerApi.getAllChannels(AccessCategory.HARDWARE_HANDLER),
                        ServerApi.getAllChannels(AccessCategory.CELLULAR_HANDLER),
                        ServerApi.getAllChannels(AccessCategory.INTERNET_HANDLER),

                        ServerApi.getAllPermissions(AccessCategory.ETHERNET_HANDLER),
                        ServerApi.getAllPermissions(AccessCategory.LOCALHOST_HANDLER),
                        ServerApi.getAllPermissions(AccessCategory.BLUETOOTH_HANDLER),
                        ServerApi.getAllPermissions(AccessCategory.HARDWARE_HANDLER),
                        ServerApi.getAllPermissions(AccessCategory.CELLULAR_HANDLER),
                        ServerApi.getAllPermissions(AccessCategory.INTERNET_HANDLER),

                        ServerApi.getAllSharedChannels(AccessCategory.ETHERNET_HANDLER),
                        ServerApi.getAllSharedChannels(AccessCategory.LOCALHOST_HANDLER),
                        ServerApi.getAllSharedChannels(AccessCategory.BLUETOOTH_HANDLER),
                        ServerApi.getAllSharedChannels(AccessCategory.HARDWARE_HANDLER),
                        ServerApi.getAllSharedChannels(AccessCategory.CELLULAR_HANDLER),
                        ServerApi.getAllSharedChannels(AccessCategory.INTERNET_HANDLER),

                        ServerApi.getAllTokens(AccessCategory.ETHERNET_HANDLER),
                        ServerApi.getAllTokens(AccessCategory.LOCALHOST_HANDLER),
                        ServerApi.getAllTokens(AccessCategory.BLUETOOTH_HANDLER),
                        ServerApi.getAllTokens(AccessCategory.HARDWARE_HANDLER),
                        ServerApi.getAllTokens(AccessCategory.CELLULAR_HANDLER),
                        ServerApi.getAllTokens(AccessCategory.INTERNET_HANDLER),

                        ServerApi.getAllServicesExtra(AccessCategory.ETHERNET_HANDLER),
                        ServerApi.getAllServicesExtra(AccessCategory.LOCALHOST_HANDLER),
                        ServerApi.getAllServicesExtra(AccessCategory.BLUETOOTH_HANDLER),
                        ServerApi.getAllServicesExtra(AccessCategory.HARDWARE_HANDLER),
                        ServerApi.getAllServicesExtra(AccessCategory.CELLULAR_HANDLER),
                        ServerApi.getAllServicesExtra(AccessCategory.INTERNET_HANDLER)
                });
    }
}
