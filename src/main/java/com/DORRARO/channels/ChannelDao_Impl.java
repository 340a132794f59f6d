/*
 * Maps DBChannel objects to and from rows of the Channels table through Room. The constructor
 * builds each prepared writer once: insert-or-replace, delete by id, update by id and delete-all.
 * The write methods run these writers inside a transaction, so a failure part way leaves the table
 * unchanged. Read methods assemble a SELECT, bind nullable string arguments and turn each cursor
 * row into a DBChannel with the same column mapping. The handler, status and created_at columns
 * pass through the three converter fields, and every cursor and pooled query is closed or released
 * in a finally block, even when mapping throws.
 */
package com.DORRARO.channels;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.DORRARO.AppDatabase;
import com.nio.xcore.permissions.AccessCategory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All fields are final and set in the constructor, and each method works only through them plus
 * statements or cursors it acquires and releases itself.
 */
public final class ChannelDao_Impl implements ChannelDao {
    /**
     * Converts between AccessCategory and the string stored in the handler column; the writers and
     * every reader use this same instance, so values are written and read through one mapping.
     */
    private final AppDatabase.HandlerConverter __handlerConverter = new AppDatabase.HandlerConverter();

    /**
     * Converts between STATUS and the string stored in the status column.
     */
    private final AppDatabase.StatusConverter __statusConverter = new AppDatabase.StatusConverter();

    /**
     * Converts between Date and the Long stored in created_at; readers pass it null when the
     * column is NULL.
     */
    private final AppDatabase.DateConverter __dateConverter = new AppDatabase.DateConverter();

    /**
     * Owns the transactions and runs every query; the adapters below are bound to it in the
     * constructor.
     */
    private final RoomDatabase __db;

    /**
     * Prepared INSERT OR REPLACE writer shared by insert and insertAll.
     */
    private final EntityInsertionAdapter<DBChannel> __insertionAdapterOfDBChannel;

    /**
     * Prepared delete keyed only on id, used by delete.
     */
    private final EntityDeletionOrUpdateAdapter<DBChannel> __deletionAdapterOfDBChannel;

    /**
     * Prepared update keyed on id; it rewrites all seven columns of the matching row.
     */
    private final EntityDeletionOrUpdateAdapter<DBChannel> __updateAdapterOfDBChannel;

