/*
 * Stores DBProfile objects in the Profile table of a Room database with hand-written SQL. Each
 * write method runs its adapter or shared statement inside one transaction, and findByEmail turns
 * the first matching row into a new DBProfile. Status and Created_at pass through converter
 * objects from AppDatabase on the way in and out, while the other fields map directly. The insert,
 * the update and the lookup must list the same seven columns in matching order.
 */
package com.DORRARO.profile;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.DORRARO.AppDatabase;

public final class ProfileDaoImpl implements ProfileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDBProfile;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDBProfile;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDBProfile;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  /**
   * Converts UserStatus to and from the text in the status column; when it returns null, the
   * adapters bind NULL.
   */
  private final AppDatabase.UserStatusConverter __userStatusConverter = new AppDatabase.UserStatusConverter();

  /**
   * Converts Created_at to and from the Long timestamp in the created_at column.
   */
  private final AppDatabase.DateConverter __dateConverter = new AppDatabase.DateConverter();

  public ProfileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBProfile = new EntityInsertionAdapter<DBProfile>(__db) {
      @Override
      public String createQuery() {
        // The JSON key created_at fills the string field Date, which goes to the column
        // created_at_server. The column created_at holds the local Created_at timestamp instead.
        return "INSERT OR REPLACE INTO `Profile`(`id`,`name`,`email`,`status`,`created_at_server`,`image_url`,`created_at`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBProfile value) {
        stmt.bindLong(1, value.id);
        if (value.Name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Name);
        }
        if (value.Email == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Email);
        }
        final String _tmp;
        // A null from the converter binds NULL rather than passing null to bindString.
        _tmp = __userStatusConverter.fromUserStatus(value.Status);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.Date == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.Date);
        }
        if (value.ImageURL == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.ImageURL);
        }
        final Long _tmp_1;
        _tmp_1 = __dateConverter.dateToTimestamp(value.Created_at);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfDBProfile = new EntityDeletionOrUpdateAdapter<DBProfile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Profile` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBProfile value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDBProfile = new EntityDeletionOrUpdateAdapter<DBProfile>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement on a constraint violation. id is bound at 1 as the
        // new value and at 8 to pick the row, so a profile keeps its id.
        return "UPDATE OR ABORT `Profile` SET `id` = ?,`name` = ?,`email` = ?,`status` = ?,`created_at_server` = ?,`image_url` = ?,`created_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBProfile value) {
        stmt.bindLong(1, value.id);
        if (value.Name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Name);
        }
        if (value.Email == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Email);
        }
        final String _tmp;
        _tmp = __userStatusConverter.fromUserStatus(value.Status);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.Date == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.Date);
        }
        if (value.ImageURL == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.ImageURL);
        }
        final Long _tmp_1;
        _tmp_1 = __dateConverter.dateToTimestamp(value.Created_at);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM Profile";
        return _query;
      }
    };
  }

  @Override
  public void insert(DBProfile... profiles) {
    // One transaction covers the whole batch, so a failure on any profile rolls back all of them.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBProfile.insert(profiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DBProfile... profiles) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per profile. A profile whose id is not in the table
      // changes nothing and raises no error, and the affected-row count it returns is dropped.
      __updateAdapterOfDBProfile.handleMultiple(profiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally, so it is
    // ready for reuse even if the delete throws.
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
  public DBProfile findByEmail(String email) {
    final String _sql = "SELECT * FROM Profile WHERE email = ? ";
    // Borrows a pooled one-argument query, which the finally block releases.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null email binds NULL, and email = NULL never matches in SQL, so the result is then null.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are resolved before checking for rows, so a missing column throws even when no
      // profile matches.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("created_at_server");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("image_url");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final DBProfile _result;
      // Only the first matching row is read, and no match gives null.
      if(_cursor.moveToFirst()) {
        _result = new DBProfile();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.Name = _cursor.getString(_cursorIndexOfName);
        _result.Email = _cursor.getString(_cursorIndexOfEmail);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStatus);
        _result.Status = __userStatusConverter.toUserStatus(_tmp);
        _result.Date = _cursor.getString(_cursorIndexOfDate);
        _result.ImageURL = _cursor.getString(_cursorIndexOfImageURL);
        final Long _tmp_1;
        // Checking isNull first passes a NULL column to the converter as a null Long instead of a
        // number.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.Created_at = __dateConverter.fromTimestamp(_tmp_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
