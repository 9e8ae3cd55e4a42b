/*
 * Stores and reads chat list rows in the `chat_group` SQLite table through Room, mapping each row
 * to and from a ChatGroupEntity with 19 fields. The constructor builds the entity adapters and the
 * shared single-purpose statements once, and every write method later borrows one of them and runs
 * it inside a database transaction. Read methods bind their arguments into a pooled
 * RoomSQLiteQuery and turn cursor rows into entities column by column. One-shot reads release the
 * query before returning. LiveData reads keep it until they are finalized and rerun it whenever
 * `chat_group` changes, and paged reads hand it to a LimitOffsetDataSource.
 */
package com.renrilin.friend.chat.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.renrilin.friend.chat.ChatGroupEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room implementation of ChatGroupDao; the raw Room adapter types held in the fields are what the
 * unchecked suppression covers. All state is final and is built in the constructor, so one
 * instance can serve all callers of the same database for its whole life.
 */
@SuppressWarnings("unchecked")
public class ChatGroupDao_Impl implements ChatGroupDao {
  /**
   * Database every statement, query, transaction and invalidation observer in this class goes
   * through; the constructor's caller supplies it.
   */
  private final RoomDatabase __db;

  /**
   * Inserts a whole entity, replacing any row that collides on a unique key; addChatGroup uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatGroupEntity;

  /**
   * Deletes one row chosen only by the entity's `id`; the other fields of the passed entity are
   * not read.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfChatGroupEntity;

  /**
   * Rewrites all 19 columns of the row whose `id` equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChatGroupEntity;

  /**
   * Reusable statement that sets `unread_count` on the row matched by `id`.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateChatGroupUnCount;

  /**
   * Reusable statement that sets `content` on every row matched by `chat_id`; it is the only write
   * here keyed on `chat_id`.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateChatGroupSubTitle;

  /**
   * Reusable statement that sets `tag` on the row matched by `id`.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateChatGroupTag;

  /**
   * Reusable statement that deletes the row matched by `id`.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChatGroup;

  /**
   * Reusable statement that deletes every row whose `type` matches, possibly many rows at once.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChatGroupType;

  /**
   * Builds every adapter and shared statement from the one database, so later calls only bind
   * values and execute. Nothing is compiled here; each statement's SQL comes from createQuery when
   * it is first needed.
   */
  public ChatGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind order below must match the column list in createQuery exactly, because placeholders
    // are filled by position, not by name.
    this.__insertionAdapterOfChatGroupEntity = new EntityInsertionAdapter<ChatGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes on the primary key or another unique
        // constraint is deleted and the new row written in its place, so adding an entity whose id
        // already exists overwrites the whole stored row.
        return "INSERT OR REPLACE INTO `chat_group`(`id`,`chat_id`,`type`,`message_type`,`status`,`unread_count`,`red_point_type`,`title`,`content`,`time`,`tag`,`group_from`,`icon`,`to_user_id`,`nim_message_id`,`nim_friend_account`,`nim_last_account`,`local_extend`,`remote_extend`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 19 from the entity. Each boxed getter is checked for null first,
      // because bindLong takes a primitive and unboxing null would throw; null becomes SQL NULL
      // instead.
      @Override
      public void bind(SupportSQLiteStatement stmt, ChatGroupEntity value) {
        // A null id stored in the id column lets SQLite pick the id itself when that column is an
        // integer primary key; addChatGroup then returns that id.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getChatId());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getType());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getMessageType());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStatus());
        }
        if (value.getUnreadCount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUnreadCount());
        }
        if (value.getRedPointType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRedPointType());
        }
        // Text columns use bindString; a null String is still routed to bindNull rather than
        // passed on.
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContent());
        }
        if (value.getTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getTime());
        }
        if (value.getTag() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTag());
        }
        if (value.getGroupFrom() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getGroupFrom());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIcon());
        }
        // The `to_user_id` column is filled from getFriendUserId; the reading code maps it back
        // the same way, so the column name and the getter name differ in both directions.
        if (value.getFriendUserId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getFriendUserId());
        }
        if (value.getNimMessageId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getNimMessageId());
        }
        if (value.getNimFriendAccount() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNimFriendAccount());
        }
        if (value.getNimLastAccount() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getNimLastAccount());
        }
        if (value.getLocalExtend() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLocalExtend());
        }
        if (value.getRemoteExtend() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRemoteExtend());
        }
      }
    };
    // The adapter that deleteChatGroup(ChatGroupEntity) hands entities to.
    this.__deletionAdapterOfChatGroupEntity = new EntityDeletionOrUpdateAdapter<ChatGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is used to find the row, so an entity with stale values in its
        // other fields still deletes the right row.
        return "DELETE FROM `chat_group` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatGroupEntity value) {
        // With a null id the WHERE clause becomes `id = NULL`, which is never true in SQL, so no
        // row is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // The adapter that updateChatGroup hands entities to.
    this.__updateAdapterOfChatGroupEntity = new EntityDeletionOrUpdateAdapter<ChatGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with a unique constraint on another row,
        // that other row is removed so the update can go through. The id is both set and matched,
        // so it stays the same.
        return "UPDATE OR REPLACE `chat_group` SET `id` = ?,`chat_id` = ?,`type` = ?,`message_type` = ?,`status` = ?,`unread_count` = ?,`red_point_type` = ?,`title` = ?,`content` = ?,`time` = ?,`tag` = ?,`group_from` = ?,`icon` = ?,`to_user_id` = ?,`nim_message_id` = ?,`nim_friend_account` = ?,`nim_last_account` = ?,`local_extend` = ?,`remote_extend` = ? WHERE `id` = ?";
      }

      // Binds the 19 SET values in column order, then the id again for the WHERE clause, 20
      // placeholders in all.
      @Override
      public void bind(SupportSQLiteStatement stmt, ChatGroupEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getChatId());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getType());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getMessageType());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStatus());
        }
        if (value.getUnreadCount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUnreadCount());
        }
        if (value.getRedPointType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRedPointType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContent());
        }
        if (value.getTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getTime());
        }
        if (value.getTag() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTag());
        }
        if (value.getGroupFrom() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getGroupFrom());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIcon());
        }
        if (value.getFriendUserId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getFriendUserId());
        }
        if (value.getNimMessageId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getNimMessageId());
        }
        if (value.getNimFriendAccount() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNimFriendAccount());
        }
        if (value.getNimLastAccount() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getNimLastAccount());
        }
        if (value.getLocalExtend() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLocalExtend());
        }
        if (value.getRemoteExtend() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRemoteExtend());
        }
        // Placeholder 20 is the WHERE key. For an entity with id 42 the statement becomes `SET id
        // = 42, ... WHERE id = 42`. A null id matches no row, so nothing is updated.
        if (value.getId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getId());
        }
      }
    };
    // The placeholders are the new count first, then the row id; updateChatGroupUnCount binds them
    // in that order.
    this.__preparedStmtOfUpdateChatGroupUnCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The match is on the `id` column, so the caller must pass the row's primary key even
        // though the method parameter is named chatId.
        final String _query = "update chat_group set unread_count=? where id==? ";
        return _query;
      }
    };
    // The placeholders are the new content first, then the chat id.
    this.__preparedStmtOfUpdateChatGroupSubTitle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row with this `chat_id` is updated, not just one.
        final String _query = "update chat_group set content=? where chat_id==? ";
        return _query;
      }
    };
    // The placeholders are the tag value first, then the row id.
    this.__preparedStmtOfUpdateChatGroupTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A NULL tag sorts after every numeric tag in the descending `tag` order used by the paged
        // list queries below, since SQLite ranks NULL lowest.
        final String _query = "update chat_group set tag=? where id==?";
        return _query;
      }
    };
    // Delete by primary key; deleteChatGroup(long) binds its single placeholder.
    this.__preparedStmtOfDeleteChatGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from chat_group where id==?";
        return _query;
      }
    };
    // Delete every row of a given `type`; deleteChatGroupType binds its single placeholder.
    this.__preparedStmtOfDeleteChatGroupType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from chat_group where type==?";
        return _query;
      }
    };
  }

  /**
   * Returns the SQLite row id of the inserted row, which for an integer primary key is the
   * entity's `id`, generated or given.
   */
  @Override
  public long addChatGroup(ChatGroupEntity groupEntity) {
    // The transaction makes the insert atomic and lets Room notify invalidation observers once it
    // commits.
    __db.beginTransaction();
    try {
      // insertAndReturnId binds through the insertion adapter's bind method and returns what
      // executeInsert yields. A replaced row gets the new row's id, not the old one's.
      long _result = __insertionAdapterOfChatGroupEntity.insertAndReturnId(groupEntity);
      // Marks the transaction to commit. If insertAndReturnId throws, this line is skipped and
      // endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs even on failure, so the transaction is always closed and the database is not left in
      // an open transaction.
      __db.endTransaction();
    }
  }

  /**
   * Removes the stored row whose id equals the entity's id; the number of deleted rows is not
   * returned.
   */
  @Override
  public void deleteChatGroup(ChatGroupEntity groupEntity) {
    __db.beginTransaction();
    try {
      // handle binds the entity with the deletion adapter and executes the delete. Its
      // affected-row count is dropped here.
      __deletionAdapterOfChatGroupEntity.handle(groupEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites every column of the stored row with this entity's values; null fields become NULL
   * in the database.
   */
  @Override
  public void updateChatGroup(ChatGroupEntity groupEntity) {
    __db.beginTransaction();
    try {
      // If no row has this id, nothing changes and no error is raised; the affected-row count from
      // handle is dropped.
      __updateAdapterOfChatGroupEntity.handle(groupEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets the unread count of one row. Despite the parameter name, chatId is compared with the `id`
   * column, so pass the row's primary key.
   */
  @Override
  public void updateChatGroupUnCount(long chatId, int num) {
    // acquire hands back the shared compiled statement when no one else is using it, and a fresh
    // one otherwise. Getting it before the transaction starts means the finally block always has a
    // statement to release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatGroupUnCount.acquire();
    // The transaction gives the single UPDATE a commit point, which is when Room tells table
    // observers that `chat_group` changed.
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Placeholder 1 is `unread_count`. The int widens to long, so a count such as 5 is stored as
      // 5.
      _stmt.bindLong(_argIndex, num);
      _argIndex = 2;
      // Placeholder 2 is the WHERE key.
      _stmt.bindLong(_argIndex, chatId);
      // The count of changed rows is not used. An unknown id simply changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction returns the statement to its owner for the next call.
      // Skipping this would make later calls compile new statements instead of reusing it.
      __preparedStmtOfUpdateChatGroupUnCount.release(_stmt);
    }
  }

  /**
   * Replaces `content` on every row whose `chat_id` equals chatId. A null subTitle stores NULL.
   */
  @Override
  public void updateChatGroupSubTitle(long chatId, String subTitle) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatGroupSubTitle.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Null is bound as SQL NULL because bindString does not take a null value.
      if (subTitle == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, subTitle);
      }
      _argIndex = 2;
      // Matched against `chat_id`, unlike the unread-count and tag updates, which match `id`.
      _stmt.bindLong(_argIndex, chatId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChatGroupSubTitle.release(_stmt);
    }
  }

  /**
   * Sets `tag` on the row whose `id` equals chatId. The tag is boxed so null can clear it.
   */
  @Override
  public void updateChatGroupTag(long chatId, Integer tag) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatGroupTag.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null tag stores NULL, which the paged queries order after every numeric tag.
      if (tag == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, tag);
      }
      _argIndex = 2;
      // The row is found by primary key, as with updateChatGroupUnCount.
      _stmt.bindLong(_argIndex, chatId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChatGroupTag.release(_stmt);
    }
  }

  /**
   * Deletes the single row whose primary key equals chatId, the same row
   * deleteChatGroup(ChatGroupEntity) would remove for an entity with that id.
   */
  @Override
  public void deleteChatGroup(long chatId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatGroup.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The only placeholder is the primary key. A missing id deletes nothing and raises no error.
      _stmt.bindLong(_argIndex, chatId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChatGroup.release(_stmt);
    }
  }

  /**
   * Deletes all rows of one `type` in a single statement, so a type shared by many chats removes
   * them all at once.
   */
  @Override
  public void deleteChatGroupType(int type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatGroupType.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int type widens to long for binding. Rows whose type is NULL never match.
      _stmt.bindLong(_argIndex, type);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChatGroupType.release(_stmt);
    }
  }

  /**
   * Returns every row whose `group_from` equals groupId, as a fresh list in whatever order SQLite
   * yields. The list is empty, never null, when nothing matches.
   */
  @Override
  public List<ChatGroupEntity> queryChatList(int groupId) {
    // There is no ORDER BY, so the order may differ from the paged variant, which sorts by tag and
    // time.
    final String _sql = "select * from chat_group where group_from==?";
    // The 1 is the number of placeholders. The query object comes from Room's pool and must be
    // released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    // Runs at once on the calling thread, so the caller decides which thread blocks on the read.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name rather than by position, so `select *` keeps working if the
      // table's column order changes. A missing column throws IllegalArgumentException before any
      // row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
      final int _cursorIndexOfRedPointType = _cursor.getColumnIndexOrThrow("red_point_type");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfGroupFrom = _cursor.getColumnIndexOrThrow("group_from");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfFriendUserId = _cursor.getColumnIndexOrThrow("to_user_id");
      final int _cursorIndexOfNimMessageId = _cursor.getColumnIndexOrThrow("nim_message_id");
      final int _cursorIndexOfNimFriendAccount = _cursor.getColumnIndexOrThrow("nim_friend_account");
      final int _cursorIndexOfNimLastAccount = _cursor.getColumnIndexOrThrow("nim_last_account");
      final int _cursorIndexOfLocalExtend = _cursor.getColumnIndexOrThrow("local_extend");
      final int _cursorIndexOfRemoteExtend = _cursor.getColumnIndexOrThrow("remote_extend");
      // The cursor's row count is used only as the list's starting capacity.
      final List<ChatGroupEntity> _result = new ArrayList<ChatGroupEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty result skips the loop and returns the
      // empty list.
      while(_cursor.moveToNext()) {
        final ChatGroupEntity _item;
        final Long _tmpId;
        // Numeric columns are checked with isNull first, because getLong and getInt return
        // primitives that cannot express NULL. A stored NULL becomes a null Long here instead of
        // 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        }
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        final Integer _tmpMessageType;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmpMessageType = null;
        } else {
          _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpUnreadCount;
        if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
          _tmpUnreadCount = null;
        } else {
          _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        }
        final Integer _tmpRedPointType;
        if (_cursor.isNull(_cursorIndexOfRedPointType)) {
          _tmpRedPointType = null;
        } else {
          _tmpRedPointType = _cursor.getInt(_cursorIndexOfRedPointType);
        }
        final String _tmpTitle;
        // Text columns are read straight into a String with no separate isNull check.
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        final Integer _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        }
        final Long _tmpGroupFrom;
        if (_cursor.isNull(_cursorIndexOfGroupFrom)) {
          _tmpGroupFrom = null;
        } else {
          _tmpGroupFrom = _cursor.getLong(_cursorIndexOfGroupFrom);
        }
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final Long _tmpFriendUserId;
        if (_cursor.isNull(_cursorIndexOfFriendUserId)) {
          _tmpFriendUserId = null;
        } else {
          _tmpFriendUserId = _cursor.getLong(_cursorIndexOfFriendUserId);
        }
        final String _tmpNimMessageId;
        _tmpNimMessageId = _cursor.getString(_cursorIndexOfNimMessageId);
        final String _tmpNimFriendAccount;
        _tmpNimFriendAccount = _cursor.getString(_cursorIndexOfNimFriendAccount);
        final String _tmpNimLastAccount;
        _tmpNimLastAccount = _cursor.getString(_cursorIndexOfNimLastAccount);
        final String _tmpLocalExtend;
        _tmpLocalExtend = _cursor.getString(_cursorIndexOfLocalExtend);
        final String _tmpRemoteExtend;
        _tmpRemoteExtend = _cursor.getString(_cursorIndexOfRemoteExtend);
        // The arguments follow the same 19-column order as the insert binding, with `to_user_id`
        // feeding the friend user id slot.
        _item = new ChatGroupEntity(_tmpId,_tmpChatId,_tmpType,_tmpMessageType,_tmpStatus,_tmpUnreadCount,_tmpRedPointType,_tmpTitle,_tmpContent,_tmpTime,_tmpTag,_tmpGroupFrom,_tmpIcon,_tmpFriendUserId,_tmpNimMessageId,_tmpNimFriendAccount,_tmpNimLastAccount,_tmpLocalExtend,_tmpRemoteExtend);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if a column lookup or
      // conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a paging factory over the rows of one `group_from`, ordered by tag then time, both
   * descending. Each DataSource it creates reloads pages from the table and is invalidated when
   * `chat_group` changes.
   */
  @Override
  public DataSource.Factory<Integer, ChatGroupEntity> queryChatListDataSource(final int groupId) {
    // With `tag desc, time desc`, a row with tag 1 and time 100 comes before a row with tag 0 and
    // time 200, and among equal tags the larger time comes first. NULL tags or times sort last.
    final String _sql = "select * from chat_group where group_from==? order by tag desc,time desc";
    // This query is bound once here and shared by every DataSource the factory creates, so it is
    // never released inside this method.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    // Paging calls create again after each invalidation. Each new source reruns the same bound
    // query and so reflects the current table.
    return new DataSource.Factory<Integer, ChatGroupEntity>() {
      @Override
      public LimitOffsetDataSource<ChatGroupEntity> create() {
        // LimitOffsetDataSource wraps the query with LIMIT and OFFSET to load pages and watches
        // `chat_group` so that any write there invalidates the source. The false argument tells it
        // not to run each page load in its own transaction.
        return new LimitOffsetDataSource<ChatGroupEntity>(__db, _statement, false, "chat_group") {
          @Override
          protected List<ChatGroupEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfChatId = cursor.getColumnIndexOrThrow("chat_id");
            final int _cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMessageType = cursor.getColumnIndexOrThrow("message_type");
            final int _cursorIndexOfStatus = cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfUnreadCount = cursor.getColumnIndexOrThrow("unread_count");
            final int _cursorIndexOfRedPointType = cursor.getColumnIndexOrThrow("red_point_type");
            final int _cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfTime = cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfTag = cursor.getColumnIndexOrThrow("tag");
            final int _cursorIndexOfGroupFrom = cursor.getColumnIndexOrThrow("group_from");
            final int _cursorIndexOfIcon = cursor.getColumnIndexOrThrow("icon");
            final int _cursorIndexOfFriendUserId = cursor.getColumnIndexOrThrow("to_user_id");
            final int _cursorIndexOfNimMessageId = cursor.getColumnIndexOrThrow("nim_message_id");
            final int _cursorIndexOfNimFriendAccount = cursor.getColumnIndexOrThrow("nim_friend_account");
            final int _cursorIndexOfNimLastAccount = cursor.getColumnIndexOrThrow("nim_last_account");
            final int _cursorIndexOfLocalExtend = cursor.getColumnIndexOrThrow("local_extend");
            final int _cursorIndexOfRemoteExtend = cursor.getColumnIndexOrThrow("remote_extend");
            // The list holds only this page, sized to the page's row count.
            final List<ChatGroupEntity> _result = new ArrayList<ChatGroupEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ChatGroupEntity _item;
              final Long _tmpId;
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getLong(_cursorIndexOfId);
              }
              final Long _tmpChatId;
              if (cursor.isNull(_cursorIndexOfChatId)) {
                _tmpChatId = null;
              } else {
                _tmpChatId = cursor.getLong(_cursorIndexOfChatId);
              }
              final Integer _tmpType;
              if (cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = cursor.getInt(_cursorIndexOfType);
              }
              final Integer _tmpMessageType;
              if (cursor.isNull(_cursorIndexOfMessageType)) {
                _tmpMessageType = null;
              } else {
                _tmpMessageType = cursor.getInt(_cursorIndexOfMessageType);
              }
              final Integer _tmpStatus;
              if (cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
              }
              final Integer _tmpUnreadCount;
              if (cursor.isNull(_cursorIndexOfUnreadCount)) {
                _tmpUnreadCount = null;
              } else {
                _tmpUnreadCount = cursor.getInt(_cursorIndexOfUnreadCount);
              }
              final Integer _tmpRedPointType;
              if (cursor.isNull(_cursorIndexOfRedPointType)) {
                _tmpRedPointType = null;
              } else {
                _tmpRedPointType = cursor.getInt(_cursorIndexOfRedPointType);
              }
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              final String _tmpContent;
              _tmpContent = cursor.getString(_cursorIndexOfContent);
              final Long _tmpTime;
              if (cursor.isNull(_cursorIndexOfTime)) {
                _tmpTime = null;
              } else {
                _tmpTime = cursor.getLong(_cursorIndexOfTime);
              }
              final Integer _tmpTag;
              if (cursor.isNull(_cursorIndexOfTag)) {
                _tmpTag = null;
              } else {
                _tmpTag = cursor.getInt(_cursorIndexOfTag);
              }
              final Long _tmpGroupFrom;
              if (cursor.isNull(_cursorIndexOfGroupFrom)) {
                _tmpGroupFrom = null;
              } else {
                _tmpGroupFrom = cursor.getLong(_cursorIndexOfGroupFrom);
              }
              final String _tmpIcon;
              _tmpIcon = cursor.getString(_cursorIndexOfIcon);
              final Long _tmpFriendUserId;
              if (cursor.isNull(_cursorIndexOfFriendUserId)) {
                _tmpFriendUserId = null;
              } else {
                _tmpFriendUserId = cursor.getLong(_cursorIndexOfFriendUserId);
              }
              final String _tmpNimMessageId;
              _tmpNimMessageId = cursor.getString(_cursorIndexOfNimMessageId);
              final String _tmpNimFriendAccount;
              _tmpNimFriendAccount = cursor.getString(_cursorIndexOfNimFriendAccount);
              final String _tmpNimLastAccount;
              _tmpNimLastAccount = cursor.getString(_cursorIndexOfNimLastAccount);
              final String _tmpLocalExtend;
              _tmpLocalExtend = cursor.getString(_cursorIndexOfLocalExtend);
              final String _tmpRemoteExtend;
              _tmpRemoteExtend = cursor.getString(_cursorIndexOfRemoteExtend);
              _item = new ChatGroupEntity(_tmpId,_tmpChatId,_tmpType,_tmpMessageType,_tmpStatus,_tmpUnreadCount,_tmpRedPointType,_tmpTitle,_tmpContent,_tmpTime,_tmpTag,_tmpGroupFrom,_tmpIcon,_tmpFriendUserId,_tmpNimMessageId,_tmpNimFriendAccount,_tmpNimLastAccount,_tmpLocalExtend,_tmpRemoteExtend);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Counts the rows whose `group_from` equals groupId, reading a single number rather than whole
   * entities.
   */
  @Override
  public int queryChatCountByFromGroup(long groupId) {
    // count(id) counts only rows whose `id` is not NULL.
    final String _sql = "select count(id) from chat_group where group_from==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate with no GROUP BY always yields one row, so this branch is the normal path;
      // for zero matching rows that row holds 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // The fallback of 0 keeps the method from returning garbage if the cursor has no row at
        // all.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable total of `unread_count` over rows matching both `group_from` and `red_point_type`.
   * It recomputes after every committed write to `chat_group`, whatever the write touched.
   */
  @Override
  public LiveData<Integer> queryChatGroupTotalRedCount(int groupFrom, int redPointType) {
    // SQL sum skips NULLs, so unread counts 2, NULL and 5 give 7. With no matching rows, or only
    // NULL counts, the sum is NULL.
    final String _sql = "select sum(unread_count) from chat_group where group_from==? and red_point_type==? ";
    // The 2 is the number of placeholders, bound in order as groupFrom then redPointType.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupFrom);
    _argIndex = 2;
    _statement.bindLong(_argIndex, redPointType);
    // ComputableLiveData runs compute on a background executor when the LiveData becomes active
    // and again after each invalidate call.
    return new ComputableLiveData<Integer>() {
      // Holds the table observer strongly for as long as this object lives. The tracker keeps only
      // a weak reference, so without this field the observer could be collected and updates would
      // stop.
      private Observer _observer;

      @Override
      protected Integer compute() {
        // The observer is created on the first computation only, so repeated recomputes never
        // register it twice.
        if (_observer == null) {
          // Watches the `chat_group` table. Any change there calls invalidate, which schedules
          // compute again.
          _observer = new Observer("chat_group") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // A weak registration lets the observer be dropped along with this LiveData once nothing
          // references it.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each computation reruns the same bound query, so the query must outlive this method, and
        // it is released only in finalize.
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // A NULL sum, such as when no row matches, is delivered as a null Integer rather than
            // 0, so observers must handle null.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            // Not expected for an aggregate, but it also yields null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released when this object is garbage collected, since compute may run against
      // it at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Blocking counterpart of queryChatGroupTotalRedCount with the same SQL, returning a primitive
   * int on the calling thread.
   */
  @Override
  public int queryChatGroupRedCount(long groupFrom, int redPointType) {
    // The same sum as the LiveData version. Only its first and only row is read.
    final String _sql = "select sum(unread_count) from chat_group where group_from==? and red_point_type==? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupFrom);
    _argIndex = 2;
    _statement.bindLong(_argIndex, redPointType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate always produces a row, so the value read here is the sum itself.
      if(_cursor.moveToFirst()) {
        // getInt is read without an isNull check, unlike the LiveData variant, so the result comes
        // from the cursor's conversion of whatever the sum holds.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up the chat list row by `chat_id`, returning null when none matches.
   */
  @Override
  public ChatGroupEntity queryChatGroupByChatId(long chatId) {
    // With no ORDER BY and no LIMIT, if several rows share a `chat_id`, which one comes first is
    // up to SQLite.
    final String _sql = "select * from chat_group where chat_id==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
      final int _cursorIndexOfRedPointType = _cursor.getColumnIndexOrThrow("red_point_type");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfGroupFrom = _cursor.getColumnIndexOrThrow("group_from");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfFriendUserId = _cursor.getColumnIndexOrThrow("to_user_id");
      final int _cursorIndexOfNimMessageId = _cursor.getColumnIndexOrThrow("nim_message_id");
      final int _cursorIndexOfNimFriendAccount = _cursor.getColumnIndexOrThrow("nim_friend_account");
      final int _cursorIndexOfNimLastAccount = _cursor.getColumnIndexOrThrow("nim_last_account");
      final int _cursorIndexOfLocalExtend = _cursor.getColumnIndexOrThrow("local_extend");
      final int _cursorIndexOfRemoteExtend = _cursor.getColumnIndexOrThrow("remote_extend");
      final ChatGroupEntity _result;
      // Only the first row is mapped. Any further matching rows are left unread in the cursor.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        }
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        final Integer _tmpMessageType;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmpMessageType = null;
        } else {
          _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpUnreadCount;
        if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
          _tmpUnreadCount = null;
        } else {
          _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        }
        final Integer _tmpRedPointType;
        if (_cursor.isNull(_cursorIndexOfRedPointType)) {
          _tmpRedPointType = null;
        } else {
          _tmpRedPointType = _cursor.getInt(_cursorIndexOfRedPointType);
        }
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        final Integer _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        }
        final Long _tmpGroupFrom;
        if (_cursor.isNull(_cursorIndexOfGroupFrom)) {
          _tmpGroupFrom = null;
        } else {
          _tmpGroupFrom = _cursor.getLong(_cursorIndexOfGroupFrom);
        }
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final Long _tmpFriendUserId;
        if (_cursor.isNull(_cursorIndexOfFriendUserId)) {
          _tmpFriendUserId = null;
        } else {
          _tmpFriendUserId = _cursor.getLong(_cursorIndexOfFriendUserId);
        }
        final String _tmpNimMessageId;
        _tmpNimMessageId = _cursor.getString(_cursorIndexOfNimMessageId);
        final String _tmpNimFriendAccount;
        _tmpNimFriendAccount = _cursor.getString(_cursorIndexOfNimFriendAccount);
        final String _tmpNimLastAccount;
        _tmpNimLastAccount = _cursor.getString(_cursorIndexOfNimLastAccount);
        final String _tmpLocalExtend;
        _tmpLocalExtend = _cursor.getString(_cursorIndexOfLocalExtend);
        final String _tmpRemoteExtend;
        _tmpRemoteExtend = _cursor.getString(_cursorIndexOfRemoteExtend);
        _result = new ChatGroupEntity(_tmpId,_tmpChatId,_tmpType,_tmpMessageType,_tmpStatus,_tmpUnreadCount,_tmpRedPointType,_tmpTitle,_tmpContent,_tmpTime,_tmpTag,_tmpGroupFrom,_tmpIcon,_tmpFriendUserId,_tmpNimMessageId,_tmpNimFriendAccount,_tmpNimLastAccount,_tmpLocalExtend,_tmpRemoteExtend);
      } else {
        // An empty result is reported as null, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData form of queryChatGroupByChatId. It rereads the row after every committed change to
   * `chat_group` and emits null while no row has that chat id.
   */
  @Override
  public LiveData<ChatGroupEntity> queryChatGroupByChatIdLiveData(long chatId) {
    final String _sql = "select * from chat_group where chat_id==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    // The query bound above is kept by this object for all later recomputations and released in
    // its finalize.
    return new ComputableLiveData<ChatGroupEntity>() {
      private Observer _observer;

      @Override
      protected ChatGroupEntity compute() {
        // The lazy single registration ties table changes to invalidate, as in the other LiveData
        // readers.
        if (_observer == null) {
          _observer = new Observer("chat_group") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs on the LiveData's background executor, not the caller's thread.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfRedPointType = _cursor.getColumnIndexOrThrow("red_point_type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfGroupFrom = _cursor.getColumnIndexOrThrow("group_from");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfFriendUserId = _cursor.getColumnIndexOrThrow("to_user_id");
          final int _cursorIndexOfNimMessageId = _cursor.getColumnIndexOrThrow("nim_message_id");
          final int _cursorIndexOfNimFriendAccount = _cursor.getColumnIndexOrThrow("nim_friend_account");
          final int _cursorIndexOfNimLastAccount = _cursor.getColumnIndexOrThrow("nim_last_account");
          final int _cursorIndexOfLocalExtend = _cursor.getColumnIndexOrThrow("local_extend");
          final int _cursorIndexOfRemoteExtend = _cursor.getColumnIndexOrThrow("remote_extend");
          final ChatGroupEntity _result;
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final Long _tmpChatId;
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            }
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            final Integer _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            final Integer _tmpUnreadCount;
            if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
              _tmpUnreadCount = null;
            } else {
              _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            }
            final Integer _tmpRedPointType;
            if (_cursor.isNull(_cursorIndexOfRedPointType)) {
              _tmpRedPointType = null;
            } else {
              _tmpRedPointType = _cursor.getInt(_cursorIndexOfRedPointType);
            }
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final Long _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            final Integer _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getInt(_cursorIndexOfTag);
            }
            final Long _tmpGroupFrom;
            if (_cursor.isNull(_cursorIndexOfGroupFrom)) {
              _tmpGroupFrom = null;
            } else {
              _tmpGroupFrom = _cursor.getLong(_cursorIndexOfGroupFrom);
            }
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final Long _tmpFriendUserId;
            if (_cursor.isNull(_cursorIndexOfFriendUserId)) {
              _tmpFriendUserId = null;
            } else {
              _tmpFriendUserId = _cursor.getLong(_cursorIndexOfFriendUserId);
            }
            final String _tmpNimMessageId;
            _tmpNimMessageId = _cursor.getString(_cursorIndexOfNimMessageId);
            final String _tmpNimFriendAccount;
            _tmpNimFriendAccount = _cursor.getString(_cursorIndexOfNimFriendAccount);
            final String _tmpNimLastAccount;
            _tmpNimLastAccount = _cursor.getString(_cursorIndexOfNimLastAccount);
            final String _tmpLocalExtend;
            _tmpLocalExtend = _cursor.getString(_cursorIndexOfLocalExtend);
            final String _tmpRemoteExtend;
            _tmpRemoteExtend = _cursor.getString(_cursorIndexOfRemoteExtend);
            _result = new ChatGroupEntity(_tmpId,_tmpChatId,_tmpType,_tmpMessageType,_tmpStatus,_tmpUnreadCount,_tmpRedPointType,_tmpTitle,_tmpContent,_tmpTime,_tmpTag,_tmpGroupFrom,_tmpIcon,_tmpFriendUserId,_tmpNimMessageId,_tmpNimFriendAccount,_tmpNimLastAccount,_tmpLocalExtend,_tmpRemoteExtend);
          } else {
            // Null is emitted both before the row exists and after it is deleted, so observers see
            // a delete as a change to null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the query to Room's pool once this object is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Finds the row matching both `type` and `group_from`, or returns null. groupFrom is a long
   * here, while the LiveData twin takes an int.
   */
  @Override
  public ChatGroupEntity queryChatGroupByType(int type, long groupFrom) {
    // Both conditions must hold. A row with NULL in either column never matches.
    final String _sql = "select * from chat_group where type==? and group_from==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, groupFrom);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
      final int _cursorIndexOfRedPointType = _cursor.getColumnIndexOrThrow("red_point_type");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfGroupFrom = _cursor.getColumnIndexOrThrow("group_from");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfFriendUserId = _cursor.getColumnIndexOrThrow("to_user_id");
      final int _cursorIndexOfNimMessageId = _cursor.getColumnIndexOrThrow("nim_message_id");
      final int _cursorIndexOfNimFriendAccount = _cursor.getColumnIndexOrThrow("nim_friend_account");
      final int _cursorIndexOfNimLastAccount = _cursor.getColumnIndexOrThrow("nim_last_account");
      final int _cursorIndexOfLocalExtend = _cursor.getColumnIndexOrThrow("local_extend");
      final int _cursorIndexOfRemoteExtend = _cursor.getColumnIndexOrThrow("remote_extend");
      final ChatGroupEntity _result;
      // Only the first matching row is turned into an entity; with several matches, which one
      // SQLite returns first is not fixed.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        }
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        final Integer _tmpMessageType;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmpMessageType = null;
        } else {
          _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpUnreadCount;
        if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
          _tmpUnreadCount = null;
        } else {
          _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        }
        final Integer _tmpRedPointType;
        if (_cursor.isNull(_cursorIndexOfRedPointType)) {
          _tmpRedPointType = null;
        } else {
          _tmpRedPointType = _cursor.getInt(_cursorIndexOfRedPointType);
        }
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        final Integer _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        }
        final Long _tmpGroupFrom;
        if (_cursor.isNull(_cursorIndexOfGroupFrom)) {
          _tmpGroupFrom = null;
        } else {
          _tmpGroupFrom = _cursor.getLong(_cursorIndexOfGroupFrom);
        }
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final Long _tmpFriendUserId;
        if (_cursor.isNull(_cursorIndexOfFriendUserId)) {
          _tmpFriendUserId = null;
        } else {
          _tmpFriendUserId = _cursor.getLong(_cursorIndexOfFriendUserId);
        }
        final String _tmpNimMessageId;
        _tmpNimMessageId = _cursor.getString(_cursorIndexOfNimMessageId);
        final String _tmpNimFriendAccount;
        _tmpNimFriendAccount = _cursor.getString(_cursorIndexOfNimFriendAccount);
        final String _tmpNimLastAccount;
        _tmpNimLastAccount = _cursor.getString(_cursorIndexOfNimLastAccount);
        final String _tmpLocalExtend;
        _tmpLocalExtend = _cursor.getString(_cursorIndexOfLocalExtend);
        final String _tmpRemoteExtend;
        _tmpRemoteExtend = _cursor.getString(_cursorIndexOfRemoteExtend);
        _result = new ChatGroupEntity(_tmpId,_tmpChatId,_tmpType,_tmpMessageType,_tmpStatus,_tmpUnreadCount,_tmpRedPointType,_tmpTitle,_tmpContent,_tmpTime,_tmpTag,_tmpGroupFrom,_tmpIcon,_tmpFriendUserId,_tmpNimMessageId,_tmpNimFriendAccount,_tmpNimLastAccount,_tmpLocalExtend,_tmpRemoteExtend);
      } else {
        // No matching row gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a row by `type` and `nim_friend_account`, or returns null.
   */
  @Override
  public ChatGroupEntity queryChatGroupByTypeAccount(int type, String accid) {
    // The account is compared as text with ==, which is case-sensitive under SQLite's default
    // collation.
    final String _sql = "select * from chat_group where type==? and nim_friend_account==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    // A null accid binds NULL, and `nim_friend_account == NULL` is never true in SQL, so a null
    // account always yields null.
    if (accid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
      final int _cursorIndexOfRedPointType = _cursor.getColumnIndexOrThrow("red_point_type");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfGroupFrom = _cursor.getColumnIndexOrThrow("group_from");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfFriendUserId = _cursor.getColumnIndexOrThrow("to_user_id");
      final int _cursorIndexOfNimMessageId = _cursor.getColumnIndexOrThrow("nim_message_id");
      final int _cursorIndexOfNimFriendAccount = _cursor.getColumnIndexOrThrow("nim_friend_account");
      final int _cursorIndexOfNimLastAccount = _cursor.getColumnIndexOrThrow("nim_last_account");
      final int _cursorIndexOfLocalExtend = _cursor.getColumnIndexOrThrow("local_extend");
      final int _cursorIndexOfRemoteExtend = _cursor.getColumnIndexOrThrow("remote_extend");
      final ChatGroupEntity _result;
      // The first matching row is mapped; others are ignored.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        }
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        final Integer _tmpMessageType;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmpMessageType = null;
        } else {
          _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Integer _tmpUnreadCount;
        if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
          _tmpUnreadCount = null;
        } else {
          _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        }
        final Integer _tmpRedPointType;
        if (_cursor.isNull(_cursorIndexOfRedPointType)) {
          _tmpRedPointType = null;
        } else {
          _tmpRedPointType = _cursor.getInt(_cursorIndexOfRedPointType);
        }
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        final Integer _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        }
        final Long _tmpGroupFrom;
        if (_cursor.isNull(_cursorIndexOfGroupFrom)) {
          _tmpGroupFrom = null;
        } else {
          _tmpGroupFrom = _cursor.getLong(_cursorIndexOfGroupFrom);
        }
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final Long _tmpFriendUserId;
        if (_cursor.isNull(_cursorIndexOfFriendUserId)) {
          _tmpFriendUserId = null;
        } else {
          _tmpFriendUserId = _cursor.getLong(_cursorIndexOfFriendUserId);
        }
        final String _tmpNimMessageId;
        _tmpNimMessageId = _cursor.getString(_cursorIndexOfNimMessageId);
        final String _tmpNimFriendAccount;
        _tmpNimFriendAccount = _cursor.getString(_cursorIndexOfNimFriendAccount);
        final String _tmpNimLastAccount;
        _tmpNimLastAccount = _cursor.getString(_cursorIndexOfNimLastAccount);
        final String _tmpLocalExtend;
        _tmpLocalExtend = _cursor.getString(_cursorIndexOfLocalExtend);
        final String _tmpRemoteExtend;
        _tmpRemoteExtend = _cursor.getString(_cursorIndexOfRemoteExtend);
        _result = new ChatGroupEntity(_tmpId,_tmpChatId,_tmpType,_tmpMessageType,_tmpStatus,_tmpUnreadCount,_tmpRedPointType,_tmpTitle,_tmpContent,_tmpTime,_tmpTag,_tmpGroupFrom,_tmpIcon,_tmpFriendUserId,_tmpNimMessageId,_tmpNimFriendAccount,_tmpNimLastAccount,_tmpLocalExtend,_tmpRemoteExtend);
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
   * Observable single row by `type` and `group_from`. It recomputes after each committed change to
   * `chat_group` and emits null while no row matches.
   */
  @Override
  public LiveData<ChatGroupEntity> queryChatGroupByTypeLiveData(int type, int groupFrom) {
    final String _sql = "select * from chat_group where type==? and group_from==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, groupFrom);
    // The two bound arguments stay fixed for this LiveData's life; a different type or group needs
    // a new call.
    return new ComputableLiveData<ChatGroupEntity>() {
      private Observer _observer;

      @Override
      protected ChatGroupEntity compute() {
        // The observer is registered on the first computation, so changes are only tracked once
        // the LiveData has been active.
        if (_observer == null) {
          _observer = new Observer("chat_group") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfRedPointType = _cursor.getColumnIndexOrThrow("red_point_type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfGroupFrom = _cursor.getColumnIndexOrThrow("group_from");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfFriendUserId = _cursor.getColumnIndexOrThrow("to_user_id");
          final int _cursorIndexOfNimMessageId = _cursor.getColumnIndexOrThrow("nim_message_id");
          final int _cursorIndexOfNimFriendAccount = _cursor.getColumnIndexOrThrow("nim_friend_account");
          final int _cursorIndexOfNimLastAccount = _cursor.getColumnIndexOrThrow("nim_last_account");
          final int _cursorIndexOfLocalExtend = _cursor.getColumnIndexOrThrow("local_extend");
          final int _cursorIndexOfRemoteExtend = _cursor.getColumnIndexOrThrow("remote_extend");
          final ChatGroupEntity _result;
          // As in the blocking version, only the first matching row is delivered.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final Long _tmpChatId;
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            }
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            final Integer _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            final Integer _tmpUnreadCount;
            if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
              _tmpUnreadCount = null;
            } else {
              _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            }
            final Integer _tmpRedPointType;
            if (_cursor.isNull(_cursorIndexOfRedPointType)) {
              _tmpRedPointType = null;
            } else {
              _tmpRedPointType = _cursor.getInt(_cursorIndexOfRedPointType);
            }
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final Long _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            final Integer _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getInt(_cursorIndexOfTag);
            }
            final Long _tmpGroupFrom;
            if (_cursor.isNull(_cursorIndexOfGroupFrom)) {
              _tmpGroupFrom = null;
            } else {
              _tmpGroupFrom = _cursor.getLong(_cursorIndexOfGroupFrom);
            }
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final Long _tmpFriendUserId;
            if (_cursor.isNull(_cursorIndexOfFriendUserId)) {
              _tmpFriendUserId = null;
            } else {
              _tmpFriendUserId = _cursor.getLong(_cursorIndexOfFriendUserId);
            }
            final String _tmpNimMessageId;
            _tmpNimMessageId = _cursor.getString(_cursorIndexOfNimMessageId);
            final String _tmpNimFriendAccount;
            _tmpNimFriendAccount = _cursor.getString(_cursorIndexOfNimFriendAccount);
            final String _tmpNimLastAccount;
            _tmpNimLastAccount = _cursor.getString(_cursorIndexOfNimLastAccount);
            final String _tmpLocalExtend;
            _tmpLocalExtend = _cursor.getString(_cursorIndexOfLocalExtend);
            final String _tmpRemoteExtend;
            _tmpRemoteExtend = _cursor.getString(_cursorIndexOfRemoteExtend);
            _result = new ChatGroupEntity(_tmpId,_tmpChatId,_tmpType,_tmpMessageType,_tmpStatus,_tmpUnreadCount,_tmpRedPointType,_tmpTitle,_tmpContent,_tmpTime,_tmpTag,_tmpGroupFrom,_tmpIcon,_tmpFriendUserId,_tmpNimMessageId,_tmpNimFriendAccount,_tmpNimLastAccount,_tmpLocalExtend,_tmpRemoteExtend);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Paging factory over all rows of one `type`, across every `group_from`, ordered by tag and then
   * time, both descending. Its sources are invalidated by any change to `chat_group`.
   */
  @Override
  public DataSource.Factory<Integer, ChatGroupEntity> queryChatListByTypeDataSource(final int type) {
    // The ordering matches queryChatListDataSource, so rows with higher tags come first, then
    // newer times; NULLs sort last.
    final String _sql = "select * from chat_group where type==? order by tag desc,time desc ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    return new DataSource.Factory<Integer, ChatGroupEntity>() {
      @Override
      public LimitOffsetDataSource<ChatGroupEntity> create() {
        // Every DataSource created after an invalidation reuses this one bound query, which is why
        // it is not released here.
        return new LimitOffsetDataSource<ChatGroupEntity>(__db, _statement, false, "chat_group") {
          @Override
          protected List<ChatGroupEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfChatId = cursor.getColumnIndexOrThrow("chat_id");
            final int _cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfMessageType = cursor.getColumnIndexOrThrow("message_type");
            final int _cursorIndexOfStatus = cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfUnreadCount = cursor.getColumnIndexOrThrow("unread_count");
            final int _cursorIndexOfRedPointType = cursor.getColumnIndexOrThrow("red_point_type");
            final int _cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfTime = cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfTag = cursor.getColumnIndexOrThrow("tag");
            final int _cursorIndexOfGroupFrom = cursor.getColumnIndexOrThrow("group_from");
            final int _cursorIndexOfIcon = cursor.getColumnIndexOrThrow("icon");
            final int _cursorIndexOfFriendUserId = cursor.getColumnIndexOrThrow("to_user_id");
            final int _cursorIndexOfNimMessageId = cursor.getColumnIndexOrThrow("nim_message_id");
            final int _cursorIndexOfNimFriendAccount = cursor.getColumnIndexOrThrow("nim_friend_account");
            final int _cursorIndexOfNimLastAccount = cursor.getColumnIndexOrThrow("nim_last_account");
            final int _cursorIndexOfLocalExtend = cursor.getColumnIndexOrThrow("local_extend");
            final int _cursorIndexOfRemoteExtend = cursor.getColumnIndexOrThrow("remote_extend");
            // Capacity comes from the page cursor, which holds only the rows for the current
            // LIMIT/OFFSET window.
            final List<ChatGroupEntity> _result = new ArrayList<ChatGroupEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ChatGroupEntity _item;
              final Long _tmpId;
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getLong(_cursorIndexOfId);
              }
              final Long _tmpChatId;
              if (cursor.isNull(_cursorIndexOfChatId)) {
                _tmpChatId = null;
              } else {
                _tmpChatId = cursor.getLong(_cursorIndexOfChatId);
              }
              final Integer _tmpType;
              if (cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = cursor.getInt(_cursorIndexOfType);
              }
              final Integer _tmpMessageType;
              if (cursor.isNull(_cursorIndexOfMessageType)) {
                _tmpMessageType = null;
              } else {
                _tmpMessageType = cursor.getInt(_cursorIndexOfMessageType);
              }
              final Integer _tmpStatus;
              if (cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
              }
              final Integer _tmpUnreadCount;
              if (cursor.isNull(_cursorIndexOfUnreadCount)) {
                _tmpUnreadCount = null;
              } else {
                _tmpUnreadCount = cursor.getInt(_cursorIndexOfUnreadCount);
              }
              final Integer _tmpRedPointType;
              if (cursor.isNull(_cursorIndexOfRedPointType)) {
                _tmpRedPointType = null;
              } else {
                _tmpRedPointType = cursor.getInt(_cursorIndexOfRedPointType);
              }
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              final String _tmpContent;
              _tmpContent = cursor.getString(_cursorIndexOfContent);
              final Long _tmpTime;
              if (cursor.isNull(_cursorIndexOfTime)) {
                _tmpTime = null;
              } else {
                _tmpTime = cursor.getLong(_cursorIndexOfTime);
              }
              final Integer _tmpTag;
              if (cursor.isNull(_cursorIndexOfTag)) {
                _tmpTag = null;
              } else {
                _tmpTag = cursor.getInt(_cursorIndexOfTag);
              }
              final Long _tmpGroupFrom;
              if (cursor.isNull(_cursorIndexOfGroupFrom)) {
                _tmpGroupFrom = null;
              } else {
                _tmpGroupFrom = cursor.getLong(_cursorIndexOfGroupFrom);
              }
              final String _tmpIcon;
              _tmpIcon = cursor.getString(_cursorIndexOfIcon);
              final Long _tmpFriendUserId;
              if (cursor.isNull(_cursorIndexOfFriendUserId)) {
                _tmpFriendUserId = null;
              } else {
                _tmpFriendUserId = cursor.getLong(_cursorIndexOfFriendUserId);
              }
              final String _tmpNimMessageId;
              _tmpNimMessageId = cursor.getString(_cursorIndexOfNimMessageId);
              final String _tmpNimFriendAccount;
              _tmpNimFriendAccount = cursor.getString(_cursorIndexOfNimFriendAccount);
              final String _tmpNimLastAccount;
              _tmpNimLastAccount = cursor.getString(_cursorIndexOfNimLastAccount);
              final String _tmpLocalExtend;
              _tmpLocalExtend = cursor.getString(_cursorIndexOfLocalExtend);
              final String _tmpRemoteExtend;
              _tmpRemoteExtend = cursor.getString(_cursorIndexOfRemoteExtend);
              _item = new ChatGroupEntity(_tmpId,_tmpChatId,_tmpType,_tmpMessageType,_tmpStatus,_tmpUnreadCount,_tmpRedPointType,_tmpTitle,_tmpContent,_tmpTime,_tmpTag,_tmpGroupFrom,_tmpIcon,_tmpFriendUserId,_tmpNimMessageId,_tmpNimFriendAccount,_tmpNimLastAccount,_tmpLocalExtend,_tmpRemoteExtend);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Observable list of every row with the given `type`, unordered, refreshed after each committed
   * write to `chat_group`. An empty list, not null, is emitted when nothing matches.
   */
  @Override
  public LiveData<List<ChatGroupEntity>> queryChatListByTypeLiveData(int type) {
    // There is no ORDER BY here, unlike the paged variant, so observers that need a stable order
    // must sort for themselves.
    final String _sql = "select * from chat_group where type==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // Each recomputation builds a new list, so a list already emitted is not changed in place by
    // later database writes.
    return new ComputableLiveData<List<ChatGroupEntity>>() {
      private Observer _observer;

      @Override
      protected List<ChatGroupEntity> compute() {
        if (_observer == null) {
          _observer = new Observer("chat_group") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfRedPointType = _cursor.getColumnIndexOrThrow("red_point_type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfGroupFrom = _cursor.getColumnIndexOrThrow("group_from");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfFriendUserId = _cursor.getColumnIndexOrThrow("to_user_id");
          final int _cursorIndexOfNimMessageId = _cursor.getColumnIndexOrThrow("nim_message_id");
          final int _cursorIndexOfNimFriendAccount = _cursor.getColumnIndexOrThrow("nim_friend_account");
          final int _cursorIndexOfNimLastAccount = _cursor.getColumnIndexOrThrow("nim_last_account");
          final int _cursorIndexOfLocalExtend = _cursor.getColumnIndexOrThrow("local_extend");
          final int _cursorIndexOfRemoteExtend = _cursor.getColumnIndexOrThrow("remote_extend");
          // The list is sized to the full result, since this form loads all matching rows at once
          // rather than page by page.
          final List<ChatGroupEntity> _result = new ArrayList<ChatGroupEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatGroupEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final Long _tmpChatId;
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            }
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            final Integer _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            final Integer _tmpUnreadCount;
            if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
              _tmpUnreadCount = null;
            } else {
              _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            }
            final Integer _tmpRedPointType;
            if (_cursor.isNull(_cursorIndexOfRedPointType)) {
              _tmpRedPointType = null;
            } else {
              _tmpRedPointType = _cursor.getInt(_cursorIndexOfRedPointType);
            }
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final Long _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            final Integer _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getInt(_cursorIndexOfTag);
            }
            final Long _tmpGroupFrom;
            if (_cursor.isNull(_cursorIndexOfGroupFrom)) {
              _tmpGroupFrom = null;
            } else {
              _tmpGroupFrom = _cursor.getLong(_cursorIndexOfGroupFrom);
            }
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final Long _tmpFriendUserId;
            if (_cursor.isNull(_cursorIndexOfFriendUserId)) {
              _tmpFriendUserId = null;
            } else {
              _tmpFriendUserId = _cursor.getLong(_cursorIndexOfFriendUserId);
            }
            final String _tmpNimMessageId;
            _tmpNimMessageId = _cursor.getString(_cursorIndexOfNimMessageId);
            final String _tmpNimFriendAccount;
            _tmpNimFriendAccount = _cursor.getString(_cursorIndexOfNimFriendAccount);
            final String _tmpNimLastAccount;
            _tmpNimLastAccount = _cursor.getString(_cursorIndexOfNimLastAccount);
            final String _tmpLocalExtend;
            _tmpLocalExtend = _cursor.getString(_cursorIndexOfLocalExtend);
            final String _tmpRemoteExtend;
            _tmpRemoteExtend = _cursor.getString(_cursorIndexOfRemoteExtend);
            _item = new ChatGroupEntity(_tmpId,_tmpChatId,_tmpType,_tmpMessageType,_tmpStatus,_tmpUnreadCount,_tmpRedPointType,_tmpTitle,_tmpContent,_tmpTime,_tmpTag,_tmpGroupFrom,_tmpIcon,_tmpFriendUserId,_tmpNimMessageId,_tmpNimFriendAccount,_tmpNimLastAccount,_tmpLocalExtend,_tmpRemoteExtend);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing in finalize keeps the query alive for every recomputation this LiveData may
      // still run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Observable form of queryChatList: all rows of one `group_from`, unordered, emitted again after
   * each committed write to `chat_group`.
   */
  @Override
  public LiveData<List<ChatGroupEntity>> queryChatListLiveData(int groupId) {
    // Same SQL as queryChatList, so both return the same rows for the same group.
    final String _sql = "select * from chat_group where group_from==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    // Computation is deferred until the LiveData has an active observer; calling this method alone
    // runs no query.
    return new ComputableLiveData<List<ChatGroupEntity>>() {
      private Observer _observer;

      @Override
      protected List<ChatGroupEntity> compute() {
        // The first compute registers the table observer. Later invalidations reuse it, and each
        // one triggers a full reload of the group's rows.
        if (_observer == null) {
          _observer = new Observer("chat_group") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfRedPointType = _cursor.getColumnIndexOrThrow("red_point_type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfGroupFrom = _cursor.getColumnIndexOrThrow("group_from");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfFriendUserId = _cursor.getColumnIndexOrThrow("to_user_id");
          final int _cursorIndexOfNimMessageId = _cursor.getColumnIndexOrThrow("nim_message_id");
          final int _cursorIndexOfNimFriendAccount = _cursor.getColumnIndexOrThrow("nim_friend_account");
          final int _cursorIndexOfNimLastAccount = _cursor.getColumnIndexOrThrow("nim_last_account");
          final int _cursorIndexOfLocalExtend = _cursor.getColumnIndexOrThrow("local_extend");
          final int _cursorIndexOfRemoteExtend = _cursor.getColumnIndexOrThrow("remote_extend");
          // An empty group gives an empty list, so observers receive a list rather than null.
          final List<ChatGroupEntity> _result = new ArrayList<ChatGroupEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatGroupEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final Long _tmpChatId;
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            }
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            final Integer _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            final Integer _tmpUnreadCount;
            if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
              _tmpUnreadCount = null;
            } else {
              _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            }
            final Integer _tmpRedPointType;
            if (_cursor.isNull(_cursorIndexOfRedPointType)) {
              _tmpRedPointType = null;
            } else {
              _tmpRedPointType = _cursor.getInt(_cursorIndexOfRedPointType);
            }
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final Long _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            final Integer _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getInt(_cursorIndexOfTag);
            }
            final Long _tmpGroupFrom;
            if (_cursor.isNull(_cursorIndexOfGroupFrom)) {
              _tmpGroupFrom = null;
            } else {
              _tmpGroupFrom = _cursor.getLong(_cursorIndexOfGroupFrom);
            }
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final Long _tmpFriendUserId;
            if (_cursor.isNull(_cursorIndexOfFriendUserId)) {
              _tmpFriendUserId = null;
            } else {
              _tmpFriendUserId = _cursor.getLong(_cursorIndexOfFriendUserId);
            }
            final String _tmpNimMessageId;
            _tmpNimMessageId = _cursor.getString(_cursorIndexOfNimMessageId);
            final String _tmpNimFriendAccount;
            _tmpNimFriendAccount = _cursor.getString(_cursorIndexOfNimFriendAccount);
            final String _tmpNimLastAccount;
            _tmpNimLastAccount = _cursor.getString(_cursorIndexOfNimLastAccount);
            final String _tmpLocalExtend;
            _tmpLocalExtend = _cursor.getString(_cursorIndexOfLocalExtend);
            final String _tmpRemoteExtend;
            _tmpRemoteExtend = _cursor.getString(_cursorIndexOfRemoteExtend);
            _item = new ChatGroupEntity(_tmpId,_tmpChatId,_tmpType,_tmpMessageType,_tmpStatus,_tmpUnreadCount,_tmpRedPointType,_tmpTitle,_tmpContent,_tmpTime,_tmpTag,_tmpGroupFrom,_tmpIcon,_tmpFriendUserId,_tmpNimMessageId,_tmpNimFriendAccount,_tmpNimLastAccount,_tmpLocalExtend,_tmpRemoteExtend);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query goes back to Room when this object is collected, not when observers
      // detach.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
