/*
 * Implements VoiceDao against a RoomDatabase. The constructor prepares statement adapters for the
 * Voice table, each pairing SQL with a bind step that maps VoiceEntity fields to placeholders by
 * position. insert runs the insertion adapter inside a transaction, and findByWord runs a
 * one-parameter SELECT on the class column and maps the first row onto a new VoiceEntity.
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
  public final class VoiceDao_Impl implements VoiceDao {
  private final RoomDatabase  __db;

  

  private final EntityInsertionAdapter __insertionAdapterOfDBVoice;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDBVoice;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDBVoice;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public VoiceDao_Impl(final RoomDatabase  __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBVoice = new EntityInsertionAdapter <VoiceEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif makes id 0 NULL so SQLite assigns a new id, while an existing nonzero id is
        // replaced by OR REPLACE. Example: id 0 adds a row, id 3 overwrites row 3.
        return "INSERT OR REPLACE INTO `Voice`(`id`,`class`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final VoiceEntity value) {
        stmt.bindLong(1, value.id);
        if (value.Clazz == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Clazz);
        }
      }
    };
    this.__deletionAdapterOfDBVoice = new EntityDeletionOrUpdateAdapter<VoiceEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Voice` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final VoiceEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDBVoice = new EntityDeletionOrUpdateAdapter<VoiceEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Voice` SET `id` = ?,`class` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final VoiceEntity value) {
        stmt.bindLong(1, value.id);
        if (value.Clazz == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Clazz);
        }
        stmt.bindLong(3, value.id);
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE  FROM Voice";
        return query;
      }
    };
  }


  @Override
  public long insert(VoiceEntity voice) {
    // A throw before setTransactionSuccessful makes endTransaction roll back; otherwise the result
    // is the row id of the stored voice.
    __db.beginTransaction();
    try {
      final long _ret = __insertionAdapterOfDBVoice.insertAndReturnId(voice);
      __db.setTransactionSuccessful();
      return _ret;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Matches the class column exactly, not any keyword text.
   */
  @Override
  public VoiceEntity findByWord(final String value) {
    final String _sql = "SELECT * FROM Voice WHERE class =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null value binds NULL, which equals nothing in SQL, so the result is null.
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfClazz = _cursor.getColumnIndexOrThrow("class");
      final VoiceEntity _result;
      // Only the first row is mapped, and without ORDER BY its choice among equal class values is
      // up to SQLite; no row gives null.
      if(_cursor.moveToFirst()) {
        _result = new VoiceEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.Clazz = _cursor.getString(_cursorIndexOfClazz);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Freed in finally on every path, including a throw while mapping.
      _cursor.close();
      _statement.release();
    }
  }
}
