/*
 * Stores and reads channel-sharing records in the ShareChannel table through Room, mapping each
 * row to a DBChannel2. The constructor prepares one statement each for insert, delete, update and
 * remove-all, and each binds values from entity fields. The lookup methods instead build a query
 * on every call, bind their arguments in placeholder order, and copy each cursor row into a new
 * DBChannel2. Three converter instances, shared by every binding and every row read, turn the
 * handler, status and creation date into column values and back. Each write method runs its whole
 * batch in one transaction, so an exception part way through commits nothing from that batch.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Every lookup below repeats the same row-to-entity mapping, so a column added to the table must
 * be bound in the insert and update adapters and read in all four query methods.
 */
public final class ShareChannelDaoImpl implements ChannelRepository {
    /**
     * Database that all statements and queries run on; each write method opens and ends its own
     * transaction on it.
     */
    private final RoomDatabase __db;

    /**
     * Writes all nine columns of one entity per execution, reusing one compiled statement for
     * every entity in a batch.
     */
    private final EntityInsertionAdapter<DBChannel2> __insertionAdapterOfDBShareChannel;

    /**
     * Deletes rows by primary key alone, so only the id of each passed entity matters.
     */
    private final EntityDeletionOrUpdateAdapter<DBChannel2> __deletionAdapterOfDBShareChannel;

    /**
     * Rewrites every column of the row whose id matches the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<DBChannel2> __updateAdapterOfDBShareChannel;

    /**
     * Prepared once and lent out through acquire and release, so repeated removeAll calls reuse
     * one compiled statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

    /**
     * One converter instance per DAO, used both when binding the handler column and when reading
     * it back, so the two directions always go through the same object.
     */
    private final AppDatabase.HandlerConverter __handlerConverter = new AppDatabase.HandlerConverter();

    private final AppDatabase.StatusConverter __statusConverter = new AppDatabase.StatusConverter();

    /**
     * Turns the entity's creation date into a Long column value and back; a null on either side
     * stays null.
     */
    private final AppDatabase.DateConverter __dateConverter = new AppDatabase.DateConverter();

