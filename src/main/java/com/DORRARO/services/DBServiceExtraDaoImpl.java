/*
 * Implements DBServiceExtraDao against the ServicesExtra table through Room's SQLite wrappers. The
 * constructor builds reusable adapters, each pairing a SQL string with a bind method that maps
 * DBServiceExtra fields to positional parameters. insert, update and deleteAll then run those
 * statements inside a transaction on the shared database. Non-primitive fields pass through
 * AppDatabase converters on the way in and back out in findByHandlerPrefixUser, so both paths must
 * agree on column names and converter pairs.
 */
package com.DORRARO.services;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.DORRARO.AppDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DBServiceExtraDaoImpl implements DBServiceExtraDao {
  // Database that the adapters and queries run on; it also supplies the transaction calls.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DBServiceExtra> __insertionAdapterOfDBServiceExtra;

  // Turns accessCategory into the text stored in the handler column and back again when reading.
  private final AppDatabase.HandlerConverter __handlerConverter = new AppDatabase.HandlerConverter();

  private final AppDatabase.DateConverter __dateConverter = new AppDatabase.DateConverter();

  private final AppDatabase.JsonElementListConverter __listArrayJsonElementConverter = new AppDatabase.JsonElementListConverter();

  private final AppDatabase.JsonElementConverter __jsonElementConverter = new AppDatabase.JsonElementConverter();

  private final EntityDeletionOrUpdateAdapter<DBServiceExtra> __deletionAdapterOfDBServiceExtra;

  private final EntityDeletionOrUpdateAdapter<DBServiceExtra> __updateAdapterOfDBServiceExtra;

  // Shared DELETE statement reused across deleteAll calls; each acquire must be paired with a
  // release.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  // Builds the adapters once, so every DAO call reuses them instead of recreating SQL and bind
  // logic.
  public DBServiceExtraDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBServiceExtra = new EntityInsertionAdapter<DBServiceExtra>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0, the default of a new DBServiceExtra, as NULL rather than
        // 0. OR REPLACE means a row that clashes on a key is replaced instead of the insert
        // failing.
        return "INSERT OR REPLACE INTO `ServicesExtra`(`id`,`idserver`,`handler`,`prefix`,`user_name`,`update_at`,`created_at`,`extra`,`configuration`,`pkey`,`skey`,`identifier_token`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
    
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBServiceExtra value) {
        // Parameter positions follow the column list in createQuery; changing one without the
        // other writes values into the wrong columns.
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.IDServer);
        final String _tmp;
        // A null converter result becomes SQL NULL; the same null-to-NULL pattern applies to every
        // nullable field below.
        _tmp = __handlerConverter.fromAccessCategory(value.accessCategory);
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (value.PREFIX == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.PREFIX);
        }
        if (value.UserName == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.UserName);
        }
        statement.bindLong(6, value.Update_at);
        final Long _tmp_1;
        // Created_at is stored as the converter's Long, and Extra and Configuration below as
        // strings from their JSON converters.
        _tmp_1 = __dateConverter.fromDate(value.Created_at);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __listArrayJsonElementConverter.fromList(value.Extra);
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __jsonElementConverter.fromJsonElement(value.Configuration);
        if (_tmp_3 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_3);
        }
        if (value.PublishKey == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.PublishKey);
        }
        if (value.SubscribeKey == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.SubscribeKey);
        }
        if (value.IdentifierToken == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.IdentifierToken);
        }
      }
    };
    this.__deletionAdapterOfDBServiceExtra = new EntityDeletionOrUpdateAdapter<DBServiceExtra>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ServicesExtra` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBServiceExtra value) {
        statement.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDBServiceExtra = new EntityDeletionOrUpdateAdapter<DBServiceExtra>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, id included, from the object and matches the row by that same id, so
        // the key itself never changes. OR ABORT makes a constraint clash throw instead of
        // overwriting another row.
        return "UPDATE OR ABORT `ServicesExtra` SET `id` = ?,`idserver` = ?,`handler` = ?,`prefix` = ?,`user_name` = ?,`update_at` = ?,`created_at` = ?,`extra` = ?,`configuration` = ?,`pkey` = ?,`skey` = ?,`identifier_token` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBServiceExtra value) {
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.IDServer);
        final String _tmp;
        _tmp = __handlerConverter.fromAccessCategory(value.accessCategory);
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (value.PREFIX == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.PREFIX);
        }
        if (value.UserName == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.UserName);
        }
        statement.bindLong(6, value.Update_at);
        final Long _tmp_1;
        _tmp_1 = __dateConverter.fromDate(value.Created_at);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __listArrayJsonElementConverter.fromList(value.Extra);
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __jsonElementConverter.fromJsonElement(value.Configuration);
        if (_tmp_3 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_3);
        }
        if (value.PublishKey == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.PublishKey);
        }
        if (value.SubscribeKey == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.SubscribeKey);
        }
        if (value.IdentifierToken == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.IdentifierToken);
        }
        // Parameter 13 feeds the WHERE clause; an object whose id has no row updates nothing and
        // raises no error.
        statement.bindLong(13, value.id);
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of ServicesExtra is removed.
        final String _query = "DELETE  FROM ServicesExtra";
        return _query;
      }
    };
  }

  @Override
  public void insert(DBServiceExtra... data) {
    // All entities commit together. If any bind or insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBServiceExtra.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DBServiceExtra... data) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per entity; the count of changed rows it returns is
      // dropped.
      __updateAdapterOfDBServiceExtra.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released only after endTransaction in the finally block,
    // so it goes back for reuse even when the delete fails.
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
  public DBServiceExtra findByHandlerPrefixUser(String handler, String prefix,
      String user_name) {
    // A null argument binds NULL, and in SQL `= NULL` is never true, so a null handler, prefix or
    // user name matches no row and the method returns null.
    final String _sql = "SELECT * FROM ServicesExtra WHERE handler = ? AND prefix=? AND user_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (handler == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, handler);
    }
    _argIndex = 2;
    if (prefix == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, prefix);
    }
    _argIndex = 3;
    if (user_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_name);
    }
    // Column indexes are looked up once by name; getColumnIndexOrThrow throws
    // IllegalArgumentException if the result lacks a column.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIDServer = _cursor.getColumnIndexOrThrow("idserver");
      final int _cursorIndexOfAccessCategory = _cursor.getColumnIndexOrThrow("handler");
      final int _cursorIndexOfPREFIX = _cursor.getColumnIndexOrThrow("prefix");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("update_at");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfConfiguration = _cursor.getColumnIndexOrThrow("configuration");
      final int _cursorIndexOfPublishKey = _cursor.getColumnIndexOrThrow("pkey");
      final int _cursorIndexOfSubscribeKey = _cursor.getColumnIndexOrThrow("skey");
      final int _cursorIndexOfIdentifierToken = _cursor.getColumnIndexOrThrow("identifier_token");
      final DBServiceExtra _result;
      // Only the first matching row is read; further matches are ignored, and with none the result
      // is null.
      if(_cursor.moveToFirst()) {
        _result = new DBServiceExtra();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.IDServer = _cursor.getInt(_cursorIndexOfIDServer);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAccessCategory);
        _result.accessCategory = __handlerConverter.toAccessCategory(_tmp_1);
        _result.PREFIX = _cursor.getString(_cursorIndexOfPREFIX);
        _result.UserName = _cursor.getString(_cursorIndexOfUserName);
        _result.Update_at = _cursor.getLong(_cursorIndexOfUpdateAt);
        final Long _tmp_2;
        // The NULL check is needed because getLong cannot express NULL; a null Long goes to the
        // converter instead of 0.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.Created_at = __dateConverter.toDate(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfExtra);
        _result.Extra = __listArrayJsonElementConverter.toList(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfConfiguration);
        _result.Configuration = __jsonElementConverter.toJsonElement(_tmp_4);
        _result.PublishKey = _cursor.getString(_cursorIndexOfPublishKey);
        _result.SubscribeKey = _cursor.getString(_cursorIndexOfSubscribeKey);
        _result.IdentifierToken = _cursor.getString(_cursorIndexOfIdentifierToken);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are released even if reading a column or a converter throws.
      _cursor.close();
      _statement.release();
    }
  }
}
