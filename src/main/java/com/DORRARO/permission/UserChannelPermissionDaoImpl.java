/*
 * Implements UserChannelPermissionDao over a RoomDatabase. Each write runs between
 * beginTransaction, setTransactionSuccessful and endTransaction, so a thrown exception rolls the
 * whole write back. Each read binds its arguments into a RoomSQLiteQuery, walks the cursor and
 * maps the columns into DBUserChannelPermission or DBUser objects. Insert and delete adapters and
 * the deleteAll statement are built once in the constructor and reused on every call. The publish
 * and subscribe flags are stored as 0/1 integers, and any nonzero value reads back as true.
 */
package com.DORRARO.permission;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.DORRARO.AppDatabase;
import com.DORRARO.users.DBUser;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserChannelPermissionDaoImpl implements UserChannelPermissionDao {
  // Every statement, query and transaction in this class runs on this one database.
  private final RoomDatabase __db;

  // Writes whole rows with INSERT OR REPLACE; insertPermissions uses it.
  private final EntityInsertionAdapter<DBUserChannelPermission> __insertionAdapterOfDBUserChannelPermission;

  private final AppDatabase.HandlerConverter __handlerConverter = new AppDatabase.HandlerConverter();

  private final AppDatabase.StatusConverter __statusConverter = new AppDatabase.StatusConverter();

  // Removes rows by primary key only; delete uses it.
  private final EntityDeletionOrUpdateAdapter<DBUserChannelPermission> __deletionAdapterOfDBUserChannelPermission;

  private final AppDatabase.DateConverter __dateConverter = new AppDatabase.DateConverter();

  private final EntityDeletionOrUpdateAdapter<DBUserChannelPermission> __updateAdapterOfDBUserChannelPermission;

  private final SharedSQLiteStatement __preparedStmtOfRemovePermission;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllPermissionBefor;

  // deleteAll acquires this shared statement and releases it around each call, so its compiled
  // form is reused.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public UserChannelPermissionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBUserChannelPermission = new EntityInsertionAdapter<DBUserChannelPermission>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which makes SQLite assign a new rowid. An
        // entity with id 0 therefore gets the next free id, while one with id 5 replaces row 5
        // because of OR REPLACE.
        return "INSERT OR REPLACE INTO `UserChannel`(`id`,`user_id`,`channel_id`,`publish`,`subscribe`,`update_time`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBUserChannelPermission value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.UserID);
        stmt.bindLong(3, value.ChannelID);
        final Integer _tmp;
        // getPublish maps a null field to false, so this binds 1 for true and 0 for false or
        // unset.
        _tmp = value.getPublish() == null ? null : (value.getPublish() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        // The same mapping applies to subscribe: true binds 1, and false or unset binds 0.
        _tmp_1 = value.getSubscribe() == null ? null : (value.getSubscribe() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        stmt.bindLong(6, value.UpdateTime);
      }
    };
    this.__deletionAdapterOfDBUserChannelPermission = new EntityDeletionOrUpdateAdapter<DBUserChannelPermission>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the entity's other fields play no part in choosing which row
        // goes.
        return "DELETE FROM `UserChannel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBUserChannelPermission value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDBUserChannelPermission = new EntityDeletionOrUpdateAdapter<DBUserChannelPermission>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UserChannel` SET `id` = ?,`user_id` = ?,`channel_id` = ?,`publish` = ?,`subscribe` = ?,`update_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBUserChannelPermission value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.UserID);
        stmt.bindLong(3, value.ChannelID);
        final Integer _tmp;
        _tmp = value.getPublish() == null ? null : (value.getPublish() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.getSubscribe() == null ? null : (value.getSubscribe() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        stmt.bindLong(6, value.UpdateTime);
        stmt.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfRemovePermission = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserChannel WHERE  user_id = ? AND channel_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllPermissionBefor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserChannel WHERE update_time < ? ";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM UserChannel";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertPermissions(DBUserChannelPermission... permissions) {
    __db.beginTransaction();
    try {
      // Ids come back in the order of the arguments. Each entity with id 0 gets the rowid SQLite
      // assigned. If any row fails, setTransactionSuccessful is skipped and endTransaction rolls
      // back the whole batch.
      List<Long> _result = __insertionAdapterOfDBUserChannelPermission.insertAndReturnIdsList(permissions);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DBUserChannelPermission permission) {
    __db.beginTransaction();
    try {
      // Deletes the row whose id equals permission.id. If no row matches, nothing changes and no
      // error is raised.
      __deletionAdapterOfDBUserChannelPermission.handle(permission);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the shared slot even when the delete throws.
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
  public List<DBUser> findUsersByChannelKey(String Handler, String Prefix, String Name) {
    // A plain inner join through UserChannel: a user linked to the channel by two UserChannel rows
    // appears twice in the list.
    final String _sql = "SELECT Users.* FROM Users, Channels, UserChannel WHERE UserChannel.channel_id = Channels.id AND UserChannel.user_id = Users.id AND Channels.Name = ? AND Channels.handler = ? AND Channels.prefix = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Placeholders are bound in the order they appear in the SQL, with Name at position 1, not in
    // the method's parameter order. A null argument binds NULL, and that makes the whole query
    // return no rows.
    if (Name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, Name);
    }
    _argIndex = 2;
    if (Handler == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, Handler);
    }
    _argIndex = 3;
    if (Prefix == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, Prefix);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks any of these
      // Users columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("Phone");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("FullName");
      final int _cursorIndexOfUrlProfilePicture = _cursor.getColumnIndexOrThrow("UrlProfilePicture");
      // getCount only sizes the list up front; no matching rows gives an empty list, never null.
      final List<DBUser> _result = new ArrayList<DBUser>(_cursor.getCount());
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
      // Closing the cursor and releasing the query in finally keeps both from leaking when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DBUserChannelPermission findByUserAndChannel(int User_ID, int Channel_ID) {
    final String _sql = "SELECT *  FROM UserChannel WHERE user_id =? AND channel_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, User_ID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, Channel_ID);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfChannelID = _cursor.getColumnIndexOrThrow("channel_id");
      final int _cursorIndexOfPublish = _cursor.getColumnIndexOrThrow("publish");
      final int _cursorIndexOfSubscribe = _cursor.getColumnIndexOrThrow("subscribe");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final DBUserChannelPermission _result;
      // Only the first matching row is read, and with no match the method returns null, so callers
      // must check before use. If several rows share the same user and channel pair, the query
      // does not fix which one comes first.
      if(_cursor.moveToFirst()) {
        _result = new DBUserChannelPermission();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.UserID = _cursor.getInt(_cursorIndexOfUserID);
        _result.ChannelID = _cursor.getInt(_cursorIndexOfChannelID);
        final Integer _tmpPublish;
        // A NULL column becomes a null field, and getPublish then reports false. Any nonzero
        // stored value, for example 2, reads as true.
        if (_cursor.isNull(_cursorIndexOfPublish)) {
          _tmpPublish = null;
        } else {
          _tmpPublish = _cursor.getInt(_cursorIndexOfPublish);
        }
        _result.setPublish(_tmpPublish == null ? null : _tmpPublish != 0);
        final Integer _tmpSubscribe;
        // Subscribe follows the same rule as publish: NULL is held as null and read as false by
        // the getter, and nonzero is true.
        if (_cursor.isNull(_cursorIndexOfSubscribe)) {
          _tmpSubscribe = null;
        } else {
          _tmpSubscribe = _cursor.getInt(_cursorIndexOfSubscribe);
        }
        _result.setSubscribe(_tmpSubscribe == null ? null : _tmpSubscribe != 0);
        _result.UpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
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
  public List<DBUserChannelPermission> findByUser(int User_ID) {
    final String _sql = "SELECT *  FROM UserChannel WHERE user_id =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, User_ID);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfChannelID = _cursor.getColumnIndexOrThrow("channel_id");
      final int _cursorIndexOfPublish = _cursor.getColumnIndexOrThrow("publish");
      final int _cursorIndexOfSubscribe = _cursor.getColumnIndexOrThrow("subscribe");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      // Holds one entity per link row of the user; a user with no rows gets an empty list.
      final List<DBUserChannelPermission> _result = new ArrayList<DBUserChannelPermission>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBUserChannelPermission _item;
        _item = new DBUserChannelPermission();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.UserID = _cursor.getInt(_cursorIndexOfUserID);
        _item.ChannelID = _cursor.getInt(_cursorIndexOfChannelID);
        final Integer _tmpPublish;
        if (_cursor.isNull(_cursorIndexOfPublish)) {
          _tmpPublish = null;
        } else {
          _tmpPublish = _cursor.getInt(_cursorIndexOfPublish);
        }
        _item.setPublish(_tmpPublish == null ? null : _tmpPublish != 0);
        final Integer _tmpSubscribe;
        if (_cursor.isNull(_cursorIndexOfSubscribe)) {
          _tmpSubscribe = null;
        } else {
          _tmpSubscribe = _cursor.getInt(_cursorIndexOfSubscribe);
        }
        _item.setSubscribe(_tmpSubscribe == null ? null : _tmpSubscribe != 0);
        _item.UpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> findIdsByHandler(String channelHandler) {
    final String _sql = "SELECT UserChannel.id  FROM UserChannel ,Channels WHERE   Channels.handler= ? AND Channels.id= UserChannel.channel_id  ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (channelHandler == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelHandler);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column 0 is UserChannel.id, the only selected column. One id comes back for each link row
      // whose channel has the given handler, and a null handler matches nothing.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


  @Override
  public void deleteByIds(List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is sized at call time. For ids [4, 7, 9], appendPlaceholders writes ?,?,? to
    // give DELETE FROM UserChannel WHERE id IN (?,?,?). A null list throws NullPointerException at
    // size().
    _stringBuilder.append("DELETE FROM UserChannel WHERE  id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled anew on each call, because its text depends on the list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids bind to positions 1, 2, 3 and on in list order. A null entry binds NULL, which matches
    // no id in the IN test, and a duplicated id just deletes the same row once.
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // The delete runs inside its own transaction, so either all listed rows go or, if it throws,
      // none do.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
