package com.DORRARO.plugins;

import android.database.Cursor;

import androidx.room.c_2;
import androidx.room.f_2;
import androidx.room.i;
import androidx.room.j;

import com.DORRARO.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Each write method calls __db.g() in finally, so it runs even if the adapter throws. __db.i() is
 * reached only after the adapter returns normally.
 */
public final class PluginDaoImpl implements PluginDao {
    private final f_2 __db;

    @SuppressWarnings("deprecation")
    private final c_2 __insertionAdapterOfDBPlugin;

    @SuppressWarnings("deprecation")
    private final androidx.room.b_2 __deletionAdapterOfDBPlugin;

    @SuppressWarnings("deprecation")
    private final androidx.room.b_2 __updateAdapterOfDBPlugin;

    private final j __preparedStmtOfRemoveAll;

    /**
     * Created_at is stored as the Long from dateToTimestamp, and the status as the String from
     * statusToString.
     */
    private final AppDatabase.DateConverter __dateConverter = new AppDatabase.DateConverter();

    private final AppDatabase.DownloadStatusConverter __downloadStatusConverter = new AppDatabase.DownloadStatusConverter();

    public PluginDaoImpl(f_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfDBPlugin =  new c_2<DBPlugin>(__db) {
            // an id of 0 is stored as NULL so that SQLite assigns a new one
            @Override
            public String a() {
                // Placeholder n is the nth listed column, from id at 1 to DownloadStatus at 13.
                // The binder below must use the same numbers. With OR REPLACE, a clash on id or
                // any other unique constraint replaces the existing row instead of failing.
                return "INSERT OR REPLACE INTO `Plugins`(`id`,`package`,`path`,`version`,`date`,`name`,`description`,`icon`,`version_name`,`category`,`company`,`createdat`,`DownloadStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(androidx.g.a.f_2 stmt, DBPlugin value) {
                // A nonzero id that already exists makes this insert overwrite that row.
                stmt.a(1, value.getId());
                if (value.Package == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.Package);
                }
                if (value.Path == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.Path);
                }
                // Version is an int, so it has no null branch. An unset Version is stored as 0.
                stmt.a(4, value.Version);
                if (value.Date == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.Date);
                }
                if (value.Name == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.Name);
                }
                if (value.Description == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.Description);
                }
                if (value.Icon == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.Icon);
                }
                if (value.Version_name == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.Version_name);
                }
                if (value.Category == null) {
                    stmt.a(10);
                } else {
                    stmt.a(10, value.Category);
                }
                if (value.Company == null) {
                    stmt.a(11);
                } else {
                    stmt.a(11, value.Company);
                }

                final Long _tmp;
                // The result is a Long, not a long, so a null result can take the one-argument
                // branch.
                _tmp = __dateConverter.dateToTimestamp(value.Created_at);
                if (_tmp == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, _tmp);
                }

                final String _tmp_1;
                _tmp_1 = __downloadStatusConverter.statusToString(com.DORRARO.plugins.DownloadStatus);
                if (_tmp_1 == null) {
                    stmt.a(13);
                } else {
                    stmt.a(13, _tmp_1);
                }
            }
        };
        this.__deletionAdapterOfDBPlugin = new androidx.room.b_2<DBPlugin>(__db) {
            @Override
            public String a() {
                // Rows are matched by id alone, so the other fields of the passed object play no
                // part.
                return "DELETE FROM `Plugins` WHERE `id` = ?";
            }

            @Override
            public void a(androidx.g.a.f_2 stmt, DBPlugin value) {
                stmt.a(1, value.getId());
            }
        };
        this.__updateAdapterOfDBPlugin = new androidx.room.b_2<DBPlugin>(__db) {
            @Override
            public String a() {
                // The WHERE id is parameter 14. Parameters 1 and 14 both come from getId(), so the
                // id column is written back unchanged. An id with no row updates nothing. With OR
                // ABORT, a constraint clash stops this statement with an error.
                return "UPDATE OR ABORT `Plugins` SET `id` = ?,`package` = ?,`path` = ?,`version` = ?,`date` = ?,`name` = ?,`description` = ?,`icon` = ?,`version_name` = ?,`category` = ?,`company` = ?,`createdat` = ?,`DownloadStatus` = ? WHERE `id` = ?";
            }

            @Override
            public void a(androidx.g.a.f_2 stmt, DBPlugin value) {
                stmt.a(1, value.getId());
                if (value.Package == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.Package);
                }
                if (value.Path == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.Path);
                }
                // Version has no null branch, so an unset Version is written as 0.
                stmt.a(4, value.Version);
                if (value.Date == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.Date);
                }
                if (value.Name == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.Name);
                }
                if (value.Description == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.Description);
                }
                if (value.Icon == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.Icon);
                }
                if (value.Version_name == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.Version_name);
                }
                if (value.Category == null) {
                    stmt.a(10);
                } else {
                    stmt.a(10, value.Category);
                }
                if (value.Company == null) {
                    stmt.a(11);
                } else {
                    stmt.a(11, value.Company);
                }

                final Long _tmp;
                _tmp = __dateConverter.dateToTimestamp(value.Created_at);
                if (_tmp == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, _tmp);
                }

                final String _tmp_1;
                _tmp_1 = __downloadStatusConverter.statusToString(com.DORRARO.plugins.DownloadStatus);
                if (_tmp_1 == null) {
                    stmt.a(13);
                } else {
                    stmt.a(13, _tmp_1);
                }
                // This is the same value as parameter 1, and it selects the row to overwrite.
                stmt.a(14, value.getId());
            }
        };
        this.__preparedStmtOfRemoveAll = new j(__db) {
            @Override
            public String a() {
                // There is no WHERE clause, so every row of Plugins is removed.
                String query = "DELETE  FROM Plugins";
                return query;
            }
        };
    }

    @Override
    public void insert(DBPlugin... plugin) {
        __db.f();
        try {
            __insertionAdapterOfDBPlugin.a(plugin);
            __db.i();
        } finally {
            __db.g();
        }
    }

    @Override
    public void delete(DBPlugin... plugin) {
        __db.f();
        try {
            __deletionAdapterOfDBPlugin.a(plugin);
            __db.i();
        } finally {
            __db.g();
        }
    }

    @Override
    public void update(DBPlugin... plugin) {
        __db.f();
        try {
            __updateAdapterOfDBPlugin.a(plugin);
            __db.i();
        } finally {
            __db.g();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is taken before f() and handed back with a(_stmt) in finally, after g().
        // It is therefore returned on every path, including when execution throws.
        final androidx.g.a.f_2 _stmt = __preparedStmtOfRemoveAll.c();
        __db.f();
        try {
            _stmt.a();
            __db.i();
        } finally {
            __db.g();
            __preparedStmtOfRemoveAll.a(_stmt);
        }
    }

    @Override
    public DBPlugin findByPackage(String pack) {
        // There is no ORDER BY, so when several rows share a package, which one comes first is up
        // to SQLite.
        final String _sql = "SELECT * FROM Plugins WHERE package = ? ";
        final i _statement = i.a(_sql, 1);
        int _argIndex = 1;
        if (pack == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, pack);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
            // Columns are looked up once, by name, so the order of the SELECT * columns does not
            // matter. A missing column throws IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackage = _cursor.getColumnIndexOrThrow("package");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
            final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("version_name");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("company");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdat");
            final int _cursorIndexOfDownloadStatus = _cursor.getColumnIndexOrThrow("DownloadStatus");
            final DBPlugin _result;
            // When no row matches, the result is null, not an empty object.
            if (_cursor.moveToFirst()) {
                _result = new DBPlugin();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                _result.Package = _cursor.getString(_cursorIndexOfPackage);
                _result.Path = _cursor.getString(_cursorIndexOfPath);
                _result.Version = _cursor.getInt(_cursorIndexOfVersion);
                _result.Date = _cursor.getString(_cursorIndexOfDate);
                _result.Name = _cursor.getString(_cursorIndexOfName);
                _result.Description = _cursor.getString(_cursorIndexOfDescription);
                _result.Icon = _cursor.getString(_cursorIndexOfIcon);
                _result.Version_name = _cursor.getString(_cursorIndexOfVersionName);
                _result.Category = _cursor.getString(_cursorIndexOfCategory);
                _result.Company = _cursor.getString(_cursorIndexOfCompany);

                final Long _tmp;
                // isNull is checked first because getLong would return a number for NULL. This way
                // the converter receives null.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.Created_at = __dateConverter.timestampToDate(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfDownloadStatus);
                com.DORRARO.plugins.DownloadStatus = __downloadStatusConverter.stringToStatus(_tmp_1);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed and _statement.a() runs in finally, so both happen even when
            // reading a row throws.
            _statement.a();
        }
    }

    @Override
    public List<DBPlugin> findByPackageNotIn(String[] pack) {
        final StringBuilder _stringBuilder = androidx.room.b.a_2.a();
        _stringBuilder.append("SELECT * FROM Plugins WHERE package NOT IN (");
        // A null array throws NullPointerException here, before any SQL is built.
        final int _inputSize = pack.length;
        androidx.room.b.a_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // There is one argument per name. For example, three names give _argCount 3 and bind
        // indices 1 to 3, which must match the placeholders appended above.
        final int _argCount = 0 + _inputSize;
        final i _statement = i.a(_sql, _argCount);
        int _argIndex = 1;
        // Binding indices start at 1, and each name takes the next index in array order.
        for (String _item : pack) {
            if (_item == null) {
                _statement.a(_argIndex);
            } else {
                _statement.a(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.a(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackage = _cursor.getColumnIndexOrThrow("package");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
            final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("version_name");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("company");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdat");
            final int _cursorIndexOfDownloadStatus = _cursor.getColumnIndexOrThrow("DownloadStatus");
            // The list is sized to the row count up front.
            final List<DBPlugin> _result = new ArrayList<DBPlugin>(_cursor.getCount());
            // Starting before the first row, moveToNext visits each row once. With no rows, the
            // returned list is empty, never null.
            while(_cursor.moveToNext()) {
                final DBPlugin _item_1;
                _item_1 = new DBPlugin();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                _item_1.Package = _cursor.getString(_cursorIndexOfPackage);
                _item_1.Path = _cursor.getString(_cursorIndexOfPath);
                _item_1.Version = _cursor.getInt(_cursorIndexOfVersion);
                _item_1.Date = _cursor.getString(_cursorIndexOfDate);
                _item_1.Name = _cursor.getString(_cursorIndexOfName);
                _item_1.Description = _cursor.getString(_cursorIndexOfDescription);
                _item_1.Icon = _cursor.getString(_cursorIndexOfIcon);
                _item_1.Version_name = _cursor.getString(_cursorIndexOfVersionName);
                _item_1.Category = _cursor.getString(_cursorIndexOfCategory);
                _item_1.Company = _cursor.getString(_cursorIndexOfCompany);

                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item_1.Created_at = __dateConverter.timestampToDate(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfDownloadStatus);
                com.DORRARO.plugins.DownloadStatus = __downloadStatusConverter.stringToStatus(_tmp_1);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.a();
        }
    }
}
