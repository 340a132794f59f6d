/*
 * Provides the app's Room database. It defines the SQLite schema of 21 tables plus Room's
 * bookkeeping table, checks an existing database against that schema, and hands out one lazily
 * built DAO object per data area. createOpenHelper wraps an anonymous RoomOpenHelper.Delegate;
 * RoomOpenHelper drives its createAllTables, dropAllTables, onCreate, onOpen and validateMigration
 * callbacks. onOpen switches on foreign keys before any registered callback sees the connection.
 * createInvalidationTracker names the same 21 tables, so change observers cover each of them.
 * Every DAO getter locks on this instance's monitor and caches its result in a volatile field, so
 * all callers get the same DAO object for a given database instance.
 */
package com.DORRARO;

import com.DORRARO.channels.ChannelDao;
import com.DORRARO.channels.ChannelDao_Impl;
import com.DORRARO.channels.ChannelRepository;
import com.DORRARO.channels.ShareChannelDaoImpl;
import com.DORRARO.favorite.FavoriteDao;
import com.DORRARO.favorite.FavoriteDaoImpl;
import com.DORRARO.contents.hotlinks.HotlinkDao;
import com.DORRARO.contents.hotlinks.HotlinkDaoImpl;
import com.DORRARO.lastactivity.LastActivityDao;
import com.DORRARO.lastactivity.LastActivityDaoImpl;
import com.DORRARO.nodes.NodeDao;
import com.DORRARO.nodes.NodeDao_Impl;
import com.DORRARO.permission.UserChannelPermissionDao;
import com.DORRARO.permission.UserChannelPermissionDaoImpl;
import com.DORRARO.nodechannel.NodeChannelPermissionDao;
import com.DORRARO.nodechannel.NodeChannelPermissionDaoImpl;
import com.DORRARO.plugins.PluginDao;
import com.DORRARO.plugins.PluginDaoImpl;
import com.DORRARO.profile.ProfileDao;
import com.DORRARO.profile.ProfileDaoImpl;
import com.DORRARO.runtime.RuntimeFileDao;
import com.DORRARO.runtime.RuntimeFileDaoImpl;
import com.DORRARO.services.DBServiceExtraDao;
import com.DORRARO.services.DBServiceExtraDaoImpl;
import com.DORRARO.store.content.StoreContentDao;
import com.DORRARO.store.content.StoreContentDaoImpl;
import com.DORRARO.store.home.StoreHomeDao;
import com.DORRARO.store.home.StoreHomeDaoImpl;
import com.DORRARO.tokens.TokenDao;
import com.DORRARO.tokens.TokenDaoImpl;
import com.DORRARO.users.UserDao;
import com.DORRARO.users.UserDaoImpl;
import com.DORRARO.voice.KeywordDao;
import com.DORRARO.voice.KeywordDao_Impl;
import com.DORRARO.voice.VoiceDao;
import com.DORRARO.voice.VoiceDao_Impl;
import com.DORRARO.voice.VoiceKeywordDao;
import com.DORRARO.voice.VoiceKeywordDao_Impl;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is written at most once, inside the synchronized block of its
   * getter. Being volatile makes that write visible to threads taking the unlocked fast path, so
   * none of them sees a reference to a half-built DAO.
   */
  private volatile UserDao _dBUserDao;

  private volatile ChannelDao _dBChannelDao;

  private volatile UserChannelPermissionDao _dBUserChannelPermissionDao;

  /**
   * Declared as ChannelRepository rather than a Dao interface, yet getShareChannelDao fills it
   * with a ShareChannelDaoImpl, so that class must be assignable to ChannelRepository for this
   * field to compile.
   */
  private volatile ChannelRepository _dBShareChannelDao;

  private volatile LastActivityDao _dBLastActivityDao;

  private volatile NodeDao _dBNodeDao;

  private volatile NodeChannelPermissionDao _dBNodeChannelPermissionDao;

  private volatile PluginDao _dBPluginDao;

  private volatile ProfileDao _dBProfileDao;

  private volatile FavoriteDao _dBFavoriteDao;

  private volatile DBServiceExtraDao _dBServiceExtraDao;

  private volatile VoiceDao _dBVoiceDao;

  private volatile KeywordDao _dBKeywordDao;

  private volatile VoiceKeywordDao _dBVoiceKeywordDao;

  private volatile HotlinkDao _dBHotlinkDao;

  private volatile TokenDao _dBTokenDao;

  private volatile RuntimeFileDao _dBRuntimeFileDao;

  private volatile StoreHomeDao _dBStoreHomeDao;

  private volatile StoreContentDao _dBStoreContentDao;

  /**
   * Builds the SupportSQLiteOpenHelper Room uses for its connections. The schema callbacks are
   * bundled into a RoomOpenHelper, which becomes the SQLite callback of a configuration carrying
   * the context and database name. The factory from the DatabaseConfiguration then turns that
   * configuration into the helper that is returned.
   */
  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // The delegate's constructor receives 111 as its version argument. The two strings after the
    // delegate are the identity hash and the legacy hash that RoomOpenHelper works with. The first
    // string equals the one createAllTables writes into room_master_table, so a freshly created
    // database passes RoomOpenHelper's identity check.
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(configuration, new androidx.room.RoomOpenHelper.Delegate(111) {
      // Creates the schema
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Users ids come from AUTOINCREMENT, which in SQLite means the id of a deleted row is
        // never handed out again. Profile, Example, Hotlinks, StoreHome and StoreContent declare
        // their key without AUTOINCREMENT and so lack that guarantee. Only id is NOT NULL here;
        // every other Users column may hold NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_name` TEXT, `Phone` TEXT, `FullName` TEXT, `UrlProfilePicture` TEXT)");
        // Unlike the CREATE TABLE lines, this has no IF NOT EXISTS, so it fails if the index
        // already exists. It relies on Users having just been created or dropped, since dropping a
        // table in SQLite also drops its indexes. Two rows may share user_name only when it is
        // NULL, because SQLite treats NULLs as distinct in a unique index; a second non-null 'abc'
        // fails.
        _db.execSQL("CREATE UNIQUE INDEX `index_Users_user_name` ON `Users` (`user_name`)");
        // Each Channels row keeps two numbers. id is the AUTOINCREMENT key that UserChannel and
        // NodeChannel reference. idserver is a NOT NULL integer that no foreign key in this schema
        // points to.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Channels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idserver` INTEGER NOT NULL, `handler` TEXT, `prefix` TEXT, `name` TEXT, `status` TEXT, `created_at` INTEGER)");
        // Each row joins one Users id with one Channels id. With foreign keys on, ON DELETE
        // CASCADE removes joining rows when either parent goes, and ON UPDATE CASCADE rewrites
        // user_id or channel_id when a parent id changes. For example, deleting Users row 3
        // deletes every UserChannel row whose user_id is 3. update_time is NOT NULL, so every
        // insert must supply it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserChannel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `publish` INTEGER, `subscribe` INTEGER, `update_time` INTEGER NOT NULL, FOREIGN KEY(`user_id`) REFERENCES `Users`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`channel_id`) REFERENCES `Channels`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Separate non-unique indexes on user_id and on channel_id let lookups, and the checks
        // SQLite runs when a parent row changes, find child rows by either parent without scanning
        // the table.
        _db.execSQL("CREATE  INDEX `index_UserChannel_user_id` ON `UserChannel` (`user_id`)");
        _db.execSQL("CREATE  INDEX `index_UserChannel_channel_id` ON `UserChannel` (`channel_id`)");
        // Allows at most one row per (user_id, channel_id) pair. Rows (1, 2) and (1, 3) can
        // coexist, but a second (1, 2) raises a constraint error unless the insert names a
        // conflict strategy. Both columns are NOT NULL, so the NULL exemption of unique indexes
        // never applies here.
        _db.execSQL("CREATE UNIQUE INDEX `index_UserChannel_user_id_channel_id` ON `UserChannel` (`user_id`, `channel_id`)");
        // ShareChannel has no foreign keys. friend and channel are stored as TEXT, not as ids of
        // Users or Channels, so deleting rows in those tables leaves ShareChannel untouched and
        // nothing in the schema keeps the values in step.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShareChannel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `friend` TEXT, `handler` TEXT, `prefix` TEXT, `channel` TEXT, `status` TEXT, `pub` INTEGER, `sub` INTEGER, `created_at` INTEGER)");
        // LastActivity mixes timestamp types: CreatedAt is nullable TEXT, while UpdateAt is a NOT
        // NULL INTEGER. The columns keep their mixed capitalisation, and validateMigration looks
        // them up by these exact names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LastActivity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_name` TEXT, `description` TEXT, `extra` TEXT, `Status` TEXT, `CreatedAt` TEXT, `UpdateAt` INTEGER NOT NULL, `IP` TEXT)");
        // Nodes requires color as a NOT NULL INTEGER, so every insert must give a number, while
        // handler, prefix, name, password, api, icon and created_at may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Nodes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `handler` TEXT, `prefix` TEXT, `name` TEXT, `password` TEXT, `api` TEXT, `icon` TEXT, `color` INTEGER NOT NULL, `created_at` INTEGER)");
        // NodeChannel repeats the UserChannel layout with node_id in place of user_id. A Channels
        // row therefore cascades into both tables: deleting channel 7 removes every UserChannel
        // and NodeChannel row whose channel_id is 7.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NodeChannel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `node_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `publish` INTEGER, `subscribe` INTEGER, `update_time` INTEGER NOT NULL, FOREIGN KEY(`node_id`) REFERENCES `Nodes`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`channel_id`) REFERENCES `Channels`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_NodeChannel_node_id` ON `NodeChannel` (`node_id`)");
        _db.execSQL("CREATE  INDEX `index_NodeChannel_channel_id` ON `NodeChannel` (`channel_id`)");
        // Same pair rule as UserChannel: one NodeChannel row per (node_id, channel_id). The
        // single-column indexes just before it serve lookups by either side alone.
        _db.execSQL("CREATE UNIQUE INDEX `index_NodeChannel_node_id_channel_id` ON `NodeChannel` (`node_id`, `channel_id`)");
        // Profile declares its key through the PRIMARY KEY(`id`) table clause with no
        // AUTOINCREMENT, so its ids lack the never-reuse guarantee of the AUTOINCREMENT tables.
        // validateMigration still expects id as a NOT NULL INTEGER at primary-key position 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Profile` (`id` INTEGER NOT NULL, `name` TEXT, `email` TEXT, `status` TEXT, `created_at_server` TEXT, `image_url` TEXT, `created_at` INTEGER, PRIMARY KEY(`id`))");
        // Plugins requires only version, a NOT NULL INTEGER, beside the auto-assigned id.
        // version_name, date, DownloadStatus and the other descriptive columns are nullable, as is
        // the INTEGER createdat.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Plugins` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package` TEXT, `path` TEXT, `version` INTEGER NOT NULL, `date` TEXT, `name` TEXT, `description` TEXT, `icon` TEXT, `version_name` TEXT, `category` TEXT, `company` TEXT, `createdat` INTEGER, `DownloadStatus` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `favorite` INTEGER, `created_at` INTEGER)");
        // ServicesExtra needs idserver and update_at on every row. The other nine columns besides
        // id, pkey and skey among them, accept NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ServicesExtra` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idserver` INTEGER NOT NULL, `handler` TEXT, `prefix` TEXT, `user_name` TEXT, `update_at` INTEGER NOT NULL, `created_at` INTEGER, `extra` TEXT, `configuration` TEXT, `pkey` TEXT, `skey` TEXT, `identifier_token` TEXT)");
        // Token requires idserver, device_id and update_at. Nothing constrains user_name or
        // device_id to be unique, so several rows may hold the same pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Token` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idserver` INTEGER NOT NULL, `user_name` TEXT, `device_id` INTEGER NOT NULL, `handler` TEXT, `prefix` TEXT, `token` TEXT, `update_at` INTEGER NOT NULL, `created_at` INTEGER)");
        // Voice and Keywords are the two parent tables of VoiceKeyword. Each has a unique index on
        // its single text column, so a given class value, like a given word in Keywords, can
        // appear only once unless it is NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Voice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `class` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Voice_class` ON `Voice` (`class`)");
        // Keywords has the same shape as Voice: an AUTOINCREMENT id plus one text column, kept
        // unique by index_Keywords_word.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Keywords` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `word` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Keywords_word` ON `Keywords` (`word`)");
        // VoiceKeyword links many voices to many keywords. Each row names one Voice id and one
        // Keywords id, both NOT NULL, and cascades deletes and updates from either parent, so
        // removing a keyword drops all of its links to voices.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VoiceKeyword` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `voice_id` INTEGER NOT NULL, `word_id` INTEGER NOT NULL, FOREIGN KEY(`voice_id`) REFERENCES `Voice`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`word_id`) REFERENCES `Keywords`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_VoiceKeyword_voice_id` ON `VoiceKeyword` (`voice_id`)");
        _db.execSQL("CREATE  INDEX `index_VoiceKeyword_word_id` ON `VoiceKeyword` (`word_id`)");
        // Rejects a repeated (voice_id, word_id) pair. A word can be linked to a given voice only
        // once, though it may be linked to many different voices.
        _db.execSQL("CREATE UNIQUE INDEX `index_VoiceKeyword_voice_id_word_id` ON `VoiceKeyword` (`voice_id`, `word_id`)");
        // Example, like Hotlinks, StoreHome and StoreContent, uses PRIMARY KEY(`id`) without
        // AUTOINCREMENT. Its created_at is TEXT, unlike the INTEGER created_at of most other
        // tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Example` (`id` INTEGER NOT NULL, `created_at` TEXT, `furl` TEXT, `name` TEXT, `iurl` TEXT, `desc` TEXT, PRIMARY KEY(`id`))");
        // Hotlinks stores update_at as nullable TEXT, whereas ServicesExtra and Token store
        // update_at as a NOT NULL INTEGER. position, views, likes and private are all NOT NULL
        // integers that every insert must supply.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Hotlinks` (`id` INTEGER NOT NULL, `position` INTEGER NOT NULL, `url` TEXT, `name` TEXT, `des` TEXT, `views` INTEGER NOT NULL, `likes` INTEGER NOT NULL, `update_at` TEXT, `data` TEXT, `private` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // RuntimeFile requires only rank. running, favorite, encrypted, created_at and expand are
        // nullable INTEGER columns, so code reading them must handle NULL as well as whatever
        // numbers are stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RuntimeFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rank` INTEGER NOT NULL, `path` TEXT, `running` INTEGER, `name` TEXT, `description` TEXT, `icon` TEXT, `favorite` INTEGER, `encrypted` INTEGER, `created_at` INTEGER, `expand` INTEGER)");
        // Identifiers are wrapped in backticks throughout. That quoting is what lets desc, an SQL
        // keyword, and the hyphenated short-desc serve as column names here. price is a NOT NULL
        // REAL, the only floating-point column in the schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoreHome` (`id` INTEGER NOT NULL, `rank` INTEGER NOT NULL, `type` TEXT, `name` TEXT, `dev` TEXT, `title` TEXT, `icon` TEXT, `price` REAL NOT NULL, `furl` TEXT, `uuid` TEXT, `style` TEXT, `banner` TEXT, `short-desc` TEXT, `desc` TEXT, `list` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoreContent` (`id` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`id`))");
        // SyncTime is keyed by its TEXT name rather than an integer id. It holds one row per name,
        // so writing the same name twice conflicts unless the insert replaces. sync_at is a NOT
        // NULL INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SyncTime` (`name` TEXT NOT NULL, `sync_at` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        // This table is created but is not in the drop list nor among the table names handed to
        // the InvalidationTracker constructor. Dropping the other tables therefore leaves its row
        // in place until the INSERT OR REPLACE below overwrites it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row id is a fixed constant, so the table holds a single row, and INSERT OR REPLACE
        // overwrites it on each run instead of failing on the duplicate key. The stored hash is
        // the first hash string passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3d745f69db0e33d54cef2918ddb9dd75\")");
      }

      // Drops all tables
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Tables are dropped in the order they were created, parents before their link tables. If
        // foreign keys are on for this connection, SQLite empties a parent table before dropping
        // it, and the ON DELETE CASCADE rules then clear the matching UserChannel, NodeChannel or
        // VoiceKeyword rows. Because the indexes go with their tables, createAllTables' plain
        // CREATE INDEX statements can run again afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `Users`");
        _db.execSQL("DROP TABLE IF EXISTS `Channels`");
        _db.execSQL("DROP TABLE IF EXISTS `UserChannel`");
        _db.execSQL("DROP TABLE IF EXISTS `ShareChannel`");
        _db.execSQL("DROP TABLE IF EXISTS `LastActivity`");
        _db.execSQL("DROP TABLE IF EXISTS `Nodes`");
        _db.execSQL("DROP TABLE IF EXISTS `NodeChannel`");
        _db.execSQL("DROP TABLE IF EXISTS `Profile`");
        _db.execSQL("DROP TABLE IF EXISTS `Plugins`");
        _db.execSQL("DROP TABLE IF EXISTS `Favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `ServicesExtra`");
        _db.execSQL("DROP TABLE IF EXISTS `Token`");
        _db.execSQL("DROP TABLE IF EXISTS `Voice`");
        _db.execSQL("DROP TABLE IF EXISTS `Keywords`");
        _db.execSQL("DROP TABLE IF EXISTS `VoiceKeyword`");
        _db.execSQL("DROP TABLE IF EXISTS `Example`");
        _db.execSQL("DROP TABLE IF EXISTS `Hotlinks`");
        _db.execSQL("DROP TABLE IF EXISTS `RuntimeFile`");
        _db.execSQL("DROP TABLE IF EXISTS `StoreHome`");
        _db.execSQL("DROP TABLE IF EXISTS `StoreContent`");
        _db.execSQL("DROP TABLE IF EXISTS `SyncTime`");
      }

      // Calls onCreate(_db) on each registered callback in list order. Nothing is called when mCallbacks
      // is null.
      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs once a connection is open. It keeps the connection, turns on foreign keys, calls the
      // outer internalInitInvalidationTracker(_db), then calls onOpen(_db) on each registered
      // callback, in that order.
      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // Callbacks run only after foreign keys are on and the outer
        // internalInitInvalidationTracker(_db) call has returned.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks every table against the expected schema
      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Each expected Column is built from its name, declared type, not-null flag and
        // primary-key position, where 1 marks the sole key column and 0 marks the rest. The
        // HashMap capacity equals the column count, 5 for Users, and only sizes the map. A table's
        // expected columns, foreign keys and indexes are bundled into one TableInfo and compared
        // with what the database reports.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsUsers = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsUsers.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUsers.put("user_name", new androidx.room.util.TableInfo.Column("user_name", "TEXT", false, 0));
        _columnsUsers.put("Phone", new androidx.room.util.TableInfo.Column("Phone", "TEXT", false, 0));
        _columnsUsers.put("FullName", new androidx.room.util.TableInfo.Column("FullName", "TEXT", false, 0));
        _columnsUsers.put("UrlProfilePicture", new androidx.room.util.TableInfo.Column("UrlProfilePicture", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesUsers = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesUsers.add(new androidx.room.util.TableInfo.Index("index_Users_user_name", true, Arrays.asList("user_name")));
        final androidx.room.util.TableInfo _infoUsers = new androidx.room.util.TableInfo("Users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        // TableInfo.read inspects the live Users table on this connection and builds the same kind
        // of structure, so the two can be compared with equals.
        final androidx.room.util.TableInfo _existingUsers = androidx.room.util.TableInfo.read(_db, "Users");
        // Tables are checked one at a time in creation order, and the first mismatch throws, so a
        // migration that broke several tables reports only the earliest. For example, a Users
        // table left without UrlProfilePicture reads back four columns, fails this equals, and
        // aborts with both layouts in the message.
        if (! _infoUsers.equals(_existingUsers)) {
          throw new IllegalStateException("Migration didn't properly handle Users(com.DORRARO.users.DBUser).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // Channels is expected with no foreign keys and no indexes. A migration that added an
        // index to Channels would therefore not match, even with every column right.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsChannels = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsChannels.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsChannels.put("idserver", new androidx.room.util.TableInfo.Column("idserver", "INTEGER", true, 0));
        _columnsChannels.put("handler", new androidx.room.util.TableInfo.Column("handler", "TEXT", false, 0));
        _columnsChannels.put("prefix", new androidx.room.util.TableInfo.Column("prefix", "TEXT", false, 0));
        _columnsChannels.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsChannels.put("status", new androidx.room.util.TableInfo.Column("status", "TEXT", false, 0));
        _columnsChannels.put("created_at", new androidx.room.util.TableInfo.Column("created_at", "INTEGER", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysChannels = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesChannels = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoChannels = new androidx.room.util.TableInfo("Channels", _columnsChannels, _foreignKeysChannels, _indicesChannels);
        final androidx.room.util.TableInfo _existingChannels = androidx.room.util.TableInfo.read(_db, "Channels");
        if (! _infoChannels.equals(_existingChannels)) {
          throw new IllegalStateException("Migration didn't properly handle Channels(com.DORRARO.channels.DBChannel).\n"
                  + " Expected:\n" + _infoChannels + "\n"
                  + " Found:\n" + _existingChannels);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsUserChannel = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsUserChannel.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUserChannel.put("user_id", new androidx.room.util.TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsUserChannel.put("channel_id", new androidx.room.util.TableInfo.Column("channel_id", "INTEGER", true, 0));
        _columnsUserChannel.put("publish", new androidx.room.util.TableInfo.Column("publish", "INTEGER", false, 0));
        _columnsUserChannel.put("subscribe", new androidx.room.util.TableInfo.Column("subscribe", "INTEGER", false, 0));
        _columnsUserChannel.put("update_time", new androidx.room.util.TableInfo.Column("update_time", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysUserChannel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(2);
        // An expected foreign key records the parent table, the ON DELETE action, the ON UPDATE
        // action, the child columns and the parent columns. A migration that rebuilt UserChannel
        // with any other action, such as no cascade on update, fails this check even if every
        // column matches.
        _foreignKeysUserChannel.add(new androidx.room.util.TableInfo.ForeignKey("Users", "CASCADE", "CASCADE", Arrays.asList("user_id"), Arrays.asList("id")));
        _foreignKeysUserChannel.add(new androidx.room.util.TableInfo.ForeignKey("Channels", "CASCADE", "CASCADE", Arrays.asList("channel_id"), Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesUserChannel = new HashSet<androidx.room.util.TableInfo.Index>(3);
        _indicesUserChannel.add(new androidx.room.util.TableInfo.Index("index_UserChannel_user_id", false, Arrays.asList("user_id")));
        _indicesUserChannel.add(new androidx.room.util.TableInfo.Index("index_UserChannel_channel_id", false, Arrays.asList("channel_id")));
        // Index expectations carry the exact index name and a unique flag. A migration must
        // therefore recreate these indexes under these names; a differently named index, or the
        // composite one made non-unique, counts as a mismatch.
        _indicesUserChannel.add(new androidx.room.util.TableInfo.Index("index_UserChannel_user_id_channel_id", true, Arrays.asList("user_id", "channel_id")));
        final androidx.room.util.TableInfo _infoUserChannel = new androidx.room.util.TableInfo("UserChannel", _columnsUserChannel, _foreignKeysUserChannel, _indicesUserChannel);
        final androidx.room.util.TableInfo _existingUserChannel = androidx.room.util.TableInfo.read(_db, "UserChannel");
        if (! _infoUserChannel.equals(_existingUserChannel)) {
          throw new IllegalStateException("Migration didn't properly handle UserChannel(com.DORRARO.permissions.channel.DBUserChannelPermission).\n"
                  + " Expected:\n" + _infoUserChannel + "\n"
                  + " Found:\n" + _existingUserChannel);
        }
        // ShareChannel expects nine columns with none NOT NULL besides id. A migration may leave
        // any of them empty, but must declare pub, sub and created_at as INTEGER and the rest as
        // TEXT.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsShareChannel = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsShareChannel.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsShareChannel.put("friend", new androidx.room.util.TableInfo.Column("friend", "TEXT", false, 0));
        _columnsShareChannel.put("handler", new androidx.room.util.TableInfo.Column("handler", "TEXT", false, 0));
        _columnsShareChannel.put("prefix", new androidx.room.util.TableInfo.Column("prefix", "TEXT", false, 0));
        _columnsShareChannel.put("channel", new androidx.room.util.TableInfo.Column("channel", "TEXT", false, 0));
        _columnsShareChannel.put("status", new androidx.room.util.TableInfo.Column("status", "TEXT", false, 0));
        _columnsShareChannel.put("pub", new androidx.room.util.TableInfo.Column("pub", "INTEGER", false, 0));
        _columnsShareChannel.put("sub", new androidx.room.util.TableInfo.Column("sub", "INTEGER", false, 0));
        _columnsShareChannel.put("created_at", new androidx.room.util.TableInfo.Column("created_at", "INTEGER", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysShareChannel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesShareChannel = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoShareChannel = new androidx.room.util.TableInfo("ShareChannel", _columnsShareChannel, _foreignKeysShareChannel, _indicesShareChannel);
        final androidx.room.util.TableInfo _existingShareChannel = androidx.room.util.TableInfo.read(_db, "ShareChannel");
        if (! _infoShareChannel.equals(_existingShareChannel)) {
          throw new IllegalStateException("Migration didn't properly handle ShareChannel(com.DORRARO.channels.DBShareChannel).\n"
                  + " Expected:\n" + _infoShareChannel + "\n"
                  + " Found:\n" + _existingShareChannel);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsLastActivity = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
        _columnsLastActivity.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLastActivity.put("device_name", new androidx.room.util.TableInfo.Column("device_name", "TEXT", false, 0));
        _columnsLastActivity.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0));
        _columnsLastActivity.put("extra", new androidx.room.util.TableInfo.Column("extra", "TEXT", false, 0));
        _columnsLastActivity.put("Status", new androidx.room.util.TableInfo.Column("Status", "TEXT", false, 0));
        _columnsLastActivity.put("CreatedAt", new androidx.room.util.TableInfo.Column("CreatedAt", "TEXT", false, 0));
        _columnsLastActivity.put("UpdateAt", new androidx.room.util.TableInfo.Column("UpdateAt", "INTEGER", true, 0));
        _columnsLastActivity.put("IP", new androidx.room.util.TableInfo.Column("IP", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysLastActivity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesLastActivity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoLastActivity = new androidx.room.util.TableInfo("LastActivity", _columnsLastActivity, _foreignKeysLastActivity, _indicesLastActivity);
        final androidx.room.util.TableInfo _existingLastActivity = androidx.room.util.TableInfo.read(_db, "LastActivity");
        if (! _infoLastActivity.equals(_existingLastActivity)) {
          throw new IllegalStateException("Migration didn't properly handle LastActivity(com.DORRARO.lastactivity.DBLastActivity).\n"
                  + " Expected:\n" + _infoLastActivity + "\n"
                  + " Found:\n" + _existingLastActivity);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsNodes = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsNodes.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNodes.put("handler", new androidx.room.util.TableInfo.Column("handler", "TEXT", false, 0));
        _columnsNodes.put("prefix", new androidx.room.util.TableInfo.Column("prefix", "TEXT", false, 0));
        _columnsNodes.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsNodes.put("password", new androidx.room.util.TableInfo.Column("password", "TEXT", false, 0));
        _columnsNodes.put("api", new androidx.room.util.TableInfo.Column("api", "TEXT", false, 0));
        _columnsNodes.put("icon", new androidx.room.util.TableInfo.Column("icon", "TEXT", false, 0));
        _columnsNodes.put("color", new androidx.room.util.TableInfo.Column("color", "INTEGER", true, 0));
        _columnsNodes.put("created_at", new androidx.room.util.TableInfo.Column("created_at", "INTEGER", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysNodes = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesNodes = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoNodes = new androidx.room.util.TableInfo("Nodes", _columnsNodes, _foreignKeysNodes, _indicesNodes);
        final androidx.room.util.TableInfo _existingNodes = androidx.room.util.TableInfo.read(_db, "Nodes");
        if (! _infoNodes.equals(_existingNodes)) {
          throw new IllegalStateException("Migration didn't properly handle Nodes(com.DORRARO.nodes.DBNode).\n"
                  + " Expected:\n" + _infoNodes + "\n"
                  + " Found:\n" + _existingNodes);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsNodeChannel = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsNodeChannel.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNodeChannel.put("node_id", new androidx.room.util.TableInfo.Column("node_id", "INTEGER", true, 0));
        _columnsNodeChannel.put("channel_id", new androidx.room.util.TableInfo.Column("channel_id", "INTEGER", true, 0));
        _columnsNodeChannel.put("publish", new androidx.room.util.TableInfo.Column("publish", "INTEGER", false, 0));
        _columnsNodeChannel.put("subscribe", new androidx.room.util.TableInfo.Column("subscribe", "INTEGER", false, 0));
        _columnsNodeChannel.put("update_time", new androidx.room.util.TableInfo.Column("update_time", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysNodeChannel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(2);
        _foreignKeysNodeChannel.add(new androidx.room.util.TableInfo.ForeignKey("Nodes", "CASCADE", "CASCADE", Arrays.asList("node_id"), Arrays.asList("id")));
        _foreignKeysNodeChannel.add(new androidx.room.util.TableInfo.ForeignKey("Channels", "CASCADE", "CASCADE", Arrays.asList("channel_id"), Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesNodeChannel = new HashSet<androidx.room.util.TableInfo.Index>(3);
        _indicesNodeChannel.add(new androidx.room.util.TableInfo.Index("index_NodeChannel_node_id", false, Arrays.asList("node_id")));
        _indicesNodeChannel.add(new androidx.room.util.TableInfo.Index("index_NodeChannel_channel_id", false, Arrays.asList("channel_id")));
        _indicesNodeChannel.add(new androidx.room.util.TableInfo.Index("index_NodeChannel_node_id_channel_id", true, Arrays.asList("node_id", "channel_id")));
        final androidx.room.util.TableInfo _infoNodeChannel = new androidx.room.util.TableInfo("NodeChannel", _columnsNodeChannel, _foreignKeysNodeChannel, _indicesNodeChannel);
        final androidx.room.util.TableInfo _existingNodeChannel = androidx.room.util.TableInfo.read(_db, "NodeChannel");
        if (! _infoNodeChannel.equals(_existingNodeChannel)) {
          throw new IllegalStateException("Migration didn't properly handle NodeChannel(com.DORRARO.permissions.node.DBNodeChannelPermission).\n"
                  + " Expected:\n" + _infoNodeChannel + "\n"
                  + " Found:\n" + _existingNodeChannel);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsProfile = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsProfile.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsProfile.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsProfile.put("email", new androidx.room.util.TableInfo.Column("email", "TEXT", false, 0));
        _columnsProfile.put("status", new androidx.room.util.TableInfo.Column("status", "TEXT", false, 0));
        _columnsProfile.put("created_at_server", new androidx.room.util.TableInfo.Column("created_at_server", "TEXT", false, 0));
        _columnsProfile.put("image_url", new androidx.room.util.TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsProfile.put("created_at", new androidx.room.util.TableInfo.Column("created_at", "INTEGER", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysProfile = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesProfile = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoProfile = new androidx.room.util.TableInfo("Profile", _columnsProfile, _foreignKeysProfile, _indicesProfile);
        final androidx.room.util.TableInfo _existingProfile = androidx.room.util.TableInfo.read(_db, "Profile");
        if (! _infoProfile.equals(_existingProfile)) {
          throw new IllegalStateException("Migration didn't properly handle Profile(com.DORRARO.profile.DBProfile).\n"
                  + " Expected:\n" + _infoProfile + "\n"
                  + " Found:\n" + _existingProfile);
        }
        // Plugins is the second widest check at 13 columns, after StoreHome's 15. Only id and
        // version are expected NOT NULL, matching its CREATE statement.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPlugins = new HashMap<String, androidx.room.util.TableInfo.Column>(13);
        _columnsPlugins.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPlugins.put("package", new androidx.room.util.TableInfo.Column("package", "TEXT", false, 0));
        _columnsPlugins.put("path", new androidx.room.util.TableInfo.Column("path", "TEXT", false, 0));
        _columnsPlugins.put("version", new androidx.room.util.TableInfo.Column("version", "INTEGER", true, 0));
        _columnsPlugins.put("date", new androidx.room.util.TableInfo.Column("date", "TEXT", false, 0));
        _columnsPlugins.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsPlugins.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0));
        _columnsPlugins.put("icon", new androidx.room.util.TableInfo.Column("icon", "TEXT", false, 0));
        _columnsPlugins.put("version_name", new androidx.room.util.TableInfo.Column("version_name", "TEXT", false, 0));
        _columnsPlugins.put("category", new androidx.room.util.TableInfo.Column("category", "TEXT", false, 0));
        _columnsPlugins.put("company", new androidx.room.util.TableInfo.Column("company", "TEXT", false, 0));
        _columnsPlugins.put("createdat", new androidx.room.util.TableInfo.Column("createdat", "INTEGER", false, 0));
        _columnsPlugins.put("DownloadStatus", new androidx.room.util.TableInfo.Column("DownloadStatus", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPlugins = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPlugins = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoPlugins = new androidx.room.util.TableInfo("Plugins", _columnsPlugins, _foreignKeysPlugins, _indicesPlugins);
        final androidx.room.util.TableInfo _existingPlugins = androidx.room.util.TableInfo.read(_db, "Plugins");
        if (! _infoPlugins.equals(_existingPlugins)) {
          throw new IllegalStateException("Migration didn't properly handle Plugins(com.DORRARO.plugins.DBPlugin).\n"
                  + " Expected:\n" + _infoPlugins + "\n"
                  + " Found:\n" + _existingPlugins);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsFavorite = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsFavorite.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFavorite.put("path", new androidx.room.util.TableInfo.Column("path", "TEXT", false, 0));
        _columnsFavorite.put("favorite", new androidx.room.util.TableInfo.Column("favorite", "INTEGER", false, 0));
        _columnsFavorite.put("created_at", new androidx.room.util.TableInfo.Column("created_at", "INTEGER", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesFavorite = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoFavorite = new androidx.room.util.TableInfo("Favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final androidx.room.util.TableInfo _existingFavorite = androidx.room.util.TableInfo.read(_db, "Favorite");
        if (! _infoFavorite.equals(_existingFavorite)) {
          throw new IllegalStateException("Migration didn't properly handle Favorite(com.DORRARO.content.DBFavorite).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsServicesExtra = new HashMap<String, androidx.room.util.TableInfo.Column>(12);
        _columnsServicesExtra.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsServicesExtra.put("idserver", new androidx.room.util.TableInfo.Column("idserver", "INTEGER", true, 0));
        _columnsServicesExtra.put("handler", new androidx.room.util.TableInfo.Column("handler", "TEXT", false, 0));
        _columnsServicesExtra.put("prefix", new androidx.room.util.TableInfo.Column("prefix", "TEXT", false, 0));
        _columnsServicesExtra.put("user_name", new androidx.room.util.TableInfo.Column("user_name", "TEXT", false, 0));
        _columnsServicesExtra.put("update_at", new androidx.room.util.TableInfo.Column("update_at", "INTEGER", true, 0));
        _columnsServicesExtra.put("created_at", new androidx.room.util.TableInfo.Column("created_at", "INTEGER", false, 0));
        _columnsServicesExtra.put("extra", new androidx.room.util.TableInfo.Column("extra", "TEXT", false, 0));
        _columnsServicesExtra.put("configuration", new androidx.room.util.TableInfo.Column("configuration", "TEXT", false, 0));
        _columnsServicesExtra.put("pkey", new androidx.room.util.TableInfo.Column("pkey", "TEXT", false, 0));
        _columnsServicesExtra.put("skey", new androidx.room.util.TableInfo.Column("skey", "TEXT", false, 0));
        _columnsServicesExtra.put("identifier_token", new androidx.room.util.TableInfo.Column("identifier_token", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysServicesExtra = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesServicesExtra = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoServicesExtra = new androidx.room.util.TableInfo("ServicesExtra", _columnsServicesExtra, _foreignKeysServicesExtra, _indicesServicesExtra);
        final androidx.room.util.TableInfo _existingServicesExtra = androidx.room.util.TableInfo.read(_db, "ServicesExtra");
        if (! _infoServicesExtra.equals(_existingServicesExtra)) {
          throw new IllegalStateException("Migration didn't properly handle ServicesExtra(com.DORRARO.services.DBServiceExtra).\n"
                  + " Expected:\n" + _infoServicesExtra + "\n"
                  + " Found:\n" + _existingServicesExtra);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsToken = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsToken.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsToken.put("idserver", new androidx.room.util.TableInfo.Column("idserver", "INTEGER", true, 0));
        _columnsToken.put("user_name", new androidx.room.util.TableInfo.Column("user_name", "TEXT", false, 0));
        _columnsToken.put("device_id", new androidx.room.util.TableInfo.Column("device_id", "INTEGER", true, 0));
        _columnsToken.put("handler", new androidx.room.util.TableInfo.Column("handler", "TEXT", false, 0));
        _columnsToken.put("prefix", new androidx.room.util.TableInfo.Column("prefix", "TEXT", false, 0));
        _columnsToken.put("token", new androidx.room.util.TableInfo.Column("token", "TEXT", false, 0));
        _columnsToken.put("update_at", new androidx.room.util.TableInfo.Column("update_at", "INTEGER", true, 0));
        _columnsToken.put("created_at", new androidx.room.util.TableInfo.Column("created_at", "INTEGER", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysToken = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesToken = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoToken = new androidx.room.util.TableInfo("Token", _columnsToken, _foreignKeysToken, _indicesToken);
        final androidx.room.util.TableInfo _existingToken = androidx.room.util.TableInfo.read(_db, "Token");
        if (! _infoToken.equals(_existingToken)) {
          throw new IllegalStateException("Migration didn't properly handle Token(com.DORRARO.tokens.DBToken).\n"
                  + " Expected:\n" + _infoToken + "\n"
                  + " Found:\n" + _existingToken);
        }
        // Voice and Keywords each expect one unique index on their text column, matching their
        // CREATE UNIQUE INDEX statements. VoiceKeyword then expects two cascading foreign keys
        // pointing back at them.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsVoice = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsVoice.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVoice.put("class", new androidx.room.util.TableInfo.Column("class", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysVoice = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesVoice = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesVoice.add(new androidx.room.util.TableInfo.Index("index_Voice_class", true, Arrays.asList("class")));
        final androidx.room.util.TableInfo _infoVoice = new androidx.room.util.TableInfo("Voice", _columnsVoice, _foreignKeysVoice, _indicesVoice);
        final androidx.room.util.TableInfo _existingVoice = androidx.room.util.TableInfo.read(_db, "Voice");
        if (! _infoVoice.equals(_existingVoice)) {
          throw new IllegalStateException("Migration didn't properly handle Voice(com.DORRARO.voice.DBVoice).\n"
                  + " Expected:\n" + _infoVoice + "\n"
                  + " Found:\n" + _existingVoice);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsKeywords = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsKeywords.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsKeywords.put("word", new androidx.room.util.TableInfo.Column("word", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysKeywords = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesKeywords = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesKeywords.add(new androidx.room.util.TableInfo.Index("index_Keywords_word", true, Arrays.asList("word")));
        final androidx.room.util.TableInfo _infoKeywords = new androidx.room.util.TableInfo("Keywords", _columnsKeywords, _foreignKeysKeywords, _indicesKeywords);
        final androidx.room.util.TableInfo _existingKeywords = androidx.room.util.TableInfo.read(_db, "Keywords");
        if (! _infoKeywords.equals(_existingKeywords)) {
          throw new IllegalStateException("Migration didn't properly handle Keywords(com.DORRARO.voice.DBKeyword).\n"
                  + " Expected:\n" + _infoKeywords + "\n"
                  + " Found:\n" + _existingKeywords);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsVoiceKeyword = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsVoiceKeyword.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVoiceKeyword.put("voice_id", new androidx.room.util.TableInfo.Column("voice_id", "INTEGER", true, 0));
        _columnsVoiceKeyword.put("word_id", new androidx.room.util.TableInfo.Column("word_id", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysVoiceKeyword = new HashSet<androidx.room.util.TableInfo.ForeignKey>(2);
        _foreignKeysVoiceKeyword.add(new androidx.room.util.TableInfo.ForeignKey("Voice", "CASCADE", "CASCADE", Arrays.asList("voice_id"), Arrays.asList("id")));
        _foreignKeysVoiceKeyword.add(new androidx.room.util.TableInfo.ForeignKey("Keywords", "CASCADE", "CASCADE", Arrays.asList("word_id"), Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesVoiceKeyword = new HashSet<androidx.room.util.TableInfo.Index>(3);
        _indicesVoiceKeyword.add(new androidx.room.util.TableInfo.Index("index_VoiceKeyword_voice_id", false, Arrays.asList("voice_id")));
        _indicesVoiceKeyword.add(new androidx.room.util.TableInfo.Index("index_VoiceKeyword_word_id", false, Arrays.asList("word_id")));
        _indicesVoiceKeyword.add(new androidx.room.util.TableInfo.Index("index_VoiceKeyword_voice_id_word_id", true, Arrays.asList("voice_id", "word_id")));
        final androidx.room.util.TableInfo _infoVoiceKeyword = new androidx.room.util.TableInfo("VoiceKeyword", _columnsVoiceKeyword, _foreignKeysVoiceKeyword, _indicesVoiceKeyword);
        final androidx.room.util.TableInfo _existingVoiceKeyword = androidx.room.util.TableInfo.read(_db, "VoiceKeyword");
        if (! _infoVoiceKeyword.equals(_existingVoiceKeyword)) {
          throw new IllegalStateException("Migration didn't properly handle VoiceKeyword(com.DORRARO.voice.DBVoiceKeyword).\n"
                  + " Expected:\n" + _infoVoiceKeyword + "\n"
                  + " Found:\n" + _existingVoiceKeyword);
        }
        // Example's created_at is expected as TEXT, as is LastActivity's CreatedAt, while the
        // other created_at columns are INTEGER. A migration that copied a column definition from
        // another table would fail here.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsExample = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsExample.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsExample.put("created_at", new androidx.room.util.TableInfo.Column("created_at", "TEXT", false, 0));
        _columnsExample.put("furl", new androidx.room.util.TableInfo.Column("furl", "TEXT", false, 0));
        _columnsExample.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsExample.put("iurl", new androidx.room.util.TableInfo.Column("iurl", "TEXT", false, 0));
        _columnsExample.put("desc", new androidx.room.util.TableInfo.Column("desc", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysExample = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesExample = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoExample = new androidx.room.util.TableInfo("Example", _columnsExample, _foreignKeysExample, _indicesExample);
        final androidx.room.util.TableInfo _existingExample = androidx.room.util.TableInfo.read(_db, "Example");
        if (! _infoExample.equals(_existingExample)) {
          throw new IllegalStateException("Migration didn't properly handle Example(com.DORRARO.contents.examples.DBExample).\n"
                  + " Expected:\n" + _infoExample + "\n"
                  + " Found:\n" + _existingExample);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsHotlinks = new HashMap<String, androidx.room.util.TableInfo.Column>(10);
        _columnsHotlinks.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHotlinks.put("position", new androidx.room.util.TableInfo.Column("position", "INTEGER", true, 0));
        _columnsHotlinks.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", false, 0));
        _columnsHotlinks.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsHotlinks.put("des", new androidx.room.util.TableInfo.Column("des", "TEXT", false, 0));
        _columnsHotlinks.put("views", new androidx.room.util.TableInfo.Column("views", "INTEGER", true, 0));
        _columnsHotlinks.put("likes", new androidx.room.util.TableInfo.Column("likes", "INTEGER", true, 0));
        _columnsHotlinks.put("update_at", new androidx.room.util.TableInfo.Column("update_at", "TEXT", false, 0));
        _columnsHotlinks.put("data", new androidx.room.util.TableInfo.Column("data", "TEXT", false, 0));
        _columnsHotlinks.put("private", new androidx.room.util.TableInfo.Column("private", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysHotlinks = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesHotlinks = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoHotlinks = new androidx.room.util.TableInfo("Hotlinks", _columnsHotlinks, _foreignKeysHotlinks, _indicesHotlinks);
        final androidx.room.util.TableInfo _existingHotlinks = androidx.room.util.TableInfo.read(_db, "Hotlinks");
        if (! _infoHotlinks.equals(_existingHotlinks)) {
          throw new IllegalStateException("Migration didn't properly handle Hotlinks(com.DORRARO.contents.hotlinks.DBHotlink).\n"
                  + " Expected:\n" + _infoHotlinks + "\n"
                  + " Found:\n" + _existingHotlinks);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRuntimeFile = new HashMap<String, androidx.room.util.TableInfo.Column>(11);
        _columnsRuntimeFile.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRuntimeFile.put("rank", new androidx.room.util.TableInfo.Column("rank", "INTEGER", true, 0));
        _columnsRuntimeFile.put("path", new androidx.room.util.TableInfo.Column("path", "TEXT", false, 0));
        _columnsRuntimeFile.put("running", new androidx.room.util.TableInfo.Column("running", "INTEGER", false, 0));
        _columnsRuntimeFile.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsRuntimeFile.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0));
        _columnsRuntimeFile.put("icon", new androidx.room.util.TableInfo.Column("icon", "TEXT", false, 0));
        _columnsRuntimeFile.put("favorite", new androidx.room.util.TableInfo.Column("favorite", "INTEGER", false, 0));
        _columnsRuntimeFile.put("encrypted", new androidx.room.util.TableInfo.Column("encrypted", "INTEGER", false, 0));
        _columnsRuntimeFile.put("created_at", new androidx.room.util.TableInfo.Column("created_at", "INTEGER", false, 0));
        _columnsRuntimeFile.put("expand", new androidx.room.util.TableInfo.Column("expand", "INTEGER", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRuntimeFile = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesRuntimeFile = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoRuntimeFile = new androidx.room.util.TableInfo("RuntimeFile", _columnsRuntimeFile, _foreignKeysRuntimeFile, _indicesRuntimeFile);
        final androidx.room.util.TableInfo _existingRuntimeFile = androidx.room.util.TableInfo.read(_db, "RuntimeFile");
        if (! _infoRuntimeFile.equals(_existingRuntimeFile)) {
          throw new IllegalStateException("Migration didn't properly handle RuntimeFile(com.DORRARO.runtime.DBRuntimeFile).\n"
                  + " Expected:\n" + _infoRuntimeFile + "\n"
                  + " Found:\n" + _existingRuntimeFile);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsStoreHome = new HashMap<String, androidx.room.util.TableInfo.Column>(15);
        _columnsStoreHome.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsStoreHome.put("rank", new androidx.room.util.TableInfo.Column("rank", "INTEGER", true, 0));
        _columnsStoreHome.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", false, 0));
        _columnsStoreHome.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsStoreHome.put("dev", new androidx.room.util.TableInfo.Column("dev", "TEXT", false, 0));
        _columnsStoreHome.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0));
        _columnsStoreHome.put("icon", new androidx.room.util.TableInfo.Column("icon", "TEXT", false, 0));
        // The expected type string must read REAL exactly as declared in createAllTables. Together
        // with the not-null flag, this means a migration cannot relax price to nullable.
        _columnsStoreHome.put("price", new androidx.room.util.TableInfo.Column("price", "REAL", true, 0));
        _columnsStoreHome.put("furl", new androidx.room.util.TableInfo.Column("furl", "TEXT", false, 0));
        _columnsStoreHome.put("uuid", new androidx.room.util.TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsStoreHome.put("style", new androidx.room.util.TableInfo.Column("style", "TEXT", false, 0));
        _columnsStoreHome.put("banner", new androidx.room.util.TableInfo.Column("banner", "TEXT", false, 0));
        _columnsStoreHome.put("short-desc", new androidx.room.util.TableInfo.Column("short-desc", "TEXT", false, 0));
        _columnsStoreHome.put("desc", new androidx.room.util.TableInfo.Column("desc", "TEXT", false, 0));
        _columnsStoreHome.put("list", new androidx.room.util.TableInfo.Column("list", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysStoreHome = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesStoreHome = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoStoreHome = new androidx.room.util.TableInfo("StoreHome", _columnsStoreHome, _foreignKeysStoreHome, _indicesStoreHome);
        final androidx.room.util.TableInfo _existingStoreHome = androidx.room.util.TableInfo.read(_db, "StoreHome");
        if (! _infoStoreHome.equals(_existingStoreHome)) {
          throw new IllegalStateException("Migration didn't properly handle StoreHome(com.DORRARO.store.home.DBStoreHome).\n"
                  + " Expected:\n" + _infoStoreHome + "\n"
                  + " Found:\n" + _existingStoreHome);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsStoreContent = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsStoreContent.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsStoreContent.put("data", new androidx.room.util.TableInfo.Column("data", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysStoreContent = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesStoreContent = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoStoreContent = new androidx.room.util.TableInfo("StoreContent", _columnsStoreContent, _foreignKeysStoreContent, _indicesStoreContent);
        final androidx.room.util.TableInfo _existingStoreContent = androidx.room.util.TableInfo.read(_db, "StoreContent");
        if (! _infoStoreContent.equals(_existingStoreContent)) {
          throw new IllegalStateException("Migration didn't properly handle StoreContent(com.DORRARO.store.content.DBStoreContent).\n"
                  + " Expected:\n" + _infoStoreContent + "\n"
                  + " Found:\n" + _existingStoreContent);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSyncTime = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        // SyncTime is the only table whose primary-key column is TEXT: name is expected NOT NULL
        // at key position 1. No expectation is built for room_master_table, so this method leaves
        // that table unchecked.
        _columnsSyncTime.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 1));
        _columnsSyncTime.put("sync_at", new androidx.room.util.TableInfo.Column("sync_at", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSyncTime = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSyncTime = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoSyncTime = new androidx.room.util.TableInfo("SyncTime", _columnsSyncTime, _foreignKeysSyncTime, _indicesSyncTime);
        final androidx.room.util.TableInfo _existingSyncTime = androidx.room.util.TableInfo.read(_db, "SyncTime");
        if (! _infoSyncTime.equals(_existingSyncTime)) {
          throw new IllegalStateException("Migration didn't properly handle SyncTime(com.DORRARO.SyncTime.DBSyncTime).\n"
                  + " Expected:\n" + _infoSyncTime + "\n"
                  + " Found:\n" + _existingSyncTime);
        }
      }
    }, "3d745f69db0e33d54cef2918ddb9dd75", "cb6f49a102467acee1bf72d7f25baf55");
    // Only the context, the database name and the RoomOpenHelper callback go into the SQLite
    // configuration. The name comes straight from the DatabaseConfiguration, and a null name makes
    // SupportSQLiteOpenHelper open an in-memory database.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the DatabaseConfiguration decides the concrete helper class; this
    // method returns whatever it builds unchanged.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Lists the 21 tables the tracker watches, the same set createAllTables builds and
    // dropAllTables removes. A table missing from this list would not notify observers of writes
    // to it. Adding a table therefore means editing the create and drop statements,
    // validateMigration and this list together.
    return new androidx.room.InvalidationTracker(this, "Users","Channels","UserChannel","ShareChannel","LastActivity","Nodes","NodeChannel","Profile","Plugins","Favorite","ServicesExtra","Token","Voice","Keywords","VoiceKeyword","Example","Hotlinks","RuntimeFile","StoreHome","StoreContent","SyncTime");
  }

  /**
   * Returns the one UserDaoImpl for this database, built on first use by double-checked locking.
   * Once the field is set, the unlocked read returns at once; only early callers take the lock,
   * where the second null check stops a waiting thread from building another. If two threads both
   * find the field null, one builds the DAO and the other then sees it set and returns the same
   * object. Every getter below follows this pattern for its own field.
   */
  @Override
  public UserDao getUserDao() {
    if (_dBUserDao != null) {
      return _dBUserDao;
    } else {
      // The lock is the database object itself, shared by all nineteen getters. First-time
      // creation of different DAOs is therefore serialised, and any other code synchronizing on
      // this instance contends for the same monitor.
      synchronized(this) {
        if(_dBUserDao == null) {
          // The DAO receives this database instance as its only constructor argument. The
          // assignment happens inside the lock, so the volatile write publishes a fully
          // constructed object.
          _dBUserDao = new UserDaoImpl(this);
        }
        return _dBUserDao;
      }
    }
  }

  @Override
  public ChannelDao getChannelDao() {
    if (_dBChannelDao != null) {
      return _dBChannelDao;
    } else {
      synchronized(this) {
        if(_dBChannelDao == null) {
          _dBChannelDao = new ChannelDao_Impl(this);
        }
        return _dBChannelDao;
      }
    }
  }

  @Override
  public UserChannelPermissionDao getUserChannelPermissionDao() {
    if (_dBUserChannelPermissionDao != null) {
      return _dBUserChannelPermissionDao;
    } else {
      synchronized(this) {
        if(_dBUserChannelPermissionDao == null) {
          _dBUserChannelPermissionDao = new UserChannelPermissionDaoImpl(this);
        }
        return _dBUserChannelPermissionDao;
      }
    }
  }

  /**
   * Returns ChannelRepository rather than a Dao type while building a ShareChannelDaoImpl. Callers
   * reach only ChannelRepository's methods through this getter.
   */
  @Override
  public ChannelRepository getShareChannelDao() {
    if (_dBShareChannelDao != null) {
      return _dBShareChannelDao;
    } else {
      synchronized(this) {
        if(_dBShareChannelDao == null) {
          _dBShareChannelDao = new ShareChannelDaoImpl(this);
        }
        return _dBShareChannelDao;
      }
    }
  }

  @Override
  public LastActivityDao getLastActivityDao() {
    if (_dBLastActivityDao != null) {
      return _dBLastActivityDao;
    } else {
      synchronized(this) {
        if(_dBLastActivityDao == null) {
          _dBLastActivityDao = new LastActivityDaoImpl(this);
        }
        return _dBLastActivityDao;
      }
    }
  }

  @Override
  public NodeDao getNodeDao() {
    if (_dBNodeDao != null) {
      return _dBNodeDao;
    } else {
      synchronized(this) {
        if(_dBNodeDao == null) {
          _dBNodeDao = new NodeDao_Impl(this);
        }
        return _dBNodeDao;
      }
    }
  }

  @Override
  public NodeChannelPermissionDao getNodeChannelPermissionDao() {
    if (_dBNodeChannelPermissionDao != null) {
      return _dBNodeChannelPermissionDao;
    } else {
      synchronized(this) {
        if(_dBNodeChannelPermissionDao == null) {
          _dBNodeChannelPermissionDao = new NodeChannelPermissionDaoImpl(this);
        }
        return _dBNodeChannelPermissionDao;
      }
    }
  }

  @Override
  public PluginDao getPluginDao() {
    if (_dBPluginDao != null) {
      return _dBPluginDao;
    } else {
      synchronized(this) {
        if(_dBPluginDao == null) {
          _dBPluginDao = new PluginDaoImpl(this);
        }
        return _dBPluginDao;
      }
    }
  }

  @Override
  public ProfileDao getProfileDao() {
    if (_dBProfileDao != null) {
      return _dBProfileDao;
    } else {
      synchronized(this) {
        if(_dBProfileDao == null) {
          _dBProfileDao = new ProfileDaoImpl(this);
        }
        return _dBProfileDao;
      }
    }
  }

  @Override
  public FavoriteDao getFavoriteDao() {
    if (_dBFavoriteDao != null) {
      return _dBFavoriteDao;
    } else {
      synchronized(this) {
        if(_dBFavoriteDao == null) {
          _dBFavoriteDao = new FavoriteDaoImpl(this);
        }
        return _dBFavoriteDao;
      }
    }
  }

  /**
   * The getter is named getServiceExtraDao but returns the DBServiceExtraDao type, built as
   * DBServiceExtraDaoImpl. Its field follows the same once-only creation as the others.
   */
  @Override
  public DBServiceExtraDao getServiceExtraDao() {
    if (_dBServiceExtraDao != null) {
      return _dBServiceExtraDao;
    } else {
      synchronized(this) {
        if(_dBServiceExtraDao == null) {
          _dBServiceExtraDao = new DBServiceExtraDaoImpl(this);
        }
        return _dBServiceExtraDao;
      }
    }
  }

  @Override
  public VoiceDao getVoiceDao() {
    if (_dBVoiceDao != null) {
      return _dBVoiceDao;
    } else {
      synchronized(this) {
        if(_dBVoiceDao == null) {
          _dBVoiceDao = new VoiceDao_Impl(this);
        }
        return _dBVoiceDao;
      }
    }
  }

  @Override
  public KeywordDao getKeywordDao() {
    if (_dBKeywordDao != null) {
      return _dBKeywordDao;
    } else {
      synchronized(this) {
        if(_dBKeywordDao == null) {
          _dBKeywordDao = new KeywordDao_Impl(this);
        }
        return _dBKeywordDao;
      }
    }
  }

  @Override
  public VoiceKeywordDao getVoiceKeywordDao() {
    if (_dBVoiceKeywordDao != null) {
      return _dBVoiceKeywordDao;
    } else {
      synchronized(this) {
        if(_dBVoiceKeywordDao == null) {
          _dBVoiceKeywordDao = new VoiceKeywordDao_Impl(this);
        }
        return _dBVoiceKeywordDao;
      }
    }
  }

  @Override
  public HotlinkDao getHotlinkDao() {
    if (_dBHotlinkDao != null) {
      return _dBHotlinkDao;
    } else {
      synchronized(this) {
        if(_dBHotlinkDao == null) {
          _dBHotlinkDao = new HotlinkDaoImpl(this);
        }
        return _dBHotlinkDao;
      }
    }
  }

  @Override
  public TokenDao getTokenDao() {
    if (_dBTokenDao != null) {
      return _dBTokenDao;
    } else {
      synchronized(this) {
        if(_dBTokenDao == null) {
          _dBTokenDao = new TokenDaoImpl(this);
        }
        return _dBTokenDao;
      }
    }
  }

  @Override
  public RuntimeFileDao getRuntimeFileDao() {
    if (_dBRuntimeFileDao != null) {
      return _dBRuntimeFileDao;
    } else {
      synchronized(this) {
        if(_dBRuntimeFileDao == null) {
          _dBRuntimeFileDao = new RuntimeFileDaoImpl(this);
        }
        return _dBRuntimeFileDao;
      }
    }
  }

  @Override
  public StoreHomeDao getStoreHomeDao() {
    if (_dBStoreHomeDao != null) {
      return _dBStoreHomeDao;
    } else {
      synchronized(this) {
        if(_dBStoreHomeDao == null) {
          _dBStoreHomeDao = new StoreHomeDaoImpl(this);
        }
        return _dBStoreHomeDao;
      }
    }
  }

  /**
   * Like every other getter, this one never resets its field, so the StoreContentDaoImpl built on
   * the first call lasts as long as this database object.
   */
  @Override
  public StoreContentDao getStoreContentDao() {
    if (_dBStoreContentDao != null) {
      return _dBStoreContentDao;
    } else {
      synchronized(this) {
        if(_dBStoreContentDao == null) {
          _dBStoreContentDao = new StoreContentDaoImpl(this);
        }
        return _dBStoreContentDao;
      }
    }
  }
}
