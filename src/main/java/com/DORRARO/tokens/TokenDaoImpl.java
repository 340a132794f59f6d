/*
 * Implements TokenDao over a RoomDatabase by binding DBToken fields into SQLite statements and
 * reading cursor rows back into DBToken objects. The constructor builds insertion, deletion and
 * update adapters plus one shared DELETE statement, all tied to the same database. The two
 * converters turn an AccessCategory into handler text and a Date into a created_at number, and
 * back again. Writes run inside a transaction that commits only once setTransactionSuccessful is
 * reached, and each statement or cursor taken is released or closed in a finally block.
 */
package com.DORRARO.tokens;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.DORRARO.AppDatabase;

public final class TokenDaoImpl implements TokenDao {
  private final AppDatabase.HandlerConverter __handlerConverter = new AppDatabase.HandlerConverter();

  private final AppDatabase.DateConverter __dateConverter = new AppDatabase.DateConverter();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DBToken> __insertionAdapterOfDBToken;

  private final EntityDeletionOrUpdateAdapter<DBToken> __deletionAdapterOfDBToken;

  private final EntityDeletionOrUpdateAdapter<DBToken> __updateAdapterOfDBToken;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public TokenDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Binds nine parameters in the column order of the INSERT below. Nullable text fields bind
    // NULL explicitly instead of a string, and the category and date pass through the converters
    // first, binding NULL when a converter yields null.
    this.__insertionAdapterOfDBToken = new EntityInsertionAdapter<DBToken>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final DBToken value) {
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.IDServer);
        if (value.UserName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.UserName);
        }
        statement.bindLong(4, value.Device_ID);
        final String _tmp = __handlerConverter.fromAccessCategory(value.accessCategory);
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        if (value.PREFIX == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.PREFIX);
        }
        if (value.Token == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.Token);
        }
        statement.bindLong(8, value.Update_at);
        final Long _tmp_1 = __dateConverter.toTimestamp(value.Created_at);
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_1);
        }
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that SQLite assigns a fresh key. For example,
        // a new DBToken with id 0 gets the next rowid, while one with id 5 under OR REPLACE
        // removes the existing row 5 and writes this one in its place.
        return "INSERT OR REPLACE INTO `Token`(`id`,`idserver`,`user_name`,`device_id`,`handler`,`prefix`,`token`,`update_at`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfDBToken = new EntityDeletionOrUpdateAdapter<DBToken>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final DBToken value) {
        statement.bindLong(1, value.id);
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `Token` WHERE `id` = ?";
      }
    };
    // Binds ten parameters: the nine SET values in the same order as the insert, then id again at
    // index 10 for the WHERE clause, so the row is located by its current key.
    this.__updateAdapterOfDBToken = new EntityDeletionOrUpdateAdapter<DBToken>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final DBToken value) {
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.IDServer);
        if (value.UserName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.UserName);
        }
        statement.bindLong(4, value.Device_ID);
        final String _tmp = __handlerConverter.fromAccessCategory(value.accessCategory);
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        if (value.PREFIX == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.PREFIX);
        }
        if (value.Token == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.Token);
        }
        statement.bindLong(8, value.Update_at);
        final Long _tmp_1 = __dateConverter.toTimestamp(value.Created_at);
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_1);
        }
        statement.bindLong(10, value.id);
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Token` SET `id` = ?,`idserver` = ?,`user_name` = ?,`device_id` = ?,`handler` = ?,`prefix` = ?,`token` = ?,`update_at` = ?,`created_at` = ? WHERE `id` = ?";
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE  FROM Token";
      }
    };
  }

  /**
   * All tokens go in one transaction. If any insert throws, setTransactionSuccessful is skipped
   * and endTransaction rolls back every row of the call.
   */
  @Override
  public void insertTokens(final DBToken... tokens) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBToken.insert(tokens);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so later calls can reuse it even when the delete throws.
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

  /**
   * Returns the first matching row, or null. A null String argument binds NULL, and because
   * handler = NULL is never true in SQL, such a call finds nothing. cat has to equal the text the
   * handler converter stores for a category.
   */
  @Override
  public DBToken findToken(final String cat, final String pfx, final String user,
      final long xid) {
    final String _sql = "SELECT * FROM Token WHERE handler = ? AND prefix=? AND user_name=? AND device_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (cat == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cat);
    }
    _argIndex = 2;
    if (pfx == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pfx);
    }
    _argIndex = 3;
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, xid);
    // Column positions are looked up by name once, before any row is read; a missing column throws
    // IllegalArgumentException.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIDServer = _cursor.getColumnIndexOrThrow("idserver");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfDeviceID = _cursor.getColumnIndexOrThrow("device_id");
      final int _cursorIndexOfAccessCategory = _cursor.getColumnIndexOrThrow("handler");
      final int _cursorIndexOfPREFIX = _cursor.getColumnIndexOrThrow("prefix");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("update_at");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final DBToken _result;
      // Only the first row is read; any later matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new DBToken();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.IDServer = _cursor.getInt(_cursorIndexOfIDServer);
        _result.UserName = _cursor.getString(_cursorIndexOfUserName);
        _result.Device_ID = _cursor.getLong(_cursorIndexOfDeviceID);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAccessCategory);
        _result.accessCategory = __handlerConverter.toAccessCategory(_tmp);
        _result.PREFIX = _cursor.getString(_cursorIndexOfPREFIX);
        _result.Token = _cursor.getString(_cursorIndexOfToken);
        _result.Update_at = _cursor.getLong(_cursorIndexOfUpdateAt);
        final Long _tmp_1;
        // created_at is tested for SQL NULL first because getLong cannot return null; a NULL
        // column reaches toDate as null.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.Created_at = __dateConverter.toDate(_tmp_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object is released back to Room's pool whether or not
      // reading succeeds.
      _cursor.close();
      _statement.release();
    }
  }
}
