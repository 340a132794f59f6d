/*
 * Routes onActivityResult callbacks to listeners by request code. A listener registers and
 * receives a fresh code from a static counter, and the caller should use that code with
 * startActivityForResult. When the result arrives, onReceiveResult looks the code up in a
 * SparseArray and forwards the call. Unregistering by code or by listener drops the mapping.
 */
package com.nio.xcore.broadcasts;

import android.content.Intent;
import android.util.SparseArray;

import com.nio.xcore.module.ix.ixActivityResult;

public class ActivityResultRepository {
    //XCore的onActivityResult消息转发
    //开发时应该为每一个调用startActivityForResult取一个RequestCode,这里使用前应该获取ID

    private static int LAST_REQUEST_CODE_ID = 10000;
    private static SparseArray<ixActivityResult> list = new SparseArray<>();

    public static int RegisterForGlobalActivityResultListener(ixActivityResult listener) {
        int RequestIDCode = getOnActivityRequestCode();
        list.put(RequestIDCode, listener);
        return RequestIDCode;
    }

    public static void UnRegisterForGlobalActivityResultListener(int RequestIDCode) {
        list.remove(RequestIDCode);
    }

    public static void UnRegisterForGlobalActivityResultListener(ixActivityResult listener) {
        // Blocks also unregister on stop without having registered: indexOfValue is then -1.
        int index = list.indexOfValue(listener);
        if (index >= 0) list.removeAt(index);
    }

    /**
     * Returns false when no listener holds this request code, and also when the listener itself
     * reports the result as unhandled.
     */
    public static boolean onReceiveResult(int requestCode, int resultCode, Intent data) {
        boolean ret = false;
        ixActivityResult action = list.get(requestCode);
        if (action != null) {
            ret = action.onActivityResult(requestCode, resultCode, data);
        }
        return ret;
    }

    private static int getOnActivityRequestCode() {
        // Codes run from 10000 up to Integer.MAX_VALUE - 1, and then the counter restarts at
        // 10000. The value MAX_VALUE - 1 is returned and leaves the counter at MAX_VALUE, so the
        // next call resets it and returns 10000.
        if (LAST_REQUEST_CODE_ID == Integer.MAX_VALUE) {
            LAST_REQUEST_CODE_ID = 10000;
        }
        return LAST_REQUEST_CODE_ID++;
    }
}
