/*
 * Implements KeywordDao against a RoomDatabase. The constructor prepares statement adapters for
 * the Keywords table, each pairing SQL with a bind step that maps KeywordEntity fields to
 * placeholders by position. insert runs the insertion adapter inside a transaction, and findByWord
 * runs a one-parameter SELECT and maps the first row back onto a new KeywordEntity.
 */
package com.DORRARO.voice;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
  public final class KeywordDao_Impl implements KeywordDao {
  private final RoomDatabase __db;

  

  private final EntityInsertionAdapter __insertionAdapterOfDBKeyword;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDBKeyword;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDBKeyword;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public KeywordDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBKeyword = new EntityInsertionAdapter<KeywordEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif makes id 0 NULL so SQLite assigns a new id, while an existing nonzero id is
        // replaced. Example: id 0 with word light adds a row, and id 4 overwrites row 4.
        return "INSERT OR REPLACE INTO `Keywords`(`id`,`word`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final KeywordEntity value) {
        stmt.bindLong(1, value.id);
        if (value.Keyword == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Keyword);
        }
      }
    };
    this.__deletionAdapterOfDBKeyword = new EntityDeletionOrUpdateAdapter<KeywordEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Keywords` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final KeywordEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDBKeyword = new EntityDeletionOrUpdateAdapter<KeywordEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Keywords` SET `id` = ?,`word` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final KeywordEntity value) {
        stmt.bindLong(1, value.id);
        if (value.Keyword == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Keyword);
        }
        stmt.bindLong(3, value.id);
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE  FROM Keywords";
        return query;
      }
    };
  }


  @Override
  public Long insert(KeywordEntity keyword) {
    // A throw before setTransactionSuccessful makes endTransaction roll back; otherwise the result
    // is the row id of the stored keyword.
    __db.beginTransaction();
    try {
      final long _ret = __insertionAdapterOfDBKeyword.insertAndReturnId(keyword);
      __db.setTransactionSuccessful();
      return _ret;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public KeywordEntity findByWord(String keyword) {
    final String _sql = "SELECT * FROM Keywords WHERE word =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null word binds NULL, which equals nothing in SQL, so the result is null.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfKeyword = _cursor.getColumnIndexOrThrow("word");
      final KeywordEntity _result;
      // Only the first match is mapped; with no ORDER BY, SQLite decides which of several rows
      // with the same word comes first. No match gives null.
      if(_cursor.moveToFirst()) {
        _result = new KeywordEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.Keyword = _cursor.getString(_cursorIndexOfKeyword);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Freed in finally, so every path, including a throw while mapping, closes the cursor and
      // releases the query.
      _cursor.close();
      _statement.release();
    }
  }
}
