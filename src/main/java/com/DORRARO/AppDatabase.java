package com.DORRARO;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.DORRARO.channels.ChannelDao;
import com.DORRARO.channels.ChannelRepository;
import com.DORRARO.channels.STATUS;
import com.DORRARO.contents.hotlinks.HotlinkDao;
import com.DORRARO.favorite.FavoriteDao;
import com.DORRARO.lastactivity.LastActivityDao;
import com.DORRARO.nodechannel.NodeChannelPermissionDao;
import com.DORRARO.nodes.NodeDao;
import com.DORRARO.permission.UserChannelPermissionDao;
import com.DORRARO.plugins.DownloadStatus;
import com.DORRARO.plugins.PluginDao;
import com.DORRARO.profile.ProfileDao;
import com.DORRARO.profile.UserStatus;
import com.DORRARO.runtime.RuntimeFileDao;
import com.DORRARO.services.DBServiceExtraDao;
import com.DORRARO.store.StoreSectionType;
import com.DORRARO.store.StoreStyle;
import com.DORRARO.store.StoreSubListItem;
import com.DORRARO.store.content.ContentObject;
import com.DORRARO.store.content.StoreContentDao;
import com.DORRARO.store.home.StoreHomeDao;
import com.DORRARO.tokens.TokenDao;
import com.DORRARO.users.UserDao;
import com.DORRARO.voice.KeywordDao;
import com.DORRARO.voice.VoiceDao;
import com.DORRARO.voice.VoiceKeywordDao;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nio.xcore.permissions.AccessCategory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's Room database (schema in AppDatabase_Impl). One instance is opened by open(Context) when
 * the application starts and handed out by getInstance().
 */
