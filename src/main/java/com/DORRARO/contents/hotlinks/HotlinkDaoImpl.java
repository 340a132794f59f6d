/*
 * Runs hotlink storage against a Room database with hand-written SQL. The constructor builds
 * adapters whose bind methods copy DBHotlink fields onto ? placeholders by position. insert wraps
 * a batch in one transaction, and findByName maps the first matching Hotlinks row back into a new
 * DBHotlink. Every statement names the same ten columns, so a new column needs matching changes in
 * both SQL strings, both bind methods and the cursor mapping.
 */
package com.DORRARO.contents.hotlinks;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class HotlinkDaoImpl implements HotlinkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDBHotlink;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDBHotlink;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDBHotlink;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public HotlinkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row that collides with an existing key is replaced instead of
    // making the insert fail.
    this.__insertionAdapterOfDBHotlink = new EntityInsertionAdapter<DBHotlink>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Hotlinks`(`id`,`position`,`url`,`name`,`des`,`views`,`likes`,`update_at`,`data`,`private`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBHotlink value) {
        // Placeholder indexes are 1-based and follow the column list in createQuery: 1 is id, 2 is
        // position, and so on up to 10 for private.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.position);
        // Null strings get an explicit bindNull because SQLite binding rejects a null string,
        // while primitive fields such as views never need this check.
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.description == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.description);
        }
        stmt.bindLong(6, value.views);
        stmt.bindLong(7, value.likes);
        if (value.update_at == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.update_at);
        }
        if (value.data == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.data);
        }
        final int _tmp;
        // SQLite has no boolean type, so isPrivate is stored as 1 or 0, and findByName turns any
        // nonzero value back into true.
        _tmp = value.isPrivate ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    this.__deletionAdapterOfDBHotlink = new EntityDeletionOrUpdateAdapter<DBHotlink>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Hotlinks` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBHotlink value) {
        stmt.bindLong(1, value.id);
      }
    };
    // UPDATE OR ABORT stops the statement on a constraint violation. id is bound twice, at 1 as
    // the new value and at 11 to pick the row, so the row keeps the id it was found by.
    this.__updateAdapterOfDBHotlink = new EntityDeletionOrUpdateAdapter<DBHotlink>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Hotlinks` SET `id` = ?,`position` = ?,`url` = ?,`name` = ?,`des` = ?,`views` = ?,`likes` = ?,`update_at` = ?,`data` = ?,`private` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBHotlink value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.position);
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.description == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.description);
        }
        stmt.bindLong(6, value.views);
        stmt.bindLong(7, value.likes);
        if (value.update_at == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.update_at);
        }
        if (value.data == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.data);
        }
        final int _tmp;
        _tmp = value.isPrivate ? 1 : 0;
        stmt.bindLong(10, _tmp);
        stmt.bindLong(11, value.id);
      }
    };
    // Holds one compiled statement that deletes every Hotlinks row; whoever acquires it must
    // release it afterwards.
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM Hotlinks";
        return _query;
      }
    };
  }

  @Override
  public void insert(DBHotlink... hotlinks) {
    // One transaction covers the whole batch. If any row throws, endTransaction runs without
    // setTransactionSuccessful, and none of the rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBHotlink.insert(hotlinks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DBHotlink findByName(String name) {
    // SQLite matches column names without regard to case, so Name here means the name column.
    final String _sql = "SELECT * FROM Hotlinks WHERE Name =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and = NULL never matches in SQL, so the lookup then returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved before checking for rows, so a table missing any of these
      // columns throws even when nothing matches.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("des");
      final int _cursorIndexOfViews = _cursor.getColumnIndexOrThrow("views");
      final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("update_at");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfIsPrivate = _cursor.getColumnIndexOrThrow("private");
      final DBHotlink _result;
      // Only the first row is read: other hotlinks with the same name are ignored, and no match
      // gives null. server_time and error keep their defaults, so error stays true.
      if(_cursor.moveToFirst()) {
        _result = new DBHotlink();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        _result.views = _cursor.getLong(_cursorIndexOfViews);
        _result.likes = _cursor.getLong(_cursorIndexOfLikes);
        _result.update_at = _cursor.getString(_cursorIndexOfUpdateAt);
        _result.data = _cursor.getString(_cursorIndexOfData);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
        _result.isPrivate = _tmp != 0;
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
