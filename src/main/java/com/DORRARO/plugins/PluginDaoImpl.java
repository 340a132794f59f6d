/*
 * Stores DBPlugin objects as rows of the Plugins table through a RoomDatabase and reads rows back
 * into new DBPlugin objects. The constructor builds one adapter per write kind, each pairing an
 * SQL statement with a bind method that maps fields to numbered placeholders. The public write
 * methods run their adapter inside a transaction. The two queries bind arguments to a pooled
 * RoomSQLiteQuery, walk the cursor and copy each column into the matching field. Created_at and
 * DownloadStatus go through the converters from AppDatabase in both directions, so stored and read
 * values use the same mapping.
 */
package com.DORRARO.plugins;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.DORRARO.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Each write method calls __db.endTransaction() in finally, so it runs even if the adapter throws.
 * __db.setTransactionSuccessful() is reached only after the adapter returns normally.
 */
public final class PluginDaoImpl implements PluginDao {
    /**
     * The database that every statement, query and transaction in this class runs against.
     */
    private final RoomDatabase __db;

    /**
     * Runs the INSERT OR REPLACE statement once for each plugin passed to insert.
     */
    @SuppressWarnings("deprecation")
    private final EntityInsertionAdapter __insertionAdapterOfDBPlugin;

    /**
     * Removes rows by id only, so fields other than id have no effect on what is deleted.
     */
    @SuppressWarnings("deprecation")
    private final androidx.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfDBPlugin;

    /**
     * Rewrites all thirteen columns of the row whose id matches the plugin's id.
     */
    @SuppressWarnings("deprecation")
    private final androidx.room.EntityDeletionOrUpdateAdapter __updateAdapterOfDBPlugin;

    /**
     * A single DELETE statement for the whole table, acquired and released on each deleteAll call.
     */
    private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

    /**
     * The same converter instance turns Created_at into a Long when binding and back into a Date
     * when reading.
     */
    private final AppDatabase.DateConverter __dateConverter = new AppDatabase.DateConverter();

    /**
     * Turns DownloadStatus into a string for the DownloadStatus column and back when reading.
     */
    private final AppDatabase.DownloadStatusConverter __downloadStatusConverter = new AppDatabase.DownloadStatusConverter();

