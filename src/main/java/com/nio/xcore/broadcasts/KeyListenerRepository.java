/*
 * Fans key events and generic motion events out to every registered listener. The listeners sit in
 * a ConcurrentLinkedQueue and are called in registration order, and its weakly consistent iterator
 * lets listeners register or unregister during a dispatch without a
 * ConcurrentModificationException. A listener added twice is called twice, and each UnRegister
 * removes one occurrence.
 */
package com.nio.xcore.broadcasts;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nio.xcore.module.ix.ixKeyListener;

import java.util.concurrent.ConcurrentLinkedQueue;

public class KeyListenerRepository {
    private static ConcurrentLinkedQueue<ixKeyListener> list = new ConcurrentLinkedQueue<>();

    public static void Register(ixKeyListener listener) {
        list.add(listener);
    }

    public static void UnRegister(ixKeyListener listener) {
        list.remove(listener);
    }

    public static boolean onGenericMotionEvent(MotionEvent event) {
        boolean ret = false;
        for (ixKeyListener action : list) {
            // The |= operator evaluates its right side every time, so later listeners still see
            // the event after one has handled it, and the method returns true if any listener
            // returned true.
            ret |= action.onGenericMotionEvent(event);
        }
        return ret;
    }

    public static boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        for (ixKeyListener action : list) {
            ret |= action.onKeyUp(keyCode, event);
        }
        return ret;
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        for (ixKeyListener action : list) {
            ret |= action.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
