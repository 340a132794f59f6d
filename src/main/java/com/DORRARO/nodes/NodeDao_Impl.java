/*
 * Implements NodeDao by binding DBNode fields to SQLite statements on the given RoomDatabase. The
 * constructor prepares one adapter per kind of write, each pairing its SQL with a bind step that
 * maps fields to placeholders by position. The public write methods wrap those adapters in begin,
 * mark successful and end transaction calls, so a thrown error rolls the write back. Reads build a
 * RoomSQLiteQuery, map cursor columns by name onto a new DBNode, and close the cursor and release
 * the query in a finally block. The category and date fields pass through the two converter
 * instances in both directions.
 */
package com.DORRARO.nodes;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.DORRARO.AppDatabase;

@SuppressWarnings("unchecked")
  public final class NodeDao_Impl implements NodeDao {
  private final RoomDatabase __db;

  

  private final EntityInsertionAdapter __insertionAdapterOfDBNode;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDBNode;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDBNode;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  /**
   * Used by both the write bind steps and the read mapping, so both directions go through the same
   * conversion.
   */
  private final AppDatabase.HandlerConverter __handlerConverter = new AppDatabase.HandlerConverter();

  private final AppDatabase.DateConverter __dateConverter = new AppDatabase.DateConverter();
  public NodeDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBNode = new EntityInsertionAdapter<DBNode>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh id, while an existing
        // nonzero id makes OR REPLACE overwrite that row. Example: id 0 inserts a new row, id 7
        // replaces row 7.
        return "INSERT OR REPLACE INTO `Nodes`(`id`,`handler`,`prefix`,`name`,`password`,`api`,`icon`,`color`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DBNode value) {
        // Placeholder numbers follow the column list in the SQL; changing one without the other
        // stores fields in the wrong columns.
        stmt.bindLong(1, value.id);
        final String _tmp;
        _tmp = __handlerConverter.fromAccessCategory(value.accessCategory);
        // The converter's result is bound as it is, and a null result becomes SQL NULL.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.PREFIX == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.PREFIX);
        }
        if (value.Name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Name);
        }
        if (value.Password == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.Password);
        }
        if (value.API == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.API);
        }
        if (value.Icon == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.Icon);
        }
        stmt.bindLong(8, value.Color);
        final Long _tmp_1;
        // Dates are stored as the Long the converter returns, or as NULL when it returns null.
        _tmp_1 = __dateConverter.toTimestamp(value.Created_at);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfDBNode = new EntityDeletionOrUpdateAdapter<DBNode>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the other fields of the passed node need not equal the stored
        // row; an id with no row deletes nothing.
        return "DELETE FROM `Nodes` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DBNode value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDBNode = new EntityDeletionOrUpdateAdapter<DBNode>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw. Placeholder 1 rewrites id and placeholder 10
        // selects the row, and both get the same id, so the key never changes here.
        return "UPDATE OR ABORT `Nodes` SET `id` = ?,`handler` = ?,`prefix` = ?,`name` = ?,`password` = ?,`api` = ?,`icon` = ?,`color` = ?,`created_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DBNode value) {
        stmt.bindLong(1, value.id);
        final String _tmp;
        _tmp = __handlerConverter.fromAccessCategory(value.accessCategory);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.PREFIX == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.PREFIX);
        }
        if (value.Name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Name);
        }
        if (value.Password == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.Password);
        }
        if (value.API == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.API);
        }
        if (value.Icon == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.Icon);
        }
        stmt.bindLong(8, value.Color);
        final Long _tmp_1;
        _tmp_1 = __dateConverter.toTimestamp(value.Created_at);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        stmt.bindLong(10, value.id);
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE  FROM Nodes";
        return query;
      }
    };
  }


  @Override
  public long insert(DBNode node) {
    // If binding or executing throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back; otherwise the result is the row id of the stored node.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDBNode.insertAndReturnId(node);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DBNode node) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDBNode.handle(node);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DBNode... accessNode) {
    // All nodes are updated in one transaction, so one failing row undoes the earlier ones too; a
    // node whose id has no row changes nothing.
    __db.beginTransaction();
    try {
      __updateAdapterOfDBNode.handleMultiple(accessNode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back even when the delete throws.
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
  public DBNode findById(final int id) {
    final String _sql = "SELECT * FROM Nodes WHERE id =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name before the cursor moves; a missing column throws
      // instead of reading the wrong one.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfHandler = _cursor.getColumnIndexOrThrow("handler");
      final int _cursorIndexOfPREFIX = _cursor.getColumnIndexOrThrow("prefix");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfAPI = _cursor.getColumnIndexOrThrow("api");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final DBNode _result;
      // Only the first row is read; id is the primary key, so at most one row matches, and no row
      // gives null.
      if(_cursor.moveToFirst()) {
        _result = new DBNode();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfHandler);
        _result.accessCategory = __handlerConverter.toAccessCategory(_tmp);
        _result.PREFIX = _cursor.getString(_cursorIndexOfPREFIX);
        _result.Name = _cursor.getString(_cursorIndexOfName);
        _result.Password = _cursor.getString(_cursorIndexOfPassword);
        _result.API = _cursor.getString(_cursorIndexOfAPI);
        _result.Icon = _cursor.getString(_cursorIndexOfIcon);
        _result.Color = _cursor.getInt(_cursorIndexOfColor);
        final Long _tmp_1;
        // NULL is checked first so an empty date reaches the converter as a null Long rather than
        // as a number.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.Created_at = __dateConverter.fromTimestamp(_tmp_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including when a mapping step throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The nodes of one category (handler column), each read as findById reads it.
   */
  @Override
  public java.util.List<DBNode> findByHandler(final String handler) {
    // The first pass reads only ids, and its cursor is closed before the per-id lookups, so only
    // one cursor is open at a time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM Nodes WHERE handler = ?", 1);
    // A null handler binds NULL, and handler = NULL is never true in SQL, so the list comes back
    // empty.
    if (handler == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, handler);
    }
    final java.util.List<Integer> _ids = new java.util.ArrayList<Integer>();
    final Cursor _cursor = __db.query(_statement);
    try {
      while (_cursor.moveToNext()) {
        _ids.add(_cursor.getInt(0));
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
    final java.util.List<DBNode> _result = new java.util.ArrayList<DBNode>();
    // The second pass runs one findById per id, so 3 matching rows cost 1 + 3 queries. The passes
    // share no transaction, so a row deleted between them adds a null entry.
    for (int _id : _ids) {
      _result.add(findById(_id));
    }
    return _result;
  }
}