public abstract class AppDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "nio_runtime.db";

    private static volatile AppDatabase instance;

    /**
     * Opens the database for this context and keeps it as the shared instance. An earlier instance
     * is left open: a thread may still be opening it, and Room's close() would then deadlock.
     */
    public static synchronized AppDatabase open(Context context) {
        instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                .allowMainThreadQueries()
                .build();
        return instance;
    }

    public static AppDatabase getInstance() {
        return instance;
    }

    /**
     * Empties every table (sign-out).
     */
    public static void resetAll() {
        if (instance != null) {
            instance.clearAllTables();
        }
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        List<String> tables = new ArrayList<>();
        Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('room_master_table', 'android_metadata') AND name NOT LIKE 'sqlite_%'");
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        db.execSQL("PRAGMA foreign_keys = FALSE");
        db.beginTransaction();
        try {
            for (String table : tables) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.execSQL("PRAGMA foreign_keys = TRUE");
        }
    }

    public abstract UserDao getUserDao();

    public abstract ChannelDao getChannelDao();

    public abstract UserChannelPermissionDao getUserChannelPermissionDao();

    public abstract ChannelRepository getShareChannelDao();

    public abstract LastActivityDao getLastActivityDao();

    public abstract NodeDao getNodeDao();

    public abstract NodeChannelPermissionDao getNodeChannelPermissionDao();

    public abstract PluginDao getPluginDao();

    public abstract ProfileDao getProfileDao();

    public abstract FavoriteDao getFavoriteDao();

    public abstract DBServiceExtraDao getServiceExtraDao();

    public abstract VoiceDao getVoiceDao();

    public abstract KeywordDao getKeywordDao();

    public abstract VoiceKeywordDao getVoiceKeywordDao();

    public abstract HotlinkDao getHotlinkDao();

    public abstract TokenDao getTokenDao();

    public abstract RuntimeFileDao getRuntimeFileDao();

    public abstract StoreHomeDao getStoreHomeDao();

    public abstract StoreContentDao getStoreContentDao();

    private static final Gson GSON = new Gson();

    public static class DateConverter {
        public Long toTimestamp(Date date) {
            return date == null ? null : date.getTime();
        }

        public Long dateToTimestamp(Date date) {
            return toTimestamp(date);
        }

        public Long fromDate(Date date) {
            return toTimestamp(date);
        }

        public Long convert(Date date) {
            return toTimestamp(date);
        }

        public Date fromTimestamp(Long value) {
            return value == null ? null : new Date(value);
        }

        public Date timestampToDate(Long value) {
            return fromTimestamp(value);
        }

        public Date toDate(Long value) {
            return fromTimestamp(value);
        }

        public Date convert(Long value) {
            return fromTimestamp(value);
        }
    }

    /**
     * Stores an AccessCategory by its server table name.
     */
    public static class HandlerConverter {
        public String toDbValue(AccessCategory category) {
            return category == null ? null : category.SERVER_TABLE_NAME;
        }

        public String fromAccessCategory(AccessCategory category) {
            return toDbValue(category);
        }

        public String convert(AccessCategory category) {
            return toDbValue(category);
        }

        public AccessCategory fromDbValue(String value) {
            return value == null ? null : AccessCategory.GET_VALUE_BY_TABLENAME(value);
        }

        public AccessCategory toAccessCategory(String value) {
            return fromDbValue(value);
        }

        public AccessCategory convert(String value) {
            return fromDbValue(value);
        }
    }

    public static class StatusConverter {
        public String toDbValue(STATUS status) {
            return status == null ? null : status.name();
        }

        public String convert(STATUS status) {
            return toDbValue(status);
        }

        public STATUS fromDbValue(String value) {
            return value == null ? null : STATUS.valueOf(value);
        }

        public STATUS convert(String value) {
            return fromDbValue(value);
        }
    }

    public static class DownloadStatusConverter {
        public String statusToString(DownloadStatus status) {
            return status == null ? null : status.name();
        }

        public DownloadStatus stringToStatus(String value) {
            return value == null ? null : DownloadStatus.valueOf(value);
        }
    }

    public static class UserStatusConverter {
        public String fromUserStatus(UserStatus status) {
            return status == null ? null : status.name();
        }

        public UserStatus toUserStatus(String value) {
            return value == null ? null : UserStatus.valueOf(value);
        }
    }

    public static class JsonElementConverter {
        public String fromJsonElement(JsonElement element) {
            return element == null ? null : element.toString();
        }

        public JsonElement toJsonElement(String value) {
            return value == null ? null : JsonParser.parseString(value);
        }
    }

    public static class JsonElementListConverter {
        public String fromList(List<JsonElement> list) {
            return list == null ? null : GSON.toJson(list);
        }

        public List<JsonElement> toList(String value) {
            return value == null ? null : GSON.<List<JsonElement>>fromJson(value, new TypeToken<List<JsonElement>>() {}.getType());
        }
    }

    public static class ListContentObjectConverter {
        public String fromList(List<ContentObject> list) {
            return list == null ? null : GSON.toJson(list);
        }

        public List<ContentObject> toList(String value) {
            return value == null ? null : GSON.<List<ContentObject>>fromJson(value, new TypeToken<List<ContentObject>>() {}.getType());
        }
    }

    public static class ListStoreSubItemConverter {
        public String fromList(List<StoreSubListItem> list) {
            return list == null ? null : GSON.toJson(list);
        }

        public List<StoreSubListItem> toList(String value) {
            return value == null ? null : GSON.<List<StoreSubListItem>>fromJson(value, new TypeToken<List<StoreSubListItem>>() {}.getType());
        }
    }

    public static class StyleItemConverter {
        public String fromStyle(StoreStyle style) {
            return style == null ? null : GSON.toJson(style);
        }

        public StoreStyle toStyle(String value) {
            return value == null ? null : GSON.fromJson(value, StoreStyle.class);
        }
    }

    public static class StoreItemTypeConverter {
        public String fromType(StoreSectionType type) {
            return type == null ? null : type.name();
        }

        public StoreSectionType toType(String value) {
            return value == null ? null : StoreSectionType.valueOf(value);
        }
    }
}
