/*
 * Maps DBStoreHome sections to the StoreHome table: insert writes a batch in one transaction, and
 * loadPage returns a slice of rows ordered by rank. Plain strings and price are stored directly.
 * Type, styleItem and ListApplets pass through three converters into text columns and back again
 * on read. The Parcel-only fields error and server_time are never stored, so loaded sections carry
 * the constructor's defaults.
 */
package com.DORRARO.store.home;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.DORRARO.AppDatabase;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class StoreHomeDaoImpl implements StoreHomeDao {
  private final RoomDatabase __db;

  /**
   * Converters for the type, style and list columns; each instance is used both when binding an
   * insert and when reading rows in loadPage.
   */
  private final AppDatabase.StoreItemTypeConverter __storeItemTypeConverter = new AppDatabase.StoreItemTypeConverter();

  private final AppDatabase.StyleItemConverter __styleItemConverters = new AppDatabase.StyleItemConverter();

  private final AppDatabase.ListStoreSubItemConverter __listStoreSubItemsConverters = new AppDatabase.ListStoreSubItemConverter();

  private final EntityInsertionAdapter<DBStoreHome> __insertionAdapterOfDBStoreHome;

  private final EntityDeletionOrUpdateAdapter<DBStoreHome> __deletionAdapterOfDBStoreHome;

  private final EntityDeletionOrUpdateAdapter<DBStoreHome> __updateAdapterOfDBStoreHome;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public StoreHomeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE lists all fifteen columns, and the bind method below must fill parameters
    // 1 to 15 in that same column order.
    this.__insertionAdapterOfDBStoreHome = new EntityInsertionAdapter<DBStoreHome>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `StoreHome`(`id`,`rank`,`type`,`name`,`dev`,`title`,`icon`,`price`,`furl`,`uuid`,`style`,`banner`,`short-desc`,`desc`,`list`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DBStoreHome value) {
        // id and Rank are primitive longs, so they are bound directly with no null check.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.Rank);
        final String _tmp;
        // Type becomes text through the converter; a null result is stored as SQL NULL.
        _tmp = __storeItemTypeConverter.fromType(value.Type);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // Each nullable string is bound as NULL when absent, so bindString is never handed null
        // here.
        if (value.Name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Name);
        }
        if (value.Developer == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.Developer);
        }
        if (value.Title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.Title);
        }
        if (value.Icon == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.Icon);
        }
        // Price is a float widened to double for binding; loadPage reads it back with getFloat.
        stmt.bindDouble(8, value.Price);
        if (value.AppletURL == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.AppletURL);
        }
        if (value.Uuid == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.Uuid);
        }
        final String _tmp_1;
        // styleItem is stored as the converter's text in the style column.
        _tmp_1 = __styleItemConverters.fromStyle(value.styleItem);
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        if (value.Banner == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.Banner);
        }
        if (value.ShortDescription == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ShortDescription);
        }
        if (value.Description == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.Description);
        }
        final String _tmp_2;
        // ListApplets is turned into text the same way; this class keeps its entries only inside
        // the list column.
        _tmp_2 = __listStoreSubItemsConverters.fromList(value.ListApplets);
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfDBStoreHome = new EntityDeletionOrUpdateAdapter<DBStoreHome>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `StoreHome` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DBStoreHome value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDBStoreHome = new EntityDeletionOrUpdateAdapter<DBStoreHome>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `StoreHome` SET `id` = ?,`rank` = ?,`type` = ?,`name` = ?,`dev` = ?,`title` = ?,`icon` = ?,`price` = ?,`furl` = ?,`uuid` = ?,`style` = ?,`banner` = ?,`short-desc` = ?,`desc` = ?,`list` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DBStoreHome value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.Rank);
        final String _tmp;
        _tmp = __storeItemTypeConverter.fromType(value.Type);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.Name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Name);
        }
        if (value.Developer == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.Developer);
        }
        if (value.Title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.Title);
        }
        if (value.Icon == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.Icon);
        }
        stmt.bindDouble(8, value.Price);
        if (value.AppletURL == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.AppletURL);
        }
        if (value.Uuid == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.Uuid);
        }
        final String _tmp_1;
        _tmp_1 = __styleItemConverters.fromStyle(value.styleItem);
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        if (value.Banner == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.Banner);
        }
        if (value.ShortDescription == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ShortDescription);
        }
        if (value.Description == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.Description);
        }
        final String _tmp_2;
        _tmp_2 = __listStoreSubItemsConverters.fromList(value.ListApplets);
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_2);
        }
        stmt.bindLong(16, value.id);
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM StoreHome";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DBStoreHome... sections) {
    // endTransaction() is in finally, so it runs even if insertion throws, and
    // setTransactionSuccessful() is reached only after every section is inserted. A section with an
    // existing id replaces that row.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBStoreHome.insert(sections);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DBStoreHome> loadPage(final long offset, final int limit) {
    // Rows come back in ascending rank, and rows with equal rank have no defined order. LIMIT
    // comes before OFFSET in the SQL, so limit is bound to slot 1 and offset to slot 2.
    final String _sql = "SELECT * FROM StoreHome ORDER BY rank ASC  LIMIT ?  OFFSET  ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Example: offset 20 and limit 10 return the 21st to 30th rows by rank; an offset past the
    // last row gives an empty list.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // The cursor and the pooled statement are released in finally, even if mapping a row throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws if the
      // result lacks any of them, including the hyphenated short-desc.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDeveloper = _cursor.getColumnIndexOrThrow("dev");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfAppletURL = _cursor.getColumnIndexOrThrow("furl");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfStyleItem = _cursor.getColumnIndexOrThrow("style");
      final int _cursorIndexOfBanner = _cursor.getColumnIndexOrThrow("banner");
      final int _cursorIndexOfShortDescription = _cursor.getColumnIndexOrThrow("short-desc");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfListApplets = _cursor.getColumnIndexOrThrow("list");
      // getCount sizes the list up front; with no rows the method returns an empty list, never
      // null.
      final List<DBStoreHome> _result = new ArrayList<DBStoreHome>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBStoreHome _item;
        // new DBStoreHome() sets error to true, and server_time stays null, because neither is
        // stored in the table.
        _item = new DBStoreHome();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.Rank = _cursor.getLong(_cursorIndexOfRank);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        // The stored type text is turned back into a StoreSectionType by the same converter that
        // produced it on insert.
        _item.Type = __storeItemTypeConverter.toType(_tmp);
        _item.Name = _cursor.getString(_cursorIndexOfName);
        _item.Developer = _cursor.getString(_cursorIndexOfDeveloper);
        _item.Title = _cursor.getString(_cursorIndexOfTitle);
        _item.Icon = _cursor.getString(_cursorIndexOfIcon);
        _item.Price = _cursor.getFloat(_cursorIndexOfPrice);
        _item.AppletURL = _cursor.getString(_cursorIndexOfAppletURL);
        _item.Uuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStyleItem);
        // The stored style text replaces the default StoreStyle the constructor made.
        _item.styleItem = __styleItemConverters.toStyle(_tmp_1);
        _item.Banner = _cursor.getString(_cursorIndexOfBanner);
        _item.ShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        _item.Description = _cursor.getString(_cursorIndexOfDescription);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfListApplets);
        // ListApplets is rebuilt from the list column's text through the sub-item converter.
        _item.ListApplets = __listStoreSubItemsConverters.toList(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
