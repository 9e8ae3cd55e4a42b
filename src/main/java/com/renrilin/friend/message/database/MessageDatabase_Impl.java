/*
 * Implements the Room database behind five tables: notification, chat, like_chat, chat_group and
 * chat_message. createOpenHelper hands RoomOpenHelper a delegate that creates or drops these
 * tables, checks after a migration that each table on disk has the expected columns and indices,
 * and on open stores the handle and starts invalidation tracking before running registered
 * callbacks. createInvalidationTracker names the same five tables, so observers hear of writes to
 * any of them. Five getters each build one DAO lazily and share this instance as its database, and
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.renrilin.friend.message.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.renrilin.friend.chat.dao.ChatGroupDao;
import com.renrilin.friend.chat.dao.ChatGroupDao_Impl;
import com.renrilin.friend.chat.dao.ChatMessageDao;
import com.renrilin.friend.chat.dao.ChatMessageDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class MessageDatabase_Impl extends MessageDatabase {
  /**
   * Each DAO field starts null and is assigned at most once, by its getter under the instance
   * lock. volatile lets a thread that reads the field without the lock see a fully published DAO.
   */
  private volatile NotificationItemDao _notificationItemDao;

  private volatile LikeChatEntityDao _likeChatEntityDao;

  private volatile ChatDao _chatDao;

  private volatile ChatMessageDao _chatMessageDao;

  private volatile ChatGroupDao _chatGroupDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 20 goes to the delegate, and RoomOpenHelper compares it with the stored
    // version to decide between create, migrate and plain open. The two strings after the delegate
    // are the hashes checked against room_master_table. The first of them matches the value
    // written there below, so a schema change without a new version fails on open rather than
    // reading mismatched tables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only this table declares its integer columns NOT NULL. validateMigration marks exactly
        // these columns notNull=true, so the two places must change together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `subtitle` TEXT, `image` TEXT, `red_num` INTEGER NOT NULL, `show_red_num` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `order_tag` INTEGER NOT NULL)");
        // The unique index permits at most one notification row per type value, so a second row
        // with the same type conflicts with the existing one.
        _db.execSQL("CREATE UNIQUE INDEX `index_notification_type` ON `notification` (`type`)");
        // The id column is nullable here, but as an INTEGER PRIMARY KEY it aliases the SQLite
        // rowid, so inserting null gets the next id. `from` is a SQL keyword and works only
        // because of the backticks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER, `from_user_id` INTEGER, `from_account` TEXT, `from` INTEGER, `is_create_card` INTEGER, `is_send` INTEGER, `create_time` INTEGER)");
        // These three indices are non-unique, so many chat rows may share a sender user id, a
        // sender account or a chat_id. Lookups on each of these columns can use its own index.
        _db.execSQL("CREATE  INDEX `index_chat_from_user_id` ON `chat` (`from_user_id`)");
        _db.execSQL("CREATE  INDEX `index_chat_from_account` ON `chat` (`from_account`)");
        _db.execSQL("CREATE  INDEX `index_chat_chat_id` ON `chat` (`chat_id`)");
        // like_chat has no indices, which matches the empty index set expected for it in
        // validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `like_chat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subtitle` TEXT, `from_accid` TEXT, `from_user_id` INTEGER, `from_avatar` TEXT, `from_nickname` TEXT, `to_accid` TEXT, `to_user_id` INTEGER, `red_point_number` INTEGER, `time` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER, `type` INTEGER, `message_type` INTEGER, `status` INTEGER, `unread_count` INTEGER, `red_point_type` INTEGER, `title` TEXT, `content` TEXT, `time` INTEGER, `tag` INTEGER, `group_from` INTEGER, `icon` TEXT, `to_user_id` INTEGER, `nim_message_id` TEXT, `nim_friend_account` TEXT, `nim_last_account` TEXT, `local_extend` TEXT, `remote_extend` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `group_id` INTEGER, `chat_id` INTEGER, `chat_type` INTEGER, `type` INTEGER, `category` INTEGER, `status` INTEGER, `friend_account` TEXT, `from_account` TEXT, `time` INTEGER, `direct` INTEGER, `content` TEXT, `is_read` INTEGER, `nim_attach` TEXT, `nim_message_uid` TEXT, `local_extend` TEXT, `remote_extend` TEXT)");
        // room_master_table keeps one row, with id 42, holding the schema hash. INSERT OR REPLACE
        // overwrites that row instead of adding a second one when the tables are created again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"00bf954a16e1136e7efb976f010a0eae\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped. The next createAllTables overwrites its single row.
        _db.execSQL("DROP TABLE IF EXISTS `notification`");
        _db.execSQL("DROP TABLE IF EXISTS `chat`");
        _db.execSQL("DROP TABLE IF EXISTS `like_chat`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_group`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_message`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered. In that case creation proceeds
        // without notifying anyone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and before the callbacks
        // run, so both already find an open database to work on.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // For each table the method builds the expected TableInfo and compares it with
        // TableInfo.read on the live file. The first mismatch throws IllegalStateException with
        // both descriptions, so the open fails instead of running against a wrong schema. Column
        // arguments are name, type, notNull and primary-key position. For example, notification.id
        // is ("id", "INTEGER", true, 1): NOT NULL and the first key column. The map capacity 9
        // equals the column count.
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(9);
        _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNotification.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsNotification.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNotification.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0));
        _columnsNotification.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsNotification.put("red_num", new TableInfo.Column("red_num", "INTEGER", true, 0));
        _columnsNotification.put("show_red_num", new TableInfo.Column("show_red_num", "INTEGER", true, 0));
        _columnsNotification.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsNotification.put("order_tag", new TableInfo.Column("order_tag", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(1);
        // The index must be expected as unique (true), matching the CREATE UNIQUE INDEX in
        // createAllTables.
        _indicesNotification.add(new TableInfo.Index("index_notification_type", true, Arrays.asList("type")));
        final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(_db, "notification");
        // Any difference fails the check, whether a column type, nullability, key position or
        // index. A migration must therefore reproduce the created schema exactly, not just add the
        // missing columns.
        if (! _infoNotification.equals(_existingNotification)) {
          throw new IllegalStateException("Migration didn't properly handle notification(com.renrilin.friend.message.database.NotificationEntity).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        final HashMap<String, TableInfo.Column> _columnsChat = new HashMap<String, TableInfo.Column>(8);
        // notNull is false here, whereas it is true for notification.id, because the chat table
        // declares id without NOT NULL.
        _columnsChat.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsChat.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", false, 0));
        _columnsChat.put("from_user_id", new TableInfo.Column("from_user_id", "INTEGER", false, 0));
        _columnsChat.put("from_account", new TableInfo.Column("from_account", "TEXT", false, 0));
        _columnsChat.put("from", new TableInfo.Column("from", "INTEGER", false, 0));
        _columnsChat.put("is_create_card", new TableInfo.Column("is_create_card", "INTEGER", false, 0));
        _columnsChat.put("is_send", new TableInfo.Column("is_send", "INTEGER", false, 0));
        _columnsChat.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChat = new HashSet<TableInfo.ForeignKey>(0);
        // All three chat indices are expected as non-unique (false), mirroring the three CREATE
        // INDEX statements.
        final HashSet<TableInfo.Index> _indicesChat = new HashSet<TableInfo.Index>(3);
        _indicesChat.add(new TableInfo.Index("index_chat_from_user_id", false, Arrays.asList("from_user_id")));
        _indicesChat.add(new TableInfo.Index("index_chat_from_account", false, Arrays.asList("from_account")));
        _indicesChat.add(new TableInfo.Index("index_chat_chat_id", false, Arrays.asList("chat_id")));
        final TableInfo _infoChat = new TableInfo("chat", _columnsChat, _foreignKeysChat, _indicesChat);
        final TableInfo _existingChat = TableInfo.read(_db, "chat");
        if (! _infoChat.equals(_existingChat)) {
          throw new IllegalStateException("Migration didn't properly handle chat(com.renrilin.friend.message.database.ChatEntity).\n"
                  + " Expected:\n" + _infoChat + "\n"
                  + " Found:\n" + _existingChat);
        }
        final HashMap<String, TableInfo.Column> _columnsLikeChat = new HashMap<String, TableInfo.Column>(10);
        _columnsLikeChat.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLikeChat.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0));
        _columnsLikeChat.put("from_accid", new TableInfo.Column("from_accid", "TEXT", false, 0));
        _columnsLikeChat.put("from_user_id", new TableInfo.Column("from_user_id", "INTEGER", false, 0));
        _columnsLikeChat.put("from_avatar", new TableInfo.Column("from_avatar", "TEXT", false, 0));
        _columnsLikeChat.put("from_nickname", new TableInfo.Column("from_nickname", "TEXT", false, 0));
        _columnsLikeChat.put("to_accid", new TableInfo.Column("to_accid", "TEXT", false, 0));
        _columnsLikeChat.put("to_user_id", new TableInfo.Column("to_user_id", "INTEGER", false, 0));
        _columnsLikeChat.put("red_point_number", new TableInfo.Column("red_point_number", "INTEGER", false, 0));
        _columnsLikeChat.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLikeChat = new HashSet<TableInfo.ForeignKey>(0);
        // No indices are expected. Adding one in createAllTables without adding it here would make
        // every later migration check fail.
        final HashSet<TableInfo.Index> _indicesLikeChat = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLikeChat = new TableInfo("like_chat", _columnsLikeChat, _foreignKeysLikeChat, _indicesLikeChat);
        final TableInfo _existingLikeChat = TableInfo.read(_db, "like_chat");
        if (! _infoLikeChat.equals(_existingLikeChat)) {
          throw new IllegalStateException("Migration didn't properly handle like_chat(com.renrilin.friend.message.database.LikeChatEntity).\n"
                  + " Expected:\n" + _infoLikeChat + "\n"
                  + " Found:\n" + _existingLikeChat);
        }
        // chat_group has 19 columns, every one nullable and without indices. Only id carries
        // primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsChatGroup = new HashMap<String, TableInfo.Column>(19);
        _columnsChatGroup.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsChatGroup.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", false, 0));
        _columnsChatGroup.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        _columnsChatGroup.put("message_type", new TableInfo.Column("message_type", "INTEGER", false, 0));
        _columnsChatGroup.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsChatGroup.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", false, 0));
        _columnsChatGroup.put("red_point_type", new TableInfo.Column("red_point_type", "INTEGER", false, 0));
        _columnsChatGroup.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsChatGroup.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsChatGroup.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        _columnsChatGroup.put("tag", new TableInfo.Column("tag", "INTEGER", false, 0));
        _columnsChatGroup.put("group_from", new TableInfo.Column("group_from", "INTEGER", false, 0));
        _columnsChatGroup.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsChatGroup.put("to_user_id", new TableInfo.Column("to_user_id", "INTEGER", false, 0));
        _columnsChatGroup.put("nim_message_id", new TableInfo.Column("nim_message_id", "TEXT", false, 0));
        _columnsChatGroup.put("nim_friend_account", new TableInfo.Column("nim_friend_account", "TEXT", false, 0));
        _columnsChatGroup.put("nim_last_account", new TableInfo.Column("nim_last_account", "TEXT", false, 0));
        _columnsChatGroup.put("local_extend", new TableInfo.Column("local_extend", "TEXT", false, 0));
        _columnsChatGroup.put("remote_extend", new TableInfo.Column("remote_extend", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatGroup = new TableInfo("chat_group", _columnsChatGroup, _foreignKeysChatGroup, _indicesChatGroup);
        final TableInfo _existingChatGroup = TableInfo.read(_db, "chat_group");
        if (! _infoChatGroup.equals(_existingChatGroup)) {
          throw new IllegalStateException("Migration didn't properly handle chat_group(com.renrilin.friend.chat.ChatGroupEntity).\n"
                  + " Expected:\n" + _infoChatGroup + "\n"
                  + " Found:\n" + _existingChatGroup);
        }
        // chat_message has 17 nullable columns and no indices. Its layout must stay in step with
        // the CREATE statement for chat_message.
        final HashMap<String, TableInfo.Column> _columnsChatMessage = new HashMap<String, TableInfo.Column>(17);
        _columnsChatMessage.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsChatMessage.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0));
        _columnsChatMessage.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", false, 0));
        _columnsChatMessage.put("chat_type", new TableInfo.Column("chat_type", "INTEGER", false, 0));
        _columnsChatMessage.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        _columnsChatMessage.put("category", new TableInfo.Column("category", "INTEGER", false, 0));
        _columnsChatMessage.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsChatMessage.put("friend_account", new TableInfo.Column("friend_account", "TEXT", false, 0));
        _columnsChatMessage.put("from_account", new TableInfo.Column("from_account", "TEXT", false, 0));
        _columnsChatMessage.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        _columnsChatMessage.put("direct", new TableInfo.Column("direct", "INTEGER", false, 0));
        _columnsChatMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsChatMessage.put("is_read", new TableInfo.Column("is_read", "INTEGER", false, 0));
        _columnsChatMessage.put("nim_attach", new TableInfo.Column("nim_attach", "TEXT", false, 0));
        _columnsChatMessage.put("nim_message_uid", new TableInfo.Column("nim_message_uid", "TEXT", false, 0));
        _columnsChatMessage.put("local_extend", new TableInfo.Column("local_extend", "TEXT", false, 0));
        _columnsChatMessage.put("remote_extend", new TableInfo.Column("remote_extend", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMessage = new TableInfo("chat_message", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
        final TableInfo _existingChatMessage = TableInfo.read(_db, "chat_message");
        if (! _infoChatMessage.equals(_existingChatMessage)) {
          throw new IllegalStateException("Migration didn't properly handle chat_message(com.renrilin.friend.chat.entity.ChatMessageEntity).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
      }
    }, "00bf954a16e1136e7efb976f010a0eae", "fc0379a87ab453605eb14e790a53fc44");
    // The helper configuration carries the context, the database file name from the Room
    // configuration and the callback built above. The file is not opened here; the callback runs
    // when the helper first opens it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above, because changes are tracked only for tables
    // listed here.
    return new InvalidationTracker(this, "notification","chat","like_chat","chat_group","chat_message");
  }

  @Override
  public void clearAllTables() {
    // This fails when called on the main thread unless the database was configured to allow
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // No foreign keys are declared, so the order of the deletes does not matter.
      _db.execSQL("DELETE FROM `notification`");
      _db.execSQL("DELETE FROM `chat`");
      _db.execSQL("DELETE FROM `like_chat`");
      _db.execSQL("DELETE FROM `chat_group`");
      _db.execSQL("DELETE FROM `chat_message`");
      // This is reached only if all five DELETEs succeeded. Otherwise endTransaction in finally
      // rolls back every one of them.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint writes the write-ahead log back into the main file. The returned cursor
      // is unused and is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When the caller already holds an outer
      // transaction, endTransaction above ends only the nested one, so the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NotificationItemDao getNotificationDao() {
    // This is double-checked locking: the fast path reads the volatile field without a lock, and
    // the re-check inside synchronized ensures that two racing threads create only one DAO.
    if (_notificationItemDao != null) {
      return _notificationItemDao;
    } else {
      synchronized(this) {
        if(_notificationItemDao == null) {
          _notificationItemDao = new NotificationItemDao_Impl(this);
        }
        return _notificationItemDao;
      }
    }
  }

  @Override
  public LikeChatEntityDao getLikeChatEntityDao() {
    // Same lazy, locked creation as getNotificationDao.
    if (_likeChatEntityDao != null) {
      return _likeChatEntityDao;
    } else {
      synchronized(this) {
        if(_likeChatEntityDao == null) {
          _likeChatEntityDao = new LikeChatEntityDao_Impl(this);
        }
        return _likeChatEntityDao;
      }
    }
  }

  @Override
  public ChatDao getChatDao() {
    // Same lazy, locked creation as getNotificationDao.
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized(this) {
        if(_chatDao == null) {
          _chatDao = new ChatDao_Impl(this);
        }
        return _chatDao;
      }
    }
  }

  @Override
  public ChatMessageDao getChatMessageDao() {
    // Same lazy, locked creation as getNotificationDao, giving a single ChatMessageDao_Impl per
    // database.
    if (_chatMessageDao != null) {
      return _chatMessageDao;
    } else {
      synchronized(this) {
        if(_chatMessageDao == null) {
          _chatMessageDao = new ChatMessageDao_Impl(this);
        }
        return _chatMessageDao;
      }
    }
  }

  @Override
  public ChatGroupDao getChatGroupDao() {
    // Same lazy, locked creation as getNotificationDao, giving a single ChatGroupDao_Impl per
    // database.
    if (_chatGroupDao != null) {
      return _chatGroupDao;
    } else {
      synchronized(this) {
        if(_chatGroupDao == null) {
          _chatGroupDao = new ChatGroupDao_Impl(this);
        }
        return _chatGroupDao;
      }
    }
  }
}
