package com.DORRARO;

import com.DORRARO.contents.hotlinks.DBHotlink;

/**
 * The offline copies of applets opened by link (Hotlinks table).
 */
public class HotlinkDao {
    public static DBHotlink getHotlink(AppDatabase db, String name) {
        return db.getHotlinkDao().findByName(name);
    }

    public static void saveHotlink(AppDatabase db, DBHotlink hotlink) {
        db.getHotlinkDao().insert(hotlink);
    }
}
