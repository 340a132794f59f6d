package com.DORRARO.store.content;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.f_2;
import androidx.room.i;
import androidx.room.j;

import com.DORRARO.AppDatabase;

/**
 * Maps DBStoreContent to the StoreContent table. The data column holds Contents as one string made
 * by the list converter.
 */
@SuppressWarnings("unchecked")
public final class StoreContentDaoImpl implements StoreContentDao {
  private final f_2 __db;

  private final AppDatabase.ListContentObjectConverter __listContentObjectConverters = new AppDatabase.ListContentObjectConverter();

  private final c_2<DBStoreContent> __insertionAdapterOfDBStoreContent;

  private final b_2<DBStoreContent> __deletionAdapterOfDBStoreContent;

  private final b_2<DBStoreContent> __updateAdapterOfDBStoreContent;

  private final j __preparedStmtOfRemoveAll;

  public StoreContentDaoImpl(f_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBStoreContent = new c_2<DBStoreContent>(__db) {
      @Override
      public String a() {
        // OR REPLACE means inserting an id that already exists overwrites that row's data.
        return "INSERT OR REPLACE INTO `StoreContent`(`id`,`data`) VALUES (?,?)";
      }

      @Override
      public void a(androidx.g.a.f_2 stmt, DBStoreContent value) {
        // Positions follow the ? marks above: 1 is id, 2 is data.
        stmt.a(1, value.id);
        final String _tmp;
        _tmp = __listContentObjectConverters.fromList(value.Contents);
        // The converter result may be null; that case takes the one-argument call instead of
        // binding a string.
        if (_tmp == null) {
          stmt.a(2);
        } else {
          stmt.a(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfDBStoreContent = new b_2<DBStoreContent>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `StoreContent` WHERE `id` = ?";
      }

      @Override
      public void a(androidx.g.a.f_2 stmt, DBStoreContent value) {
        stmt.a(1, value.id);
      }
    };
    this.__updateAdapterOfDBStoreContent = new b_2<DBStoreContent>(__db) {
      @Override
      public String a() {
        // id is bound twice: position 1 sets it and position 3 selects the row. Both come from
        // value.id, so the key never changes.
        return "UPDATE OR ABORT `StoreContent` SET `id` = ?,`data` = ? WHERE `id` = ?";
      }

      @Override
      public void a(androidx.g.a.f_2 stmt, DBStoreContent value) {
        stmt.a(1, value.id);
        final String _tmp;
        _tmp = __listContentObjectConverters.fromList(value.Contents);
        if (_tmp == null) {
          stmt.a(2);
        } else {
          stmt.a(2, _tmp);
        }
        stmt.a(3, value.id);
      }
    };
    this.__preparedStmtOfRemoveAll = new j(__db) {
      @Override
      public String a() {
        final String _query = "DELETE  FROM StoreContent";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DBStoreContent... contents) {
    // g() sits in finally, so it runs even when insertion throws. i() is reached only if
    // a(contents) returns normally.
    __db.f();
    try {
      __insertionAdapterOfDBStoreContent.a(contents);
      __db.i();
    } finally {
      __db.g();
    }
  }

  @Override
  public DBStoreContent getById(final long Id) {
    final String _sql = "SELECT * FROM StoreContent WHERE id = ?";
    final i _statement = i.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, Id);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContents = _cursor.getColumnIndexOrThrow("data");
      final DBStoreContent _result;
      // Only the first matching row is read, and no match gives null.
      if(_cursor.moveToFirst()) {
        _result = new DBStoreContent();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContents);
        _result.Contents = __listContentObjectConverters.toList(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether or not reading the row or the converter throws.
      _cursor.close();
      _statement.a();
    }
  }
}
