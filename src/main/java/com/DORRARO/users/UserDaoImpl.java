/*
 * Implements UserDao over a RoomDatabase, binding DBUser values through its getters into SQLite
 * statements and rebuilding DBUser objects from cursor rows through its setters. The constructor
 * prepares an insert adapter, a delete-by-id adapter, an update adapter and one shared DELETE
 * statement. insertUsers, deleteUsers, updateUsers and deleteAll each run inside a transaction
 * that is rolled back unless every step succeeds. The three read methods build their list or
 * single result the same way, and close their cursor and release their query in finally.
 */
package com.DORRARO.users;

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

public final class UserDaoImpl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DBUser> __insertionAdapterOfDBUser;

  private final EntityDeletionOrUpdateAdapter<DBUser> __deletionAdapterOfDBUser;

  private final EntityDeletionOrUpdateAdapter<DBUser> __updateAdapterOfDBUser;

  /**
   * Prepared once and reused by deleteAll through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public UserDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Binds the five columns in INSERT order, using bindNull for any null text field.
    this.__insertionAdapterOfDBUser = new EntityInsertionAdapter<DBUser>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final DBUser value) {
        statement.bindLong(1, value.getId());
        if (value.getUserName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserName());
        }
        if (value.getPhone() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPhone());
        }
        if (value.getFullName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getFullName());
        }
        if (value.getUrlProfilePicture() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getUrlProfilePicture());
        }
      }

      @Override
      public String createQuery() {
        // With OR IGNORE, a user whose nonzero id already exists is skipped and the stored row
        // keeps its old values. An id of 0 becomes NULL through nullif, so SQLite assigns a new
        // key, for example the next free rowid.
        return "INSERT OR IGNORE INTO `Users`(`id`,`user_name`,`Phone`,`FullName`,`UrlProfilePicture`) VALUES (nullif(?, 0),?,?,?,?)";
      }
    };
    // Deletion binds only the id, so the other fields of a passed DBUser play no part in choosing
    // which row goes.
    this.__deletionAdapterOfDBUser = new EntityDeletionOrUpdateAdapter<DBUser>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final DBUser value) {
        statement.bindLong(1, value.getId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `Users` WHERE `id` = ?";
      }
    };
    // Binds the five SET values, then binds the id again as parameter 6 for the WHERE clause.
    this.__updateAdapterOfDBUser = new EntityDeletionOrUpdateAdapter<DBUser>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final DBUser value) {
        statement.bindLong(1, value.getId());
        if (value.getUserName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserName());
        }
        if (value.getPhone() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPhone());
        }
        if (value.getFullName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getFullName());
        }
        if (value.getUrlProfilePicture() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getUrlProfilePicture());
        }
        statement.bindLong(6, value.getId());
      }

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw and undo this statement. Because updateUsers
        // wraps the batch in a transaction, the earlier rows of the same call are rolled back too.
        // A user whose id matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `Users` SET `id` = ?,`user_name` = ?,`Phone` = ?,`FullName` = ?,`UrlProfilePicture` = ? WHERE `id` = ?";
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM Users";
        return _query;
      }
    };
  }

  /**
   * One transaction covers the whole array; an exception on any row rolls back the rows already
   * inserted in this call.
   */
  @Override
  public void insertUsers(final DBUser... users) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBUser.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the delete once per user; ids with no matching row are passed over without
   * error.
   */
  @Override
  public void deleteUsers(final DBUser... users) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDBUser.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUsers(final DBUser... users) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDBUser.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The shared statement is released in finally, after the transaction ends, so later calls can
   * reuse it even if the delete throws.
   */
  @Override
  public void deleteAll() {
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
   * The list is presized to the cursor's row count and then filled row by row, so an empty table
   * yields an empty list, never null.
   */
  @Override
  public java.util.List<DBUser> getAll() {
    final String _sql = "SELECT * FROM Users";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      // These column names come from DBUser field names, so renaming those fields without a
      // ColumnInfo changes the names Room expects here.
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("Phone");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("FullName");
      final int _cursorIndexOfUrlProfilePicture = _cursor.getColumnIndexOrThrow("UrlProfilePicture");
      final java.util.List<DBUser> _result = new ArrayList<DBUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBUser _item;
        _item = new DBUser();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _item.setUserName(_tmpUserName);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpUrlProfilePicture;
        _tmpUrlProfilePicture = _cursor.getString(_cursorIndexOfUrlProfilePicture);
        _item.setUrlProfilePicture(_tmpUrlProfilePicture);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose user_name equals the argument, or null when none does. A null
   * argument binds NULL, and since user_name = NULL is never true, that also yields null.
   */
  @Override
  public DBUser findByUserName(final String USER_NAME) {
    final String _sql = "SELECT * FROM Users WHERE user_name = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (USER_NAME == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, USER_NAME);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("Phone");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("FullName");
      final int _cursorIndexOfUrlProfilePicture = _cursor.getColumnIndexOrThrow("UrlProfilePicture");
      final DBUser _result;
      // Only the first matching row is read if several users share a name.
      if(_cursor.moveToFirst()) {
        _result = new DBUser();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _result.setUserName(_tmpUserName);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _result.setFullName(_tmpFullName);
        final String _tmpUrlProfilePicture;
        _tmpUrlProfilePicture = _cursor.getString(_cursorIndexOfUrlProfilePicture);
        _result.setUrlProfilePicture(_tmpUrlProfilePicture);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Appends one placeholder per array element, so the SQL text varies with the array size. For
   * {"a", "b"} it reads NOT IN (?,?), and the two names bind at indexes 1 and 2. A null array
   * throws NullPointerException at length. Under SQL rules a null element makes NOT IN never true,
   * giving an empty result, and rows whose user_name is NULL are never returned.
   */
  @Override
  public java.util.List<DBUser> findExcludingUserNames(final String[] userNames) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Users WHERE user_name NOT IN (");
    final int _inputSize = userNames.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    final String _sql = _stringBuilder.append(")").toString();
    final int _argCount = 0 + _inputSize;
    // The query is acquired with exactly as many arguments as placeholders were appended, keeping
    // binding indexes 1 to n in range.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : userNames) {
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
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("Phone");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("FullName");
      final int _cursorIndexOfUrlProfilePicture = _cursor.getColumnIndexOrThrow("UrlProfilePicture");
      final java.util.List<DBUser> _result = new ArrayList<DBUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBUser _item_1;
        _item_1 = new DBUser();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _item_1.setUserName(_tmpUserName);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item_1.setPhone(_tmpPhone);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item_1.setFullName(_tmpFullName);
        final String _tmpUrlProfilePicture;
        _tmpUrlProfilePicture = _cursor.getString(_cursorIndexOfUrlProfilePicture);
        _item_1.setUrlProfilePicture(_tmpUrlProfilePicture);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
