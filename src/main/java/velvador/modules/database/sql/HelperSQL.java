package velvador.modules.database.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Shared checks for the SQL blocks that write into a table opened by SQL_OpenDatabase.
 */
public class HelperSQL {

    /**
     * Returns false for a null name or a missing or closed database. Otherwise it matches the name
     * exactly, as a bound argument, against table entries in sqlite_master.
     */
    public static boolean isTableExists(SQLiteDatabase database, String table) {
        if (table == null || database == null || !database.isOpen())
            return false;

        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