    public ShareChannelDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDBShareChannel = new EntityInsertionAdapter<DBChannel2>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends an id of 0 as SQL NULL rather than 0, so a new entity leaves
                // its key to the database. Because the conflict clause is OR REPLACE, an entity
                // whose id, or any other unique value, matches an existing row overwrites that row
                // instead of failing.
                return "INSERT OR REPLACE INTO `ShareChannel`(`id`,`friend`,`handler`,`prefix`,`channel`,`status`,`pub`,`sub`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBChannel2 entity) {
                // Position 1 is the id that nullif examines; for example, id 0 becomes NULL, while
                // id 7 is stored as 7 and replaces any row already keyed 7.
                stmt.bindLong(1, entity.id);
                if (entity.Friend == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.Friend);
                }
                // The handler column is not a raw field but accessCategory passed through the
                // handler converter; a null result from the converter is stored as SQL NULL.
                final String _tmp = __handlerConverter.convert(entity.accessCategory);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                if (entity.PREFIX == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.PREFIX);
                }
                if (entity.Channel == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.Channel);
                }
                // Status goes through its converter the same way, so the stored text is whatever
                // that converter produces.
                final String _tmp_1 = __statusConverter.convert(entity.Status);
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_1);
                }
                // Publish is a three-state Boolean: null is stored as NULL, true as 1 and false as
                // 0, and the reading code maps these back to the same three states.
                final Integer _tmp_2;
                if (entity.Publish == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = entity.Publish ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_2);
                }
                final Integer _tmp_3;
                if (entity.Subscribe == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = entity.Subscribe ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_3);
                }
                // The creation date is read through getCreatedAt and stored as the Long the date
                // converter returns, or NULL when the converter returns null.
                final Long _tmp_4 = __dateConverter.convert(entity.getCreatedAt());
                if (_tmp_4 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_4);
                }
            }
        };
        this.__deletionAdapterOfDBShareChannel = new EntityDeletionOrUpdateAdapter<DBChannel2>(__db) {
            @Override
            public String createQuery() {
                // Any other fields of the passed entity are ignored, so an entity whose fields
                // have since changed still deletes the row with its id.
                return "DELETE FROM `ShareChannel` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBChannel2 entity) {
                stmt.bindLong(1, entity.id);
            }
        };
        this.__updateAdapterOfDBShareChannel = new EntityDeletionOrUpdateAdapter<DBChannel2>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement instead of replacing
                // rows. The id appears twice, once in SET and once in WHERE, which is why the
                // binding below fills ten positions for nine columns.
                return "UPDATE OR ABORT `ShareChannel` SET `id` = ?,`friend` = ?,`handler` = ?,`prefix` = ?,`channel` = ?,`status` = ?,`pub` = ?,`sub` = ?,`created_at` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBChannel2 entity) {
                // Position 1 is the id written by SET; position 10 at the end is the id used to
                // find the row.
                stmt.bindLong(1, entity.id);
                if (entity.Friend == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.Friend);
                }
                final String _tmp = __handlerConverter.convert(entity.accessCategory);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                if (entity.PREFIX == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.PREFIX);
                }
                if (entity.Channel == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.Channel);
                }
                final String _tmp_1 = __statusConverter.convert(entity.Status);
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_1);
                }
                final Integer _tmp_2;
                if (entity.Publish == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = entity.Publish ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_2);
                }
                final Integer _tmp_3;
                if (entity.Subscribe == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = entity.Subscribe ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_3);
                }
                final Long _tmp_4 = __dateConverter.convert(entity.getCreatedAt());
                if (_tmp_4 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_4);
                }
                // Both id positions get the same value, so an update never changes a row's key. An
                // entity whose id matches no row updates nothing and raises no error.
                stmt.bindLong(10, entity.id);
            }
        };
        this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row in the table is deleted.
                final String _query = "DELETE  FROM ShareChannel";
                return _query;
            }
        };
    }

    @Override
    public void insert(final DBChannel2... shareChannels) {
        // The whole batch shares one transaction, so the statement is not committed separately for
        // each entity.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDBShareChannel.insert(shareChannels);
            // Reached only if every entity was inserted; when an insert throws, this is skipped
            // and endTransaction rolls back the rows already written in this batch.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final DBChannel2... shareChannels) {
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the delete once per entity; entities whose id is not
            // in the table delete nothing, and the affected-row count it returns is discarded.
            __deletionAdapterOfDBShareChannel.handleMultiple(shareChannels);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final DBChannel2... shareChannels) {
        __db.beginTransaction();
        try {
            // A constraint failure on any entity throws out of handleMultiple, so
            // setTransactionSuccessful is skipped and the earlier updates in the batch are rolled
            // back.
            __updateAdapterOfDBShareChannel.handleMultiple(shareChannels);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void removeAll() {
        // The shared statement is taken before the transaction begins and handed back in the
        // finally block after the transaction ends, so it is returned even when execute throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.execute();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfRemoveAll.release(_stmt);
        }
    }

    @Override
    public List<DBChannel2> findByHandler(final String handler) {
        // `handler = NULL` never matches in SQL, so a null handler gives an empty list, never null.
        final String _sql = "SELECT * FROM ShareChannel WHERE handler =?";
        // Reserves exactly one argument slot, matching the single placeholder in the query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (handler == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, handler);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the table lacks one of these columns, so renaming
            // a column must also change these strings.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFriend = _cursor.getColumnIndexOrThrow("friend");
            final int _cursorIndexOfHandler = _cursor.getColumnIndexOrThrow("handler");
            final int _cursorIndexOfPrefix = _cursor.getColumnIndexOrThrow("prefix");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfPublish = _cursor.getColumnIndexOrThrow("pub");
            final int _cursorIndexOfSubscribe = _cursor.getColumnIndexOrThrow("sub");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            // The list is presized to the row count, so no match yields an empty list rather than
            // null.
            final List<DBChannel2> _result = new ArrayList<DBChannel2>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DBChannel2 _item;
                // Each row gets a fresh entity, so the returned objects share no state with one
                // another or with the cursor.
                _item = new DBChannel2();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.Friend = _cursor.getString(_cursorIndexOfFriend);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfHandler);
                _item.accessCategory = __handlerConverter.convert(_tmp);
                _item.PREFIX = _cursor.getString(_cursorIndexOfPrefix);
                _item.Channel = _cursor.getString(_cursorIndexOfChannel);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
                _item.Status = __statusConverter.convert(_tmp_1);
                final Integer _tmp_2;
                // isNull is checked before getInt so that a NULL column becomes a null Boolean
                // instead of whatever getInt returns for NULL.
                if (_cursor.isNull(_cursorIndexOfPublish)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfPublish);
                }
                // Any non-zero value reads as true; for example, a stored 2 comes back as true and
                // a stored 0 as false.
                _item.Publish = _tmp_2 == null ? null : _tmp_2 != 0;
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfSubscribe)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfSubscribe);
                }
                _item.Subscribe = _tmp_3 == null ? null : _tmp_3 != 0;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                // A NULL creation date reaches the converter as null, so the entity's date is
                // whatever the converter returns for null.
                _item.setCreatedAt(__dateConverter.convert(_tmp_4));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query object released even when mapping a row throws,
            // so neither is left open.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DBChannel2 findChannel(final String handler, final String prefix, final String friend, final String channel) {
        // Placeholder order is channel, friend, handler, prefix, not the parameter order. The
        // bindings below follow the placeholder order.
        final String _sql = "SELECT * FROM ShareChannel WHERE channel = ? AND friend = ?  AND handler =?  AND prefix =?";
        // Reserves four argument slots, one for each placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (channel == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channel);
        }
        _argIndex = 2;
        if (friend == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, friend);
        }
        _argIndex = 3;
        if (handler == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, handler);
        }
        _argIndex = 4;
        if (prefix == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, prefix);
        }
        // Equality is required on all four columns, so any null argument is compared with = NULL,
        // matches no row, and the method returns null.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFriend = _cursor.getColumnIndexOrThrow("friend");
            final int _cursorIndexOfHandler = _cursor.getColumnIndexOrThrow("handler");
            final int _cursorIndexOfPrefix = _cursor.getColumnIndexOrThrow("prefix");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfPublish = _cursor.getColumnIndexOrThrow("pub");
            final int _cursorIndexOfSubscribe = _cursor.getColumnIndexOrThrow("sub");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final DBChannel2 _result;
            // Only the first matching row is mapped; any further matches are ignored, and the
            // order among them is not fixed because the query has no ORDER BY.
            if(_cursor.moveToFirst()) {
                _result = new DBChannel2();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.Friend = _cursor.getString(_cursorIndexOfFriend);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfHandler);
                _result.accessCategory = __handlerConverter.convert(_tmp);
                _result.PREFIX = _cursor.getString(_cursorIndexOfPrefix);
                _result.Channel = _cursor.getString(_cursorIndexOfChannel);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
                _result.Status = __statusConverter.convert(_tmp_1);
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfPublish)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfPublish);
                }
                _result.Publish = _tmp_2 == null ? null : _tmp_2 != 0;
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfSubscribe)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfSubscribe);
                }
                _result.Subscribe = _tmp_3 == null ? null : _tmp_3 != 0;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.setCreatedAt(__dateConverter.convert(_tmp_4));
            } else {
                // No match gives null rather than an empty entity, so callers must check the
                // result before using it.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DBChannel2> findByFriend(final String friend) {
        // An exact text match on friend with the same row mapping as findByHandler; a null friend
        // likewise returns an empty list.
        final String _sql = "SELECT * FROM ShareChannel WHERE friend = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (friend == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, friend);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFriend = _cursor.getColumnIndexOrThrow("friend");
            final int _cursorIndexOfHandler = _cursor.getColumnIndexOrThrow("handler");
            final int _cursorIndexOfPrefix = _cursor.getColumnIndexOrThrow("prefix");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfPublish = _cursor.getColumnIndexOrThrow("pub");
            final int _cursorIndexOfSubscribe = _cursor.getColumnIndexOrThrow("sub");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final List<DBChannel2> _result = new ArrayList<DBChannel2>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DBChannel2 _item;
                _item = new DBChannel2();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.Friend = _cursor.getString(_cursorIndexOfFriend);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfHandler);
                _item.accessCategory = __handlerConverter.convert(_tmp);
                _item.PREFIX = _cursor.getString(_cursorIndexOfPrefix);
                _item.Channel = _cursor.getString(_cursorIndexOfChannel);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
                _item.Status = __statusConverter.convert(_tmp_1);
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfPublish)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfPublish);
                }
                _item.Publish = _tmp_2 == null ? null : _tmp_2 != 0;
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfSubscribe)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfSubscribe);
                }
                _item.Subscribe = _tmp_3 == null ? null : _tmp_3 != 0;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.setCreatedAt(__dateConverter.convert(_tmp_4));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DBChannel2> findByNameNotIn(final String[] names, final String handler) {
        // The SQL is assembled on each call because the number of placeholders depends on the
        // length of names.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM ShareChannel WHERE channel NOT IN (");
        // names is read before any query work starts, so a null array throws NullPointerException
        // here.
        final int _inputSize = names.length;
        // For example, with names of length 2 this appends "?,?", and the finished SQL reads "...
        // channel NOT IN (?,?)  AND  handler =?".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")  AND  handler =");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // One slot per name plus one for handler; with 2 names this gives 3.
        final int _argCount = 0 + _inputSize + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Names fill slots 1 through names.length in array order. A null element is bound as NULL,
        // and under SQL rules NOT IN with a NULL in the list is never true, so such a call returns
        // no rows. Rows whose channel is NULL are never returned either.
        for (String _item : names) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The handler slot is computed from the input size rather than taken from the loop
        // counter; with 2 names it is slot 3. A null handler gives an empty result, as in
        // findByHandler.
        _argIndex = 0 + _inputSize + 1;
        if (handler == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, handler);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFriend = _cursor.getColumnIndexOrThrow("friend");
            final int _cursorIndexOfHandler = _cursor.getColumnIndexOrThrow("handler");
            final int _cursorIndexOfPrefix = _cursor.getColumnIndexOrThrow("prefix");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfPublish = _cursor.getColumnIndexOrThrow("pub");
            final int _cursorIndexOfSubscribe = _cursor.getColumnIndexOrThrow("sub");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            // Rows are mapped exactly as in findByHandler; the loop variable is named _item_1 only
            // because _item is already used by the names loop above.
            final List<DBChannel2> _result = new ArrayList<DBChannel2>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DBChannel2 _item_1;
                _item_1 = new DBChannel2();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.Friend = _cursor.getString(_cursorIndexOfFriend);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfHandler);
                _item_1.accessCategory = __handlerConverter.convert(_tmp);
                _item_1.PREFIX = _cursor.getString(_cursorIndexOfPrefix);
                _item_1.Channel = _cursor.getString(_cursorIndexOfChannel);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
                _item_1.Status = __statusConverter.convert(_tmp_1);
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfPublish)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfPublish);
                }
                _item_1.Publish = _tmp_2 == null ? null : _tmp_2 != 0;
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfSubscribe)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfSubscribe);
                }
                _item_1.Subscribe = _tmp_3 == null ? null : _tmp_3 != 0;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item_1.setCreatedAt(__dateConverter.convert(_tmp_4));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // Closed and released in finally, as in the other lookups, so an exception while
            // mapping a row cannot leave the cursor open.
            _cursor.close();
            _statement.release();
        }
    }
}