    public PluginDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDBPlugin =  new EntityInsertionAdapter<DBPlugin>(__db) {
            // an id of 0 is stored as NULL so that SQLite assigns a new one
            @Override
            public String createQuery() {
                // OR REPLACE means a conflicting row, for example an existing row with id 5 when a
                // plugin with id 5 is inserted, is replaced by the new values instead of making
                // the statement fail.
                return "INSERT OR REPLACE INTO `Plugins`(`id`,`package`,`path`,`version`,`date`,`name`,`description`,`icon`,`version_name`,`category`,`company`,`createdat`,`DownloadStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DBPlugin value) {
                // Placeholders are numbered from 1 in column-list order: 1 is id, 2 to 11 are the
                // text and version fields, 12 is createdat and 13 is DownloadStatus.
                stmt.bindLong(1, value.getId());
                // Each nullable string field is bound as SQL NULL when it is null and as text
                // otherwise.
                if (value.Package == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.Package);
                }
                if (value.Path == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.Path);
                }
                // Version is a primitive int, so it is always bound as a number and never as NULL.
                stmt.bindLong(4, value.Version);
                if (value.Date == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.Date);
                }
                if (value.Name == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.Name);
                }
                if (value.Description == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.Description);
                }
                if (value.Icon == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.Icon);
                }
                if (value.Version_name == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.Version_name);
                }
                if (value.Category == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.Category);
                }
                if (value.Company == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.Company);
                }

                final Long _tmp;
                // The converter returns a Long, and a null result is stored as NULL in createdat.
                _tmp = __dateConverter.dateToTimestamp(value.Created_at);
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp);
                }

                final String _tmp_1;
                // When the converter gives no string, the DownloadStatus column is stored as NULL.
                _tmp_1 = __downloadStatusConverter.statusToString(value.DownloadStatus);
                if (_tmp_1 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_1);
                }
            }
        };
        this.__deletionAdapterOfDBPlugin = new androidx.room.EntityDeletionOrUpdateAdapter<DBPlugin>(__db) {
            @Override
            public String createQuery() {
                // A plugin whose id matches no row deletes nothing and does not raise an error.
                return "DELETE FROM `Plugins` WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DBPlugin value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfDBPlugin = new androidx.room.EntityDeletionOrUpdateAdapter<DBPlugin>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement. The WHERE clause uses
                // placeholder 14 while id is also set through placeholder 1.
                return "UPDATE OR ABORT `Plugins` SET `id` = ?,`package` = ?,`path` = ?,`version` = ?,`date` = ?,`name` = ?,`description` = ?,`icon` = ?,`version_name` = ?,`category` = ?,`company` = ?,`createdat` = ?,`DownloadStatus` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DBPlugin value) {
                // Placeholders 1 to 13 are bound exactly as in the insert adapter, so the two
                // methods must change together when a column is added.
                stmt.bindLong(1, value.getId());
                if (value.Package == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.Package);
                }
                if (value.Path == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.Path);
                }
                stmt.bindLong(4, value.Version);
                if (value.Date == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.Date);
                }
                if (value.Name == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.Name);
                }
                if (value.Description == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.Description);
                }
                if (value.Icon == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.Icon);
                }
                if (value.Version_name == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.Version_name);
                }
                if (value.Category == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.Category);
                }
                if (value.Company == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.Company);
                }

                final Long _tmp;
                _tmp = __dateConverter.dateToTimestamp(value.Created_at);
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp);
                }

                final String _tmp_1;
                _tmp_1 = __downloadStatusConverter.statusToString(value.DownloadStatus);
                if (_tmp_1 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_1);
                }
                // The WHERE id gets the same value as the SET id, so the key never changes, and a
                // plugin with an id not in the table updates no row.
                stmt.bindLong(14, value.getId());
            }
        };
        this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause, this removes every row in Plugins.
                String query = "DELETE  FROM Plugins";
                return query;
            }
        };
    }

    @Override
    public void insert(DBPlugin... plugin) {
        // All plugins in one call share this transaction, so if the third of five throws, the
        // first two are rolled back as well. An empty argument list commits an empty transaction.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDBPlugin.insert(plugin);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(DBPlugin... plugin) {
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the DELETE once for each plugin, in array order.
            __deletionAdapterOfDBPlugin.handleMultiple(plugin);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(DBPlugin... plugin) {
        __db.beginTransaction();
        try {
            // Each plugin is bound and updated in turn, and every update commits or rolls back
            // together.
            __updateAdapterOfDBPlugin.handleMultiple(plugin);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is taken before beginTransaction() and handed back with release(_stmt) in
        // finally, after endTransaction(). It is therefore returned on every path, including when
        // execution throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
        __db.beginTransaction();
        try {
            // The count of deleted rows that executeUpdateDelete returns is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfRemoveAll.release(_stmt);
        }
    }

    @Override
    public DBPlugin findByPackage(String pack) {
        // For a null pack the placeholder is bound as NULL. In SQL, package = NULL matches no row,
        // so the method returns null.
        final String _sql = "SELECT * FROM Plugins WHERE package = ? ";
        // The pooled query is sized for one argument and is handed back by release in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (pack == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pack);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once per query, and getColumnIndexOrThrow
            // throws if the table lacks a column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackage = _cursor.getColumnIndexOrThrow("package");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
            final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("version_name");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("company");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdat");
            final int _cursorIndexOfDownloadStatus = _cursor.getColumnIndexOrThrow("DownloadStatus");
            final DBPlugin _result;
            // Only the first row is read. With no row the result is null, and if several rows
            // share the package, the query has no ORDER BY to decide which one is returned.
            if (_cursor.moveToFirst()) {
                _result = new DBPlugin();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                _result.Package = _cursor.getString(_cursorIndexOfPackage);
                _result.Path = _cursor.getString(_cursorIndexOfPath);
                _result.Version = _cursor.getInt(_cursorIndexOfVersion);
                _result.Date = _cursor.getString(_cursorIndexOfDate);
                _result.Name = _cursor.getString(_cursorIndexOfName);
                _result.Description = _cursor.getString(_cursorIndexOfDescription);
                _result.Icon = _cursor.getString(_cursorIndexOfIcon);
                _result.Version_name = _cursor.getString(_cursorIndexOfVersionName);
                _result.Category = _cursor.getString(_cursorIndexOfCategory);
                _result.Company = _cursor.getString(_cursorIndexOfCompany);

                final Long _tmp;
                // A NULL createdat is passed to the converter as a null Long instead of being read
                // as a number.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.Created_at = __dateConverter.timestampToDate(_tmp);
                final String _tmp_1;
                // The raw string, possibly null, is left to the converter to turn into a
                // DownloadStatus.
                _tmp_1 = _cursor.getString(_cursorIndexOfDownloadStatus);
                _result.DownloadStatus = __downloadStatusConverter.stringToStatus(_tmp_1);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed and _statement.release() runs in finally, so both happen even when
            // reading a row throws.
            _statement.release();
        }
    }

    @Override
    public List<DBPlugin> findByPackageNotIn(String[] pack) {
        final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        // The SQL is built with one placeholder per element, so three package names give NOT IN
        // (?,?,?).
        _stringBuilder.append("SELECT * FROM Plugins WHERE package NOT IN (");
        // pack must not be null, since reading its length would throw a NullPointerException.
        final int _inputSize = pack.length;
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument per array element, which the binding loop below fills in order starting at
        // index 1.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : pack) {
            // A null element is bound as NULL. Under SQL rules, NOT IN with a NULL in the list is
            // never true, so the query then returns an empty list. Rows whose package is NULL are
            // never returned either.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackage = _cursor.getColumnIndexOrThrow("package");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
            final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("version_name");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("company");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdat");
            final int _cursorIndexOfDownloadStatus = _cursor.getColumnIndexOrThrow("DownloadStatus");
            // The list is presized to the cursor's row count, so no row triggers a resize.
            final List<DBPlugin> _result = new ArrayList<DBPlugin>(_cursor.getCount());
            // Each row is copied field by field as in findByPackage. When no row matches, the
            // method returns an empty list, not null.
            while(_cursor.moveToNext()) {
                final DBPlugin _item_1;
                _item_1 = new DBPlugin();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                _item_1.Package = _cursor.getString(_cursorIndexOfPackage);
                _item_1.Path = _cursor.getString(_cursorIndexOfPath);
                _item_1.Version = _cursor.getInt(_cursorIndexOfVersion);
                _item_1.Date = _cursor.getString(_cursorIndexOfDate);
                _item_1.Name = _cursor.getString(_cursorIndexOfName);
                _item_1.Description = _cursor.getString(_cursorIndexOfDescription);
                _item_1.Icon = _cursor.getString(_cursorIndexOfIcon);
                _item_1.Version_name = _cursor.getString(_cursorIndexOfVersionName);
                _item_1.Category = _cursor.getString(_cursorIndexOfCategory);
                _item_1.Company = _cursor.getString(_cursorIndexOfCompany);

                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item_1.Created_at = __dateConverter.timestampToDate(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfDownloadStatus);
                _item_1.DownloadStatus = __downloadStatusConverter.stringToStatus(_tmp_1);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