    /**
     * Shared DELETE statement for deleteAll; it is acquired before use and released afterwards so
     * it can be reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

    public ChannelDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDBChannel = new EntityInsertionAdapter<DBChannel>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Channels`(`id`,`idserver`,`handler`,`prefix`,`name`,`status`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBChannel value) {
                // Placeholders are numbered from 1 and follow the column list order above: id,
                // idserver, handler, prefix, name, status, created_at.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.IDServer);
                // A nullable value is bound with bindNull whenever it or its converted form is
                // null, because bindString and bindLong are only given non-null values.
                String _tmp = __handlerConverter.toDbValue(value.accessCategory);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                if (value.PREFIX == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.PREFIX);
                }
                if (value.getChannel() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getChannel());
                }
                String _tmp_1 = __statusConverter.toDbValue(value.Status);
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_1);
                }
                // The Date is stored as a Long; a null date or a null conversion leaves created_at
                // NULL.
                Long _tmp_2 = __dateConverter.toTimestamp(value.getCreated_at());
                if (_tmp_2 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_2);
                }
            }
        };
        this.__deletionAdapterOfDBChannel = new EntityDeletionOrUpdateAdapter<DBChannel>(__db) {
            @Override
            public String createQuery() {
                // Only id is matched, so the other fields of the passed DBChannel do not affect
                // which row is removed; an id with no row removes nothing.
                return "DELETE FROM `Channels` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBChannel value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfDBChannel = new EntityDeletionOrUpdateAdapter<DBChannel>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this statement; the first seven
                // placeholders set the columns and the eighth selects the row.
                return "UPDATE OR ABORT `Channels` SET `id` = ?,`idserver` = ?,`handler` = ?,`prefix` = ?,`name` = ?,`status` = ?,`created_at` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBChannel value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.IDServer);
                String _tmp = __handlerConverter.toDbValue(value.accessCategory);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                if (value.PREFIX == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.PREFIX);
                }
                if (value.getChannel() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getChannel());
                }
                String _tmp_1 = __statusConverter.toDbValue(value.Status);
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_1);
                }
                Long _tmp_2 = __dateConverter.toTimestamp(value.getCreated_at());
                if (_tmp_2 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_2);
                }
                // The row is found by the same id it is set to, so this writer never changes which
                // key a row has.
                stmt.bindLong(8, value.id);
            }
        };
        this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause: every row in Channels is removed.
                return "DELETE  FROM Channels";
            }
        };
    }

    /**
     * Inserts all given channels in one transaction; if any insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
     */
    @Override
    public void insertAll(DBChannel... channels) {
        __db.beginTransaction();
        try {
            // The adapter binds and executes its statement once per array element.
            __insertionAdapterOfDBChannel.insert(channels);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same transaction pattern as insertAll, for a single channel.
     */
    @Override
    public void insert(DBChannel channel) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfDBChannel.insert(channel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes each channel by id in one transaction, so either every listed row goes or, on an
     * exception, none do.
     */
    @Override
    public void delete(DBChannel... channels) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfDBChannel.handleMultiple(channels);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfRemoveAll.release(_stmt);
        }
    }

    @Override
    public List<DBChannel> getAll() {
        // Returns every row as a new list; an empty table gives an empty list, not null.
        final String _sql = "SELECT * FROM Channels";
        // Zero arguments; the query object comes from Room's pool and is handed back by release in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once before the loop, and a missing column throws
            // here. The handler column fills accessCategory, and name fills the channel field
            // through setChannel.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfIDServer = _cursor.getColumnIndexOrThrow("idserver");
            final int _cursorIndexOfAccessCategory = _cursor.getColumnIndexOrThrow("handler");
            final int _cursorIndexOfPREFIX = _cursor.getColumnIndexOrThrow("prefix");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            // Capacity is the cursor's row count, so the list does not grow while filling.
            final List<DBChannel> _result = new ArrayList<DBChannel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DBChannel _item;
                _item = new DBChannel();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final int _tmpIDServer;
                _tmpIDServer = _cursor.getInt(_cursorIndexOfIDServer);
                _item.IDServer = _tmpIDServer;
                final AccessCategory _tmpAccessCategory;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfAccessCategory);
                _tmpAccessCategory = __handlerConverter.fromDbValue(_tmp);
                _item.accessCategory = _tmpAccessCategory;
                final String _tmpPREFIX;
                _tmpPREFIX = _cursor.getString(_cursorIndexOfPREFIX);
                _item.PREFIX = _tmpPREFIX;
                final String _tmpChannel;
                _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
                _item.setChannel(_tmpChannel);
                final STATUS _tmpStatus;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
                _tmpStatus = __statusConverter.fromDbValue(_tmp_1);
                _item.Status = _tmpStatus;
                final Date _tmpCreated_at;
                final Long _tmp_2;
                // getLong cannot report NULL, so the null check comes first and a null Long, not
                // 0, reaches the converter.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = __dateConverter.fromTimestamp(_tmp_2);
                _item.setCreated_at(_tmpCreated_at);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released whether mapping succeeds or throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DBChannel> findByPrefix(String handler) {
        // Filters on the handler column only; the argument is bound as its single placeholder.
        final String _sql = "SELECT * FROM Channels WHERE handler= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // In SQL, handler = NULL is never true, so a null argument returns an empty list rather
        // than rows whose handler is NULL.
        if (handler == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, handler);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfIDServer = _cursor.getColumnIndexOrThrow("idserver");
            final int _cursorIndexOfAccessCategory = _cursor.getColumnIndexOrThrow("handler");
            final int _cursorIndexOfPREFIX = _cursor.getColumnIndexOrThrow("prefix");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final List<DBChannel> _result = new ArrayList<DBChannel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DBChannel _item;
                _item = new DBChannel();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final int _tmpIDServer;
                _tmpIDServer = _cursor.getInt(_cursorIndexOfIDServer);
                _item.IDServer = _tmpIDServer;
                final AccessCategory _tmpAccessCategory;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfAccessCategory);
                _tmpAccessCategory = __handlerConverter.fromDbValue(_tmp);
                _item.accessCategory = _tmpAccessCategory;
                final String _tmpPREFIX;
                _tmpPREFIX = _cursor.getString(_cursorIndexOfPREFIX);
                _item.PREFIX = _tmpPREFIX;
                final String _tmpChannel;
                _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
                _item.setChannel(_tmpChannel);
                final STATUS _tmpStatus;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
                _tmpStatus = __statusConverter.fromDbValue(_tmp_1);
                _item.Status = _tmpStatus;
                final Date _tmpCreated_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = __dateConverter.fromTimestamp(_tmp_2);
                _item.setCreated_at(_tmpCreated_at);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DBChannel> findByStatusAndPrefix(String handler, String prefix) {
        // Both conditions must hold; as with the single-argument lookup, a null for either
        // argument matches no row.
        final String _sql = "SELECT * FROM Channels WHERE handler = ? AND prefix=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (handler == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, handler);
        }
        if (prefix == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, prefix);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfIDServer = _cursor.getColumnIndexOrThrow("idserver");
            final int _cursorIndexOfAccessCategory = _cursor.getColumnIndexOrThrow("handler");
            final int _cursorIndexOfPREFIX = _cursor.getColumnIndexOrThrow("prefix");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final List<DBChannel> _result = new ArrayList<DBChannel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DBChannel _item;
                _item = new DBChannel();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final int _tmpIDServer;
                _tmpIDServer = _cursor.getInt(_cursorIndexOfIDServer);
                _item.IDServer = _tmpIDServer;
                final AccessCategory _tmpAccessCategory;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfAccessCategory);
                _tmpAccessCategory = __handlerConverter.fromDbValue(_tmp);
                _item.accessCategory = _tmpAccessCategory;
                final String _tmpPREFIX;
                _tmpPREFIX = _cursor.getString(_cursorIndexOfPREFIX);
                _item.PREFIX = _tmpPREFIX;
                final String _tmpChannel;
                _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
                _item.setChannel(_tmpChannel);
                final STATUS _tmpStatus;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
                _tmpStatus = __statusConverter.fromDbValue(_tmp_1);
                _item.Status = _tmpStatus;
                final Date _tmpCreated_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = __dateConverter.fromTimestamp(_tmp_2);
                _item.setCreated_at(_tmpCreated_at);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DBChannel findByNameAndPrefix(String handler, String prefix, String name) {
        // SQLite compares identifiers case-insensitively, so Name is the same column read back as
        // name below.
        final String _sql = "SELECT * FROM Channels WHERE Name = ? AND handler= ? AND prefix = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // the third argument binds to Name, the first two to handler and prefix
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }
        if (handler == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, handler);
        }
        if (prefix == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, prefix);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfIDServer = _cursor.getColumnIndexOrThrow("idserver");
            final int _cursorIndexOfAccessCategory = _cursor.getColumnIndexOrThrow("handler");
            final int _cursorIndexOfPREFIX = _cursor.getColumnIndexOrThrow("prefix");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final DBChannel _result;
            // Only the first matching row is mapped; any further matches are ignored.
            if (_cursor.moveToFirst()) {
                _result = new DBChannel();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.id = _tmpId;
                final int _tmpIDServer;
                _tmpIDServer = _cursor.getInt(_cursorIndexOfIDServer);
                _result.IDServer = _tmpIDServer;
                final AccessCategory _tmpAccessCategory;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfAccessCategory);
                _tmpAccessCategory = __handlerConverter.fromDbValue(_tmp);
                _result.accessCategory = _tmpAccessCategory;
                final String _tmpPREFIX;
                _tmpPREFIX = _cursor.getString(_cursorIndexOfPREFIX);
                _result.PREFIX = _tmpPREFIX;
                final String _tmpChannel;
                _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
                _result.setChannel(_tmpChannel);
                final STATUS _tmpStatus;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
                _tmpStatus = __statusConverter.fromDbValue(_tmp_1);
                _result.Status = _tmpStatus;
                final Date _tmpCreated_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = __dateConverter.fromTimestamp(_tmp_2);
                _result.setCreated_at(_tmpCreated_at);
            } else {
                // No matching row yields null, so callers must check the result before use.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DBChannel> findByCategoriesAndPrefix(String[] channels,
            String handler) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The list gets one placeholder per array element, so the SQL text changes with the array
        // length.
        _stringBuilder.append("SELECT * FROM Channels WHERE Name NOT IN (");
        // A null array throws NullPointerException here, before any query is acquired.
        final int _inputSize = channels.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // handler takes the last placeholder, after all the names.
        _stringBuilder.append(") AND  handler =");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // Example: channels = {"a","b"} gives NOT IN (?,?) AND handler =?, an argCount of 3, with
        // "a" at 1, "b" at 2 and handler at 3.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : channels) {
            // A null element is bound as NULL; in SQL, NOT IN over a list that contains NULL is
            // never true, so the query then returns no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Binding at argCount puts handler in the final slot whatever the array size.
        if (handler == null) {
            _statement.bindNull(_argCount);
        } else {
            _statement.bindString(_argCount, handler);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfIDServer = _cursor.getColumnIndexOrThrow("idserver");
            final int _cursorIndexOfAccessCategory = _cursor.getColumnIndexOrThrow("handler");
            final int _cursorIndexOfPREFIX = _cursor.getColumnIndexOrThrow("prefix");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final List<DBChannel> _result = new ArrayList<DBChannel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DBChannel _item_1;
                _item_1 = new DBChannel();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item_1.id = _tmpId;
                final int _tmpIDServer;
                _tmpIDServer = _cursor.getInt(_cursorIndexOfIDServer);
                _item_1.IDServer = _tmpIDServer;
                final AccessCategory _tmpAccessCategory;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfAccessCategory);
                _tmpAccessCategory = __handlerConverter.fromDbValue(_tmp);
                _item_1.accessCategory = _tmpAccessCategory;
                final String _tmpPREFIX;
                _tmpPREFIX = _cursor.getString(_cursorIndexOfPREFIX);
                _item_1.PREFIX = _tmpPREFIX;
                final String _tmpChannel;
                _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
                _item_1.setChannel(_tmpChannel);
                final STATUS _tmpStatus;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
                _tmpStatus = __statusConverter.fromDbValue(_tmp_1);
                _item_1.Status = _tmpStatus;
                final Date _tmpCreated_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = __dateConverter.fromTimestamp(_tmp_2);
                _item_1.setCreated_at(_tmpCreated_at);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
