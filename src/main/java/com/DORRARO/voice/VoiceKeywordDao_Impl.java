/*
 * Implements VoiceKeywordDao against a RoomDatabase. The constructor prepares statement adapters
 * for the link table, binding ids by position. insert stores a batch of links in one transaction,
 * findByVoiceAndKeyword checks the link table for one pair, and findByWord joins links, keywords
 * and voices to find the voices whose keywords occur in a piece of text.
 */
package com.DORRARO.voice;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

  @SuppressWarnings("unchecked")
  public final class VoiceKeywordDao_Impl implements VoiceKeywordDao {
  private final RoomDatabase __db;

  

  private final EntityInsertionAdapter __insertionAdapterOfDBVoiceKeyword;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDBVoiceKeyword;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDBVoiceKeyword;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public VoiceKeywordDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBVoiceKeyword = new EntityInsertionAdapter <VoiceKeyword>(__db) {
      @Override
      public String createQuery() {
        // nullif turns id 0 into NULL for a fresh id; with no unique index on the two references,
        // the same pair inserted twice with id 0 becomes two rows.
        return "INSERT OR REPLACE INTO `VoiceKeyword`(`id`,`voice_id`,`word_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final VoiceKeyword value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.VoiceID);
        stmt.bindLong(3, value.KeywordID);
      }
    };
    this.__deletionAdapterOfDBVoiceKeyword = new EntityDeletionOrUpdateAdapter<VoiceKeyword>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VoiceKeyword` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final VoiceKeyword value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDBVoiceKeyword = new EntityDeletionOrUpdateAdapter<VoiceKeyword>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `VoiceKeyword` SET `id` = ?,`voice_id` = ?,`word_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final VoiceKeyword value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.VoiceID);
        stmt.bindLong(3, value.KeywordID);
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE  FROM VoiceKeyword";
        return query;
      }
    };
  }


  @Override
  public void insert(VoiceKeyword... voiceKeywords) {
    // Every link in the array goes in one transaction: if any one throws, endTransaction rolls
    // back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBVoiceKeyword.insert(voiceKeywords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public VoiceEntity findByVoiceAndKeyword(long VoiceID, long KeywordID) {
    final String _sql = "SELECT * FROM VoiceKeyword WHERE voice_id =? AND word_id=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, VoiceID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, KeywordID);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The result's class stays null and its id is the link row's id, not a voice id, so a
      // non-null result only shows that the pair is linked; no row gives null.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final VoiceEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new VoiceEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VoiceEntity> findByWord(final String word) {
    // instr(text, word) > 0 keeps a keyword when it occurs anywhere in the text, case-sensitively
    // and as a plain substring. Example: for the text turn on the light, keywords light and on
    // both match, and on would also match the text money. A null text makes instr NULL, so nothing
    // matches.
    final String _sql = "SELECT v.* FROM VoiceKeyword vk, Keywords k, Voice v   WHERE instr(?,k.word)>0  AND k.id = vk.word_id AND v.id = vk.voice_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfClazz = _cursor.getColumnIndexOrThrow("class");
      // No DISTINCT is used, so a voice linked to two matching keywords appears twice; the list is
      // presized to the row count.
      final List<VoiceEntity> _result = new ArrayList<VoiceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VoiceEntity _item;
        _item = new VoiceEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.Clazz = _cursor.getString(_cursorIndexOfClazz);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Freed in finally, so the cursor is closed and the query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
