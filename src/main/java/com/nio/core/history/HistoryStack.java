/*
 * Keeps an undo history of ModuleActions for each BackPanel. The newest action sits at the front
 * of a LinkedList, and index_current counts the entries ahead of the current one. push only works
 * for BackPanels already in MAP_HISTORY, and the listener is notified after each accepted push.
 */
package com.nio.core.history;

import android.util.Log;

import com.nio.core.module.action.ModuleAction;
import com.nio.xcore.backpanel.BackPanel;

import java.util.HashMap;
import java.util.LinkedList;

public class HistoryStack {

    static HashMap<BackPanel, HistoryStack> MAP_HISTORY = new HashMap<>();
    static int HISTORY_SIZE = 100;
    public interface HistoryListener {
        public void onHistoryChanged();
    }

    static HistoryListener mHistoryInteface;

    LinkedList<ModuleAction> history_list;
    int index_current;

    /**
     * Drops index_current entries from the front, then pushes the new action and trims the oldest
     * entry past HISTORY_SIZE. For example, [C,B,A] with index 1 becomes [D,B,A] with index 0.
     * indexOf finds the action at the front, so index_current ends at 0.
     */
    public static void push(BackPanel backpanel, ModuleAction action) {
        HistoryStack item = MAP_HISTORY.get(backpanel);
        if(item == null){
            return;
        }
        for(int i = 0; i < item.index_current; i++) {
            if(item.history_list.isEmpty()) {
                break;
            }
            item.history_list.removeFirst();
        }
        item.history_list.push(action);
        if(item.history_list.size() > HISTORY_SIZE) {
            item.history_list.removeLast();
        }
        item.index_current = item.history_list.indexOf(action);
        Log.v("push index", "index_current: " + item.index_current);
        if(mHistoryInteface != null) {
            mHistoryInteface.onHistoryChanged();
        }
    }
}
