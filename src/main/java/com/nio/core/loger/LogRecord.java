/*
 * Keeps an in-memory log of error, info and debug messages while also sending each one to the
 * Android system log. Each logging call builds a record and stores it in one of four static maps
 * by kind, keyed by the millisecond clock. After storing, it hands the record to every registered
 * listener. getLogs merges the chosen kinds into one map ordered by time, optionally narrowed to
 * one category. All shared maps are guarded by the class lock.
 */
package com.nio.core.loger;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class LogRecord {

    /**
     * Per-kind cap: when a map reaches MAX_SIZE + 1 entries (201 with the default), it is emptied,
     * so the record just added is dropped too and the map starts again at zero.
     */
    public static int MAX_SIZE = 200;

    /**
     * Listeners keyed by a caller-chosen string; adding with an existing key replaces the previous
     * listener.
     */
    static HashMap<String, LogListener> mLogListener = new HashMap<String, LogListener>();
    static HashMap<Long, LogRecord> Errors_Map = new HashMap<Long, LogRecord>();
    static HashMap<Long, LogRecord> Infos_Map = new HashMap<Long, LogRecord>();
    static HashMap<Long, LogRecord> WARNINGs_Map = new HashMap<Long, LogRecord>();
    static HashMap<Long, LogRecord> Debuges_Map = new HashMap<Long, LogRecord>();

    public static synchronized void addListener(String key, LogListener listener) {

        mLogListener.put(key, listener);
    }

    public static synchronized void removeListener(String key) {
        mLogListener.remove(key);
    }

    /**
     * Not synchronized itself; it is reached from storeRecord after that method has released the
     * class lock.
     */
    private static void notifyListeners(LogRecord record) {
        HashMap<String, LogListener> listeners;
        // The listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners inside onLog without disturbing this loop.
        synchronized (LogRecord.class) {
            listeners = new HashMap<String, LogListener>(mLogListener);
        }
        Iterator<Map.Entry<String, LogListener>> itr = listeners.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, LogListener> entry = itr.next();
            LogListener listener = entry.getValue();
            if (listener != null) {
                listener.onLog(record);
            }
        }
    }

    // Records are keyed by time; a map is emptied completely once it grows past MAX_SIZE.
    private static void storeRecord(LogKind kind, LogRecord log) {
        long id = System.currentTimeMillis();
        synchronized (LogRecord.class) {
            if (kind == LogKind.ERROR) {
                Errors_Map.put(id, log);
                if (Errors_Map.size() > MAX_SIZE) Errors_Map.clear();
            }
            if (kind == LogKind.INFO) {
                Infos_Map.put(id, log);
                if (Infos_Map.size() > MAX_SIZE) Infos_Map.clear();
            }
            if (kind == LogKind.WARNING) {
                WARNINGs_Map.put(id, log);
                if (WARNINGs_Map.size() > MAX_SIZE) WARNINGs_Map.clear();
            }
            if (kind == LogKind.DEBUG) {
                Debuges_Map.put(id, log);
                if (Debuges_Map.size() > MAX_SIZE) Debuges_Map.clear();
            }
        }

        notifyListeners(log);
    }






    /**
     * Each flag and the kind filter must both allow a kind before its map is merged in, and a null
     * kind means all enabled kinds. The TreeMap orders the result by ascending time key.
     */
    public static synchronized SortedMap<Long, LogRecord> getLogs(Boolean enabledError,Boolean enabledInfo,Boolean enabledWarn,Boolean enabledDeb,LogKind kind,LogCategory category) {
        HashMap<Long, LogRecord> Logs = new HashMap<Long, LogRecord>();

        if ((kind == null || kind == LogKind.ERROR) && enabledError) {
            Logs.putAll(filterByCategory(Errors_Map,category));
        }
        if ((kind == null || kind== LogKind.INFO) && enabledInfo) {
            Logs.putAll(filterByCategory(Infos_Map,category));
        }
        if ((kind == null || kind == LogKind.WARNING) && enabledWarn) {
            Logs.putAll(filterByCategory(WARNINGs_Map,category));
        }
        if ((kind == null || kind == LogKind.DEBUG) && enabledDeb) {
            Logs.putAll(filterByCategory(Debuges_Map,category));
        }

        return new TreeMap<Long, LogRecord>(Logs);
    }

    /**
     * With a null category the input map itself is returned, not a copy. Otherwise matches are
     * found by identity comparison on the category.
     */
    public static HashMap<Long,LogRecord> filterByCategory(HashMap<Long, LogRecord> input, LogCategory category){
        if(category!=null) {
            HashMap<Long, LogRecord> result = new HashMap<>();
            Iterator<Map.Entry<Long, LogRecord>> itr = input.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<Long, LogRecord> entry = itr.next();
                Long id = entry.getKey();
                LogRecord logRecord = entry.getValue();
                if (logRecord.getCategory()==category) {
                    result.put(id,logRecord);
                }
            }
            return result;
        }
        return input;
    }

    public static void error(LogCategory Category,String TAG, String message) {

        // Nothing is stored, passed to listeners or written to Logcat when LogActivity reports
        // this level as disabled.
        if (LogActivity.isErrorEnabled() == false) return;
        String timeStamp = currentTime();

        LogRecord log = new LogRecord(Category,TAG, message, timeStamp, LogKind.ERROR);


        storeRecord(LogKind.ERROR, log);
        // The Logcat tag combines the caller tag, the time string and the category name, and the
        // message goes in unchanged.
        Log.e(TAG+"  "+timeStamp+"  "+Category.toString(), message);
    }

    public static void info(LogCategory Category, String TAG, String message) {
        if (LogActivity.isInfoEnabled() == false) return;
        String timeStamp = currentTime();


        LogRecord log = new LogRecord(Category,TAG, message, timeStamp, LogKind.INFO);

        storeRecord(LogKind.INFO, log);
        Log.i(TAG+"  "+timeStamp+"  "+Category.toString(), message);
    }

    public static void debug(LogCategory Category, String TAG, String message) {
        if (LogActivity.isDebugEnabled() == false) return;
        String timeStamp = currentTime();

        LogRecord log = new LogRecord(Category,TAG, message, timeStamp, LogKind.DEBUG);

        storeRecord(LogKind.DEBUG, log);
        Log.d(TAG+"  "+timeStamp+"  "+Category.toString(), message);
    }

    /**
     * Formats to whole seconds, so the stored time string is coarser than the millisecond map key.
     * A new formatter is built on each call because SimpleDateFormat instances are not safe to
     * share between threads.
     */
    private static String currentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public enum LogKind {ERROR, DEBUG, INFO, WARNING};

    ;

    private String mTAG, mMessage, mTime;
    private LogKind mKind;
    private LogCategory mLogCategory;

    /**
     * Stores the values as given. The static logging methods supply time as the formatted string
     * from currentTime.
     */
    public LogRecord(LogCategory Category, String tag, String message, String time, LogKind kind) {
        mLogCategory = Category;
        mTAG = tag;
        mMessage = message;
        mTime = time;
        mKind = kind;
    }

    public LogCategory getCategory(){
        return mLogCategory;
    }

    public String getTag() {
        return mTAG;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTime() {
        return mTime;
    }

    public LogKind getKind() {
        return mKind;
    }

    public static interface LogListener {
        public void onLog(LogRecord log);
    }


}
