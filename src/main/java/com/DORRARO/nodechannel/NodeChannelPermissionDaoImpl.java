/*
 * Implements the permission DAO on a Room database over the NodeChannel table, mapping fields to
 * the columns id, node_id, channel_id, publish, subscribe and update_time. The constructor
 * compiles the insert adapter and the shared DELETE statements once per instance. Each write
 * method runs inside a transaction that is ended in finally, and shared statements are handed back
 * after use. The lookup binds both ids into a pooled query and maps only the first matching row,
 * or returns null.
 */
package com.DORRARO.nodechannel;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.DORRARO.AppDatabase;

public final class NodeChannelPermissionDaoImpl implements NodeChannelPermissionDao {
  private final AppDatabase.HandlerConverter __handlerConverter = new AppDatabase.HandlerConverter();

  private final AppDatabase.StatusConverter __statusConverter = new AppDatabase.StatusConverter();

  private final AppDatabase.DateConverter __dateConverter = new AppDatabase.DateConverter();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NodeChannelPermission> __insertionAdapterOfDBNodeChannelPermission;

  private final EntityDeletionOrUpdateAdapter<NodeChannelPermission> __deletionAdapterOfDBNodeChannelPermission;

  private final EntityDeletionOrUpdateAdapter<NodeChannelPermission> __updateAdapterOfDBNodeChannelPermission;

  private final SharedSQLiteStatement __preparedStmtOfRemovePermission;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllPermissionBefor;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public NodeChannelPermissionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBNodeChannelPermission = new EntityInsertionAdapter<NodeChannelPermission>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, so a new object with the default id is inserted
        // without a fixed id; because of OR REPLACE, a row that conflicts on a unique key is
        // overwritten instead of failing.
        return "INSERT OR REPLACE INTO `NodeChannel`(`id`,`node_id`,`channel_id`,`publish`,`subscribe`,`update_time`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NodeChannelPermission value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.NodeID);
        stmt.bindLong(3, value.ChannelID);
        final Integer _tmp;
        // Booleans are stored as 1 or 0; since getPublish turns a null flag into false, the value
        // bound here is 1 or 0.
        _tmp = value.getPublish() == null ? null : (value.getPublish() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.getSubscribe() == null ? null : (value.getSubscribe() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        // UpdateTime goes in as a long, 0 unless the caller set it.
        stmt.bindLong(6, value.UpdateTime);
      }
    };
    this.__deletionAdapterOfDBNodeChannelPermission = new EntityDeletionOrUpdateAdapter<NodeChannelPermission>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NodeChannel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NodeChannelPermission value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDBNodeChannelPermission = new EntityDeletionOrUpdateAdapter<NodeChannelPermission>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `NodeChannel` SET `id` = ?,`node_id` = ?,`channel_id` = ?,`publish` = ?,`subscribe` = ?,`update_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NodeChannelPermission value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.NodeID);
        stmt.bindLong(3, value.ChannelID);
        final Integer _tmp;
        _tmp = value.getPublish() == null ? null : (value.getPublish() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.getSubscribe() == null ? null : (value.getSubscribe() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        stmt.bindLong(6, value.UpdateTime);
        stmt.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfRemovePermission = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders take the node id first, then the channel id, in the order
        // deleteByNodeAndChannel binds them.
        final String _query = "DELETE FROM NodeChannel WHERE  node_id = ? AND channel_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllPermissionBefor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NodeChannel WHERE update_time < ? ";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM NodeChannel";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final NodeChannelPermission... channels) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so rows
    // from one call are stored all together or not at all.
    __db.beginTransaction();
    try {
      // Each array element is bound and executed in turn; an empty array inserts nothing.
      __insertionAdapterOfDBNodeChannelPermission.insert(channels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByNodeAndChannel(int nodeId, int channelId) {
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemovePermission.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, nodeId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, channelId);
      // Removes every row with this pair; when none match, nothing changes and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemovePermission.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // Empties the whole table in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public NodeChannelPermission findByNodeAndChannel(int nodeId, int channelId) {
    final String _sql = "SELECT *  FROM NodeChannel WHERE node_id =? AND channel_id = ? ";
    // Pooled query sized for two arguments; it is released back to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are looked up once per call; getColumnIndexOrThrow throws IllegalArgumentException
      // if a column is absent.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNodeID = _cursor.getColumnIndexOrThrow("node_id");
      final int _cursorIndexOfChannelID = _cursor.getColumnIndexOrThrow("channel_id");
      final int _cursorIndexOfPublish = _cursor.getColumnIndexOrThrow("publish");
      final int _cursorIndexOfSubscribe = _cursor.getColumnIndexOrThrow("subscribe");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final NodeChannelPermission _result;
      // Only the first row is read; with several rows for one pair and no ORDER BY, SQLite decides
      // which one that is.
      if(_cursor.moveToFirst()) {
        _result = new NodeChannelPermission();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.NodeID = _cursor.getInt(_cursorIndexOfNodeID);
        _result.ChannelID = _cursor.getInt(_cursorIndexOfChannelID);
        final Integer _tmp;
        // NULL stays null through setPublish, and any nonzero value becomes true, for example 2
        // reads as true.
        if (_cursor.isNull(_cursorIndexOfPublish)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfPublish);
        }
        _result.setPublish(_tmp == null ? null : _tmp != 0);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSubscribe)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSubscribe);
        }
        _result.setSubscribe(_tmp_1 == null ? null : _tmp_1 != 0);
        _result.UpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
      } else {
        // No matching row yields null, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
