/*
 * Maps DBStoreContent to the StoreContent table, which holds an id column and a data column of
 * text made from the block list. insert writes pages inside one transaction. getById reads one row
 * back and turns the text into a list again with the same converter.
 */
package com.DORRARO.store.content;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.DORRARO.AppDatabase;

@SuppressWarnings("unchecked")
public final class StoreContentDaoImpl implements StoreContentDao {
  private final RoomDatabase __db;

  /**
   * The same converter instance serves both directions: it builds the data text in insert and
   * parses it in getById.
   */
  private final AppDatabase.ListContentObjectConverter __listContentObjectConverters = new AppDatabase.ListContentObjectConverter();

  private final EntityInsertionAdapter<DBStoreContent> __insertionAdapterOfDBStoreContent;

  private final EntityDeletionOrUpdateAdapter<DBStoreContent> __deletionAdapterOfDBStoreContent;

  private final EntityDeletionOrUpdateAdapter<DBStoreContent> __updateAdapterOfDBStoreContent;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public StoreContentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Builds the insert statement; with OR REPLACE, a row that clashes with an existing key row
    // overwrites it instead of making the insert fail.
    this.__insertionAdapterOfDBStoreContent = new EntityInsertionAdapter<DBStoreContent>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `StoreContent`(`id`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DBStoreContent value) {
        // Parameters are 1-based: slot 1 is id and slot 2 is the converted Contents.
        stmt.bindLong(1, value.id);
        final String _tmp;
        _tmp = __listContentObjectConverters.fromList(value.Contents);
        // A null converter result is bound as SQL NULL rather than passed to bindString.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfDBStoreContent = new EntityDeletionOrUpdateAdapter<DBStoreContent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `StoreContent` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DBStoreContent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDBStoreContent = new EntityDeletionOrUpdateAdapter<DBStoreContent>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `StoreContent` SET `id` = ?,`data` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DBStoreContent value) {
        stmt.bindLong(1, value.id);
        final String _tmp;
        _tmp = __listContentObjectConverters.fromList(value.Contents);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.id);
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM StoreContent";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DBStoreContent... contents) {
    // endTransaction() sits in finally, so it runs even when insertion throws.
    // setTransactionSuccessful() is reached only if insert(contents) returns normally.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBStoreContent.insert(contents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DBStoreContent getById(final long Id) {
    final String _sql = "SELECT * FROM StoreContent WHERE id = ?";
    // acquire takes a pooled query with one argument slot; release in finally hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, Id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if the result lacks either column, before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContents = _cursor.getColumnIndexOrThrow("data");
      final DBStoreContent _result;
      // Only the first row is used; with no matching row the result is null, so callers must
      // handle null.
      if(_cursor.moveToFirst()) {
        _result = new DBStoreContent();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContents);
        // The data text is turned back into blocks by the same converter that produced it in
        // insert.
        _result.Contents = __listContentObjectConverters.toList(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
