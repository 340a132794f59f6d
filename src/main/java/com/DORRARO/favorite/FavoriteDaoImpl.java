/*
 * Implements FavoriteDao over Room: the constructor prepares one adapter per SQL statement against
 * the shared RoomDatabase, and the public methods run those adapters or a raw query on the
 * Favorite table. Writes run inside a transaction that commits only if setTransactionSuccessful is
 * reached before endTransaction in the finally block, so an exception rolls the whole batch back.
 * The nullable Boolean flag travels as 1, 0 or NULL and Created_at goes through the shared date
 * converter, with findByPath reversing both mappings.
 */
package com.DORRARO.favorite;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.DORRARO.AppDatabase;

import java.util.Date;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteDaoImpl implements FavoriteDao {
    // Database that every adapter and query in this class runs against; supplied by the caller and
    // never replaced.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Favorite> __insertionAdapterOfDBFavorite;

    // Converter shared by the insert and update bindings and by findByPath, so dates are written
    // and read back with the same mapping.
    private final AppDatabase.DateConverter __dateConverter = new AppDatabase.DateConverter();

    private final EntityDeletionOrUpdateAdapter<Favorite> __deletionAdapterOfDBFavorite;

    private final EntityDeletionOrUpdateAdapter<Favorite> __updateAdapterOfDBFavorite;

    private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

    public FavoriteDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDBFavorite = new EntityInsertionAdapter<Favorite>(__db) {
            // an id of 0 is stored as NULL so that SQLite assigns a new row id
            @Override
            public String createQuery() {
                // Because of OR REPLACE, inserting an object whose nonzero id already exists
                // removes the old row and writes this one in its place.
                return "INSERT OR REPLACE INTO `Favorite`(`id`,`path`,`favorite`,`created_at`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Favorite value) {
                stmt.bindLong(1, value.id);
                if (value.Path == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.Path);
                }
                // The Boolean is narrowed to 1 or 0, and null becomes SQL NULL rather than false,
                // so the three states stay distinct in the column.
                final Integer _tmp;
                if (value.Favorite == null) {
                    _tmp = null;
                } else {
                    _tmp = value.Favorite ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                // A null returned by the converter is bound as NULL instead of being unboxed into
                // bindLong, which would throw a NullPointerException.
                final Long _tmp_1 = __dateConverter.dateToTimestamp(value.Created_at);
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp_1);
                }
            }
        };
        this.__deletionAdapterOfDBFavorite = new EntityDeletionOrUpdateAdapter<Favorite>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Favorite` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Favorite value) {
                stmt.bindLong(1, value.id);
            }
        };
        // Rewrites every column of the row whose id equals the object's id; OR ABORT makes a
        // constraint failure throw, and update then leaves its transaction uncommitted, rolling
        // back the whole batch.
        this.__updateAdapterOfDBFavorite = new EntityDeletionOrUpdateAdapter<Favorite>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Favorite` SET `id` = ?,`path` = ?,`favorite` = ?,`created_at` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Favorite value) {
                stmt.bindLong(1, value.id);
                if (value.Path == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.Path);
                }
                final Integer _tmp;
                if (value.Favorite == null) {
                    _tmp = null;
                } else {
                    _tmp = value.Favorite ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                final Long _tmp_1 = __dateConverter.dateToTimestamp(value.Created_at);
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp_1);
                }
                // Parameter 5 is the WHERE id, bound from the same field as parameter 1, so the id
                // itself never changes through this statement.
                stmt.bindLong(5, value.id);
            }
        };
        this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE  FROM Favorite";
            }
        };
    }

    // All objects are inserted in one transaction; if any bind or insert throws, none of them stay
    // stored.
    @Override
    public void insert(Favorite... favorite) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfDBFavorite.insert(favorite);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Each object updates at most the one row with its id; an object whose id has no row changes
    // nothing and raises no error.
    @Override
    public void update(Favorite... favorite) {
        __db.beginTransaction();
        try {
            __updateAdapterOfDBFavorite.handleMultiple(favorite);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Favorite findByPath(String path) {
        final String _sql = "SELECT * FROM Favorite WHERE path = ?  ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null path binds NULL, and path = NULL is never true in SQL, so the query finds nothing
        // and the method returns null.
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final Favorite _result;
            // Only the first matching row is mapped; if several rows share the path the rest are
            // ignored, and no row gives a null result.
            if (_cursor.moveToFirst()) {
                _result = new Favorite();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.id = _tmpId;
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _result.Path = _tmpPath;
                final Boolean _tmpFavorite;
                final Integer _tmp;
                // A NULL column keeps the flag null instead of reading 0 as false; any nonzero
                // stored value, such as 1 or 2, becomes true.
                if (_cursor.isNull(_cursorIndexOfFavorite)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                }
                if (_tmp == null) {
                    _tmpFavorite = null;
                } else {
                    _tmpFavorite = _tmp != 0;
                }
                _result.Favorite = _tmpFavorite;
                final Date _tmpCreatedAt;
                final Long _tmp_1;
                // A NULL timestamp is handed to the converter as null rather than read as 0.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_1);
                _result.Created_at = _tmpCreatedAt;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
