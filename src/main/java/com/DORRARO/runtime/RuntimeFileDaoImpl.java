/*
 * Stores DBRuntimeFile objects in the RuntimeFile table through Room. The constructor builds
 * statement adapters once, and their bind methods copy every field into numbered slots; each query
 * maps cursor rows back into new objects. Nullable Booleans go to the table as 1, 0 or NULL, and
 * Created_at passes through the shared date converter in both directions. Each write runs in its
 * own transaction that commits only if the adapter call returns. Reads run without one and close
 * the cursor and release the pooled statement in finally. getRunning, getNotRunning and getByPath
 * repeat the same row mapping, so a column change must be made in all three and in both bind
 * methods.
 */
package com.DORRARO.runtime;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.DORRARO.AppDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RuntimeFileDaoImpl implements RuntimeFileDao {
  /**
   * Database that supplies the compiled statements, transactions and queries used by every method
   * here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DBRuntimeFile> __insertionAdapterOfDBRuntimeFile;

  private final EntityDeletionOrUpdateAdapter<DBRuntimeFile> __deletionAdapterOfDBRuntimeFile;

  private final EntityDeletionOrUpdateAdapter<DBRuntimeFile> __updateAdapterOfDBRuntimeFile;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  /**
   * One converter instance is shared by both bind methods and all three read methods to turn Date
   * into Long and back.
   */
  private final AppDatabase.DateConverter __dateConverter = new AppDatabase.DateConverter();

  public RuntimeFileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Compiles its statement once and reuses it for each insert, filling the slots through bind
    // below.
    this.__insertionAdapterOfDBRuntimeFile = new EntityInsertionAdapter<DBRuntimeFile>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so a new object with the default id does not
        // claim id 0. OR REPLACE means a row that clashes on a key or unique constraint is deleted
        // and this one written in its place; e.g. inserting a model whose id already exists
        // overwrites that row.
        return "INSERT OR REPLACE INTO `RuntimeFile`(`id`,`rank`,`path`,`running`,`name`,`description`,`icon`,`favorite`,`encrypted`,`created_at`,`expand`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DBRuntimeFile value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.Rank);
        if (value.Path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Path);
        }
        final Integer _tmp;
        // A null Boolean is kept as NULL rather than stored as 0, so it reads back as null instead
        // of false.
        _tmp = value.AutoRunning == null ? null : (value.AutoRunning ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.Name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.Name);
        }
        if (value.Description == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.Description);
        }
        if (value.Icon == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.Icon);
        }
        final Integer _tmp_1;
        _tmp_1 = value.Favorite == null ? null : (value.Favorite ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = value.Encrypted == null ? null : (value.Encrypted ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        final Long _tmp_3;
        // The converter's Long result decides the slot: a null result binds NULL, otherwise its
        // value is bound as an integer.
        _tmp_3 = __dateConverter.toTimestamp(value.Created_at);
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
        final Integer _tmp_4;
        _tmp_4 = value.Expand == null ? null : (value.Expand ? 1 : 0);
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_4);
        }
      }
    };
    // Deletes by id only; every other field of the model is ignored, and an id that matches no row
    // changes nothing.
    this.__deletionAdapterOfDBRuntimeFile = new EntityDeletionOrUpdateAdapter<DBRuntimeFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RuntimeFile` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DBRuntimeFile value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDBRuntimeFile = new EntityDeletionOrUpdateAdapter<DBRuntimeFile>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement, which throws out of
        // handleMultiple and prevents the update transaction from committing.
        return "UPDATE OR ABORT `RuntimeFile` SET `id` = ?,`rank` = ?,`path` = ?,`running` = ?,`name` = ?,`description` = ?,`icon` = ?,`favorite` = ?,`encrypted` = ?,`created_at` = ?,`expand` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DBRuntimeFile value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.Rank);
        if (value.Path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Path);
        }
        final Integer _tmp;
        // Slots 1 to 11 are bound exactly as the insert adapter binds them; only slot 12 is extra.
        _tmp = value.AutoRunning == null ? null : (value.AutoRunning ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.Name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.Name);
        }
        if (value.Description == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.Description);
        }
        if (value.Icon == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.Icon);
        }
        final Integer _tmp_1;
        _tmp_1 = value.Favorite == null ? null : (value.Favorite ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = value.Encrypted == null ? null : (value.Encrypted ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __dateConverter.toTimestamp(value.Created_at);
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
        final Integer _tmp_4;
        _tmp_4 = value.Expand == null ? null : (value.Expand ? 1 : 0);
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_4);
        }
        // Slot 12 feeds the WHERE clause from the same value.id used for SET id, so an update can
        // never move a row to a different id.
        stmt.bindLong(12, value.id);
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM RuntimeFile";
        return _query;
      }
    };
  }

  /**
   * Returns the row id that the insertion adapter reports for the row it wrote.
   */
  @Override
  public long insert(final DBRuntimeFile model) {
    // setTransactionSuccessful() is reached only when the adapter call returned without throwing;
    // endTransaction() runs on every path, including exceptions.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDBRuntimeFile.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DBRuntimeFile model) {
    // An exception from handle skips setTransactionSuccessful, so endTransaction rolls the delete
    // back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __deletionAdapterOfDBRuntimeFile.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DBRuntimeFile... models) {
    // An empty varargs call still opens and ends a transaction that writes nothing.
    __db.beginTransaction();
    try {
      // All models go through one adapter call inside the same beginTransaction() and
      // endTransaction() pair, so a throw on any model leaves setTransactionSuccessful() unreached
      // for the whole batch.
      __updateAdapterOfDBRuntimeFile.handleMultiple(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DBRuntimeFile> getRunning(final int offset, final int limit) {
    // running=1 drops rows whose running is 0 or NULL, and ties on rank fall back to the newest
    // created_at. The method takes offset before limit, but the SQL binds LIMIT to slot 1 and
    // OFFSET to slot 2; e.g. getRunning(20, 10) binds 10 then 20 and returns rows 21 to 30 of the
    // sorted set.
    final String _sql = "SELECT * FROM RuntimeFile WHERE running=1  ORDER BY rank DESC ,created_at DESC  LIMIT ?  OFFSET  ?   ";
    // Borrows a pooled statement sized for 2 arguments; the finally block must release it so it
    // returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per query, not once per row; a missing column
      // throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfAutoRunning = _cursor.getColumnIndexOrThrow("running");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      final int _cursorIndexOfEncrypted = _cursor.getColumnIndexOrThrow("encrypted");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfExpand = _cursor.getColumnIndexOrThrow("expand");
      // getCount sizes the list up front; when no rows match, an empty list is returned, never
      // null.
      final List<DBRuntimeFile> _result = new ArrayList<DBRuntimeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBRuntimeFile _item;
        _item = new DBRuntimeFile();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final long _tmpRank;
        _tmpRank = _cursor.getLong(_cursorIndexOfRank);
        _item.Rank = _tmpRank;
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.Path = _tmpPath;
        final Boolean _tmpAutoRunning;
        final Integer _tmp;
        // isNull is checked before getInt so a NULL column stays null instead of reading as 0; any
        // nonzero integer then maps to true, e.g. 2 → true.
        if (_cursor.isNull(_cursorIndexOfAutoRunning)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfAutoRunning);
        }
        _tmpAutoRunning = _tmp == null ? null : _tmp != 0;
        _item.AutoRunning = _tmpAutoRunning;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.Name = _tmpName;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.Description = _tmpDescription;
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.Icon = _tmpIcon;
        final Boolean _tmpFavorite;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
        }
        _tmpFavorite = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.Favorite = _tmpFavorite;
        final Boolean _tmpEncrypted;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEncrypted)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEncrypted);
        }
        _tmpEncrypted = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.Encrypted = _tmpEncrypted;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        // When created_at is NULL the converter receives null, so the construction-time default in
        // Created_at is replaced by whatever toDate returns.
        _tmpCreated_at = __dateConverter.toDate(_tmp_3);
        _item.Created_at = _tmpCreated_at;
        final Boolean _tmpExpand;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfExpand)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfExpand);
        }
        _tmpExpand = _tmp_4 == null ? null : _tmp_4 != 0;
        _item.Expand = _tmpExpand;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, on a normal return and on an
      // exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DBRuntimeFile> getNotRunning(final int offset, final int limit) {
    // Same as getRunning but keeps only rows with running=0, so rows with a NULL running appear in
    // neither list.
    final String _sql = "SELECT * FROM RuntimeFile WHERE running=0  ORDER BY rank DESC,created_at DESC  LIMIT ?  OFFSET  ?   ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfAutoRunning = _cursor.getColumnIndexOrThrow("running");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      final int _cursorIndexOfEncrypted = _cursor.getColumnIndexOrThrow("encrypted");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfExpand = _cursor.getColumnIndexOrThrow("expand");
      final List<DBRuntimeFile> _result = new ArrayList<DBRuntimeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBRuntimeFile _item;
        _item = new DBRuntimeFile();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final long _tmpRank;
        _tmpRank = _cursor.getLong(_cursorIndexOfRank);
        _item.Rank = _tmpRank;
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.Path = _tmpPath;
        final Boolean _tmpAutoRunning;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfAutoRunning)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfAutoRunning);
        }
        // Same rule as getRunning: NULL stays null and any nonzero value is true.
        _tmpAutoRunning = _tmp == null ? null : _tmp != 0;
        _item.AutoRunning = _tmpAutoRunning;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.Name = _tmpName;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.Description = _tmpDescription;
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.Icon = _tmpIcon;
        final Boolean _tmpFavorite;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
        }
        _tmpFavorite = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.Favorite = _tmpFavorite;
        final Boolean _tmpEncrypted;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEncrypted)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEncrypted);
        }
        _tmpEncrypted = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.Encrypted = _tmpEncrypted;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateConverter.toDate(_tmp_3);
        _item.Created_at = _tmpCreated_at;
        final Boolean _tmpExpand;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfExpand)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfExpand);
        }
        _tmpExpand = _tmp_4 == null ? null : _tmp_4 != 0;
        _item.Expand = _tmpExpand;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DBRuntimeFile getByPath(final String path) {
    // Matches path by equality, with no ORDER BY or LIMIT.
    final String _sql = "SELECT * FROM RuntimeFile WHERE path = ?  ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path binds NULL, and path = NULL is never true in SQL, so getByPath(null) returns
    // null even when rows have a NULL path.
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfAutoRunning = _cursor.getColumnIndexOrThrow("running");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      final int _cursorIndexOfEncrypted = _cursor.getColumnIndexOrThrow("encrypted");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfExpand = _cursor.getColumnIndexOrThrow("expand");
      final DBRuntimeFile _result;
      // Only the first row is mapped; if several rows share the path, this query does not fix
      // which of them comes first.
      if(_cursor.moveToFirst()) {
        _result = new DBRuntimeFile();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.id = _tmpId;
        final long _tmpRank;
        _tmpRank = _cursor.getLong(_cursorIndexOfRank);
        _result.Rank = _tmpRank;
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _result.Path = _tmpPath;
        final Boolean _tmpAutoRunning;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfAutoRunning)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfAutoRunning);
        }
        _tmpAutoRunning = _tmp == null ? null : _tmp != 0;
        _result.AutoRunning = _tmpAutoRunning;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.Name = _tmpName;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.Description = _tmpDescription;
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _result.Icon = _tmpIcon;
        final Boolean _tmpFavorite;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
        }
        _tmpFavorite = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.Favorite = _tmpFavorite;
        final Boolean _tmpEncrypted;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEncrypted)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEncrypted);
        }
        _tmpEncrypted = _tmp_2 == null ? null : _tmp_2 != 0;
        _result.Encrypted = _tmpEncrypted;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreated_at;
        _tmpCreated_at = __dateConverter.toDate(_tmp_3);
        _result.Created_at = _tmpCreated_at;
        final Boolean _tmpExpand;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfExpand)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfExpand);
        }
        _tmpExpand = _tmp_4 == null ? null : _tmp_4 != 0;
        _result.Expand = _tmpExpand;
      } else {
        // No matching row yields null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including when getColumnIndexOrThrow throws, so the borrowed statement
      // is never left unreleased.
      _cursor.close();
      _statement.release();
    }
  }
}
