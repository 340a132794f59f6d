/*
 * Implements LastActivityDao over Room: the constructor builds insert, delete, update and
 * delete-all statements bound to one RoomDatabase, and the query methods map each result row field
 * by field into a new LastActivity. Each write runs in a transaction that commits only if
 * setTransactionSuccessful is reached before endTransaction, so an exception partway through a
 * batch rolls all of it back. Reads release the cursor and the pooled query in finally blocks, and
 * every mapping reads the same eight columns by name, so a renamed column fails at
 * getColumnIndexOrThrow.
 */
package com.DORRARO.lastactivity;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LastActivityDaoImpl implements LastActivityDao {
  // Database shared by all adapters and queries below; set once in the constructor.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LastActivity> __insertionAdapterOfDBLastActivity;

  private final EntityDeletionOrUpdateAdapter<LastActivity> __deletionAdapterOfDBLastActivity;

  private final EntityDeletionOrUpdateAdapter<LastActivity> __updateAdapterOfDBLastActivity;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public LastActivityDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBLastActivity = new EntityInsertionAdapter<LastActivity>(__db) {
      // an id of 0 is stored as NULL so that SQLite assigns a new row id
      @Override
      public String createQuery() {
        // These column names are the ones the read methods look up, including the capitalised
        // Status, CreatedAt, UpdateAt and IP, so a change here must be made there too. With OR
        // REPLACE, a nonzero id that already exists replaces that row.
        return "INSERT OR REPLACE INTO `LastActivity`(`id`,`device_name`,`description`,`extra`,`Status`,`CreatedAt`,`UpdateAt`,`IP`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastActivity value) {
        stmt.bindLong(1, value.id);
        if (value.DeviceName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.DeviceName);
        }
        if (value.Description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Description);
        }
        if (value.Extra == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Extra);
        }
        if (value.Status == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.Status);
        }
        if (value.CreatedAt == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.CreatedAt);
        }
        // UpdateAt is a primitive long, so it is always bound as a number and never as NULL; an
        // unset value is stored as 0.
        stmt.bindLong(7, value.UpdateAt);
        if (value.IP == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.IP);
        }
      }
    };
    // Matches rows only by id, so the other fields of the objects passed to delete play no part.
    this.__deletionAdapterOfDBLastActivity = new EntityDeletionOrUpdateAdapter<LastActivity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LastActivity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastActivity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDBLastActivity = new EntityDeletionOrUpdateAdapter<LastActivity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw; the exception then leaves update without
        // committing, rolling back earlier items of the same call.
        return "UPDATE OR ABORT `LastActivity` SET `id` = ?,`device_name` = ?,`description` = ?,`extra` = ?,`Status` = ?,`CreatedAt` = ?,`UpdateAt` = ?,`IP` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastActivity value) {
        stmt.bindLong(1, value.id);
        if (value.DeviceName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.DeviceName);
        }
        if (value.Description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Description);
        }
        if (value.Extra == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Extra);
        }
        if (value.Status == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.Status);
        }
        if (value.CreatedAt == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.CreatedAt);
        }
        stmt.bindLong(7, value.UpdateAt);
        if (value.IP == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.IP);
        }
        // The WHERE id is bound from the same field as parameter 1, so the row keeps its id.
        stmt.bindLong(9, value.id);
      }
    };
    // Statement with no parameters, compiled once and reused by deleteAll through acquire and
    // release.
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM LastActivity";
        return _query;
      }
    };
  }

  // All objects are inserted in one transaction, so a failure on any item leaves none of them
  // stored.
  @Override
  public void insert(LastActivity... lastChanges) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBLastActivity.insert(lastChanges);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row for each object's id in one transaction; ids with no row are skipped without
  // error.
  @Override
  public void delete(LastActivity... lastChange) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDBLastActivity.handleMultiple(lastChange);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every column of the row with each object's id; an id with no row changes nothing.
  @Override
  public void update(LastActivity... lastChanges) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDBLastActivity.handleMultiple(lastChanges);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before the transaction starts and handed back only after
    // endTransaction, so it is released whether the delete commits or throws.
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
  public List<LastActivity> getAll() {
    final String _sql = "SELECT * FROM LastActivity";
    // No arguments are bound, hence the count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("device_name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("CreatedAt");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("UpdateAt");
      final int _cursorIndexOfIP = _cursor.getColumnIndexOrThrow("IP");
      // The list is sized from the row count up front, so adding the rows below does not have to
      // regrow it.
      final List<LastActivity> _result = new ArrayList<LastActivity>(_cursor.getCount());
      // The cursor starts before the first row, so an empty table yields an empty list rather than
      // null.
      while(_cursor.moveToNext()) {
        final LastActivity _item;
        _item = new LastActivity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        _item.DeviceName = _tmpDeviceName;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.Description = _tmpDescription;
        final String _tmpExtra;
        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        _item.Extra = _tmpExtra;
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.Status = _tmpStatus;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.CreatedAt = _tmpCreatedAt;
        final long _tmpUpdateAt;
        _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        _item.UpdateAt = _tmpUpdateAt;
        final String _tmpIP;
        _tmpIP = _cursor.getString(_cursorIndexOfIP);
        _item.IP = _tmpIP;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row for the name or null when none exists; a null name binds NULL, and
  // device_name = NULL is never true, so that also returns null.
  @Override
  public LastActivity findByDeviceName(String deviceName) {
    final String _sql = "SELECT * FROM LastActivity WHERE device_name = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("device_name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("CreatedAt");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("UpdateAt");
      final int _cursorIndexOfIP = _cursor.getColumnIndexOrThrow("IP");
      final LastActivity _result;
      // If several rows share the device name, only the first one read is returned.
      if (_cursor.moveToFirst()) {
        _result = new LastActivity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        _result.DeviceName = _tmpDeviceName;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.Description = _tmpDescription;
        final String _tmpExtra;
        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        _result.Extra = _tmpExtra;
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.Status = _tmpStatus;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.CreatedAt = _tmpCreatedAt;
        final long _tmpUpdateAt;
        _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        _result.UpdateAt = _tmpUpdateAt;
        final String _tmpIP;
        _tmpIP = _cursor.getString(_cursorIndexOfIP);
        _result.IP = _tmpIP;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose device name is not in the array, building one placeholder per element
  // because a single parameter cannot hold a list.
  @Override
  public List<LastActivity> findByDeviceNameNotIn(String[] deviceNames) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Rows whose device_name is NULL are left out whenever the array is non-empty, since NULL NOT
    // IN a non-empty list is never true.
    _stringBuilder.append("SELECT * FROM LastActivity WHERE device_name NOT IN (");
    // A null array throws a NullPointerException here, before any query is acquired.
    final int _inputSize = deviceNames.length;
    // For two names the text becomes ...NOT IN (?,?) and _argCount is 2; an empty array gives NOT
    // IN (), which SQLite accepts and treats as true for every row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Placeholders are numbered from 1, and _argIndex advances for every element, null or not, so
    // each value lands on its own placeholder.
    int _argIndex = 1;
    for (String _item : deviceNames) {
      // A null element makes NOT IN yield NULL instead of true for every row that matches none of
      // the other names, so the query then returns no rows at all.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("device_name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("CreatedAt");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("UpdateAt");
      final int _cursorIndexOfIP = _cursor.getColumnIndexOrThrow("IP");
      final List<LastActivity> _result = new ArrayList<LastActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LastActivity _item_1;
        _item_1 = new LastActivity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.id = _tmpId;
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        _item_1.DeviceName = _tmpDeviceName;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item_1.Description = _tmpDescription;
        final String _tmpExtra;
        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        _item_1.Extra = _tmpExtra;
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item_1.Status = _tmpStatus;
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item_1.CreatedAt = _tmpCreatedAt;
        final long _tmpUpdateAt;
        _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        _item_1.UpdateAt = _tmpUpdateAt;
        final String _tmpIP;
        _tmpIP = _cursor.getString(_cursorIndexOfIP);
        _item_1.IP = _tmpIP;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Cursor and pooled query are released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
