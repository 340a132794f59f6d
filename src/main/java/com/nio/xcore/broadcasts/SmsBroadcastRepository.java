/*
 * Holds SMS receivers in a plain ArrayList in registration order. Registering twice adds two
 * entries, and remove drops only the first entry for which equals matches.
 */
package com.nio.xcore.broadcasts;

import com.nio.xcore.module.ix.ixSmsBroadcast;

import java.util.ArrayList;

public class SmsBroadcastRepository {

    public interface SmsReceiverInterface {
        public void onReceive(String phone, String content);
    }

    public static ArrayList<ixSmsBroadcast> list = new ArrayList<>();

    public static void RegisterBlockReceiver(ixSmsBroadcast broadcast) {
        list.add(broadcast);
    }

    public static void UnRegisterBlockReceiver(ixSmsBroadcast listener) {
        list.remove(listener);
    }
}
