/*
 * Stores and reads chat messages in the chat_message table through one Room database handle. The
 * constructor builds three adapters and three reusable statements. The insert and update adapters
 * bind all 17 entity fields by position, and the delete adapter binds just the id. The other
 * statements delete by chat or by id and update a chat's status. Each write method runs in its own
 * transaction that commits only if the statement did not throw. The readers bind arguments to a
 * pooled query, walk the cursor and rebuild ChatMessageEntity objects field by field, and the
 * paging reader gives the same mapping to a LimitOffsetDataSource that loads pages on demand.
 */
package com.renrilin.friend.chat.dao;

import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;

import com.renrilin.friend.chat.entity.ChatMessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChatMessageDao on one RoomDatabase. All adapters and shared statements are built once
 * in the constructor and reused by the methods below, so the object keeps no per-call state apart
 * from those reusable statements.
 */
@SuppressWarnings("unchecked")
public class ChatMessageDao_Impl implements ChatMessageDao {
  /**
   * Database that every statement, transaction and cursor in this class goes through; the paging
   * factory also captures it for the data sources it creates.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity with INSERT OR REPLACE, so a row that conflicts with an existing one on
   * a unique or primary key overwrites it instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatMessageEntity;

  /**
   * Deletes by id only; the other fields of the entity passed in play no part in which row is
   * removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfChatMessageEntity;

  /**
   * Rewrites every column of the row whose id matches the entity, aborting the statement if a
   * constraint conflict occurs.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChatMessageEntity;

  /**
   * Compiled once and handed out through acquire and release; its single placeholder is compared
   * with the chat_id column, not group_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessageByGroup;

  /**
   * Reusable statement that removes rows by the id column; the caller binds the id and returns the
   * statement with release when done.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessageById;

  /**
   * Reusable statement that sets status on every row of one chat_id; callers bind status first and
   * chat id second.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatus;

  public ChatMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter: createQuery supplies the SQL and bind fills its 17 placeholders from one
    // entity, so the column list in the SQL and the bind indexes below must stay in exactly the
    // same order.
    this.__insertionAdapterOfChatMessageEntity = new EntityInsertionAdapter<ChatMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chat_message`(`id`,`group_id`,`chat_id`,`chat_type`,`type`,`category`,`status`,`friend_account`,`from_account`,`time`,`direct`,`content`,`is_read`,`nim_attach`,`nim_message_uid`,`local_extend`,`remote_extend`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageEntity value) {
        // A nullable field is bound as SQL NULL when absent, because bindLong and bindString need
        // a non-null value; index n here is the n-th column in the INSERT list, e.g. index 5 is
        // the type column.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getGroupId());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getChatId());
        }
        if (value.getChatType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getChatType());
        }
        // Getters with the nim prefix map to shorter column names here: type, status,
        // from_account, time, direct and content, while nim_attach and nim_message_uid keep the
        // prefix.
        if (value.getNimMessageType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNimMessageType());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCategory());
        }
        if (value.getNimStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getNimStatus());
        }
        if (value.getFriendAccount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFriendAccount());
        }
        if (value.getNimFromAccount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNimFromAccount());
        }
        if (value.getNimTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getNimTime());
        }
        if (value.getNimDirect() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getNimDirect());
        }
        if (value.getNimContent() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNimContent());
        }
        // isRead is checked for null like the other boxed values and stored as a number in the
        // is_read column.
        if (value.isRead() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.isRead());
        }
        if (value.getNimAttach() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNimAttach());
        }
        if (value.getNimMessageUid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getNimMessageUid());
        }
        if (value.getLocalExtend() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLocalExtend());
        }
        if (value.getRemoteExtend() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRemoteExtend());
        }
      }
    };
    // Deletion adapter: binds only the id, and with a null id the clause id = NULL matches no row,
    // so nothing is deleted.
    this.__deletionAdapterOfChatMessageEntity = new EntityDeletionOrUpdateAdapter<ChatMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `chat_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Update adapter: SET writes all 17 columns including id itself, and the 18th placeholder is
    // the id used in WHERE, so the matched row is rewritten under the same key.
    this.__updateAdapterOfChatMessageEntity = new EntityDeletionOrUpdateAdapter<ChatMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `chat_message` SET `id` = ?,`group_id` = ?,`chat_id` = ?,`chat_type` = ?,`type` = ?,`category` = ?,`status` = ?,`friend_account` = ?,`from_account` = ?,`time` = ?,`direct` = ?,`content` = ?,`is_read` = ?,`nim_attach` = ?,`nim_message_uid` = ?,`local_extend` = ?,`remote_extend` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getGroupId());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getChatId());
        }
        if (value.getChatType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getChatType());
        }
        if (value.getNimMessageType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNimMessageType());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCategory());
        }
        if (value.getNimStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getNimStatus());
        }
        if (value.getFriendAccount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFriendAccount());
        }
        if (value.getNimFromAccount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNimFromAccount());
        }
        if (value.getNimTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getNimTime());
        }
        if (value.getNimDirect() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getNimDirect());
        }
        if (value.getNimContent() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNimContent());
        }
        if (value.isRead() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.isRead());
        }
        if (value.getNimAttach() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNimAttach());
        }
        if (value.getNimMessageUid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getNimMessageUid());
        }
        if (value.getLocalExtend() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLocalExtend());
        }
        if (value.getRemoteExtend() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRemoteExtend());
        }
        // Binds the WHERE id; a null id makes the test id = NULL, which is never true, so such an
        // entity updates no row.
        if (value.getId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteMessageByGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder, filled with the caller's argument and matched against chat_id, so every
        // message of that chat goes at once.
        final String _query = "delete from chat_message where chat_id==?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessageById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from chat_message where id==?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new status and placeholder 2 the chat_id, the order
        // updateMessageStatus binds them in.
        final String _query = "update chat_message set status=? where chat_id==?";
        return _query;
      }
    };
  }

  @Override
  public void addChatMessage(ChatMessageEntity chatMessageEntity) {
    // Success is marked only after insert returns, so an exception skips it and endTransaction in
    // finally rolls back instead of committing.
    __db.beginTransaction();
    try {
      // insert binds the entity through the adapter's bind above and runs the compiled INSERT OR
      // REPLACE.
      __insertionAdapterOfChatMessageEntity.insert(chatMessageEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addChatMessage(List<ChatMessageEntity> chatMessageEntity) {
    // All rows go in under one transaction, so if any insert throws none of the list is kept; an
    // empty list inserts nothing and still commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatMessageEntity.insert(chatMessageEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChatMessage(ChatMessageEntity chatMessageInfoEntity) {
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is dropped here; an entity whose id
      // matches no row deletes nothing and raises no error.
      __deletionAdapterOfChatMessageEntity.handle(chatMessageInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChatMessage(ChatMessageEntity chatMessageInfoEntity) {
    __db.beginTransaction();
    try {
      // An entity whose id is in no row changes nothing and raises no error; the row count
      // returned by handle is dropped.
      __updateAdapterOfChatMessageEntity.handle(chatMessageInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessageByGroup(long groupId) {
    // The statement is taken before the transaction and given back in finally after
    // endTransaction, so it is returned for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageByGroup.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // groupId is matched against chat_id, so this removes every message of that chat; e.g. 42
      // deletes all rows with chat_id 42 whatever their group_id.
      _stmt.bindLong(_argIndex, groupId);
      // executeUpdateDelete returns the number of rows removed, which is not passed back to the
      // caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessageByGroup.release(_stmt);
    }
  }

  @Override
  public void deleteMessageById(long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // An id with no matching row deletes nothing and the transaction still commits.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessageById.release(_stmt);
    }
  }

  @Override
  public void updateMessageStatus(long chatId, int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Status is bound first and chatId second because that is the placeholder order in the SQL;
      // swapping them would write the chat id into status. Example: chatId 7, status 3 sets status
      // 3 on every row with chat_id 7.
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, chatId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatus.release(_stmt);
    }
  }

  @Override
  public List<ChatMessageEntity> queryNewMessageListByPage(long chatId, long time, int count) {
    // The count messages right after time, newest first. For example, with times 1 to 10, time 3
    // and count 2, the result is 5 and 4.
    final String _sql = "select * from (select * from chat_message where chat_id==? and time > ? order by time asc limit ?) order by time desc ";
    // The inner query picks by ascending time so LIMIT keeps the rows nearest to time; the outer
    // query only reverses them. A message whose time equals the argument is left out, a count of 0
    // gives an empty list, and a negative count removes the limit in SQLite.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    _argIndex = 3;
    _statement.bindLong(_argIndex, count);
    // Runs on the calling thread; the cursor is closed and the query released in finally even if
    // mapping a row throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once before the loop; select * returns all 17
      // columns, and a missing one would throw IllegalArgumentException here.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfChatType = _cursor.getColumnIndexOrThrow("chat_type");
      final int _cursorIndexOfNimMessageType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfNimStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFriendAccount = _cursor.getColumnIndexOrThrow("friend_account");
      final int _cursorIndexOfNimFromAccount = _cursor.getColumnIndexOrThrow("from_account");
      final int _cursorIndexOfNimTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfNimDirect = _cursor.getColumnIndexOrThrow("direct");
      final int _cursorIndexOfNimContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("is_read");
      final int _cursorIndexOfNimAttach = _cursor.getColumnIndexOrThrow("nim_attach");
      final int _cursorIndexOfNimMessageUid = _cursor.getColumnIndexOrThrow("nim_message_uid");
      final int _cursorIndexOfLocalExtend = _cursor.getColumnIndexOrThrow("local_extend");
      final int _cursorIndexOfRemoteExtend = _cursor.getColumnIndexOrThrow("remote_extend");
      // The cursor's row count sizes the list up front, so it does not regrow while rows are
      // added.
      final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMessageEntity _item;
        final Long _tmpId;
        // Numeric columns are tested with isNull first because getLong and getInt return 0 for
        // NULL, which would turn a missing value into a real zero.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final Long _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        }
        final Integer _tmpChatType;
        if (_cursor.isNull(_cursorIndexOfChatType)) {
          _tmpChatType = null;
        } else {
          _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        }
        final Integer _tmpNimMessageType;
        if (_cursor.isNull(_cursorIndexOfNimMessageType)) {
          _tmpNimMessageType = null;
        } else {
          _tmpNimMessageType = _cursor.getInt(_cursorIndexOfNimMessageType);
        }
        final Integer _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        }
        final Integer _tmpNimStatus;
        if (_cursor.isNull(_cursorIndexOfNimStatus)) {
          _tmpNimStatus = null;
        } else {
          _tmpNimStatus = _cursor.getInt(_cursorIndexOfNimStatus);
        }
        final String _tmpFriendAccount;
        // Strings need no null test, since getString yields null for a NULL column.
        _tmpFriendAccount = _cursor.getString(_cursorIndexOfFriendAccount);
        final String _tmpNimFromAccount;
        _tmpNimFromAccount = _cursor.getString(_cursorIndexOfNimFromAccount);
        final Long _tmpNimTime;
        if (_cursor.isNull(_cursorIndexOfNimTime)) {
          _tmpNimTime = null;
        } else {
          _tmpNimTime = _cursor.getLong(_cursorIndexOfNimTime);
        }
        final Integer _tmpNimDirect;
        if (_cursor.isNull(_cursorIndexOfNimDirect)) {
          _tmpNimDirect = null;
        } else {
          _tmpNimDirect = _cursor.getInt(_cursorIndexOfNimDirect);
        }
        final String _tmpNimContent;
        _tmpNimContent = _cursor.getString(_cursorIndexOfNimContent);
        final Integer _tmpIsRead;
        if (_cursor.isNull(_cursorIndexOfIsRead)) {
          _tmpIsRead = null;
        } else {
          _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        }
        final String _tmpNimAttach;
        _tmpNimAttach = _cursor.getString(_cursorIndexOfNimAttach);
        final String _tmpNimMessageUid;
        _tmpNimMessageUid = _cursor.getString(_cursorIndexOfNimMessageUid);
        final String _tmpLocalExtend;
        _tmpLocalExtend = _cursor.getString(_cursorIndexOfLocalExtend);
        final String _tmpRemoteExtend;
        _tmpRemoteExtend = _cursor.getString(_cursorIndexOfRemoteExtend);
        // The 17 values are passed in table column order, which the entity constructor's parameter
        // order has to follow.
        _item = new ChatMessageEntity(_tmpId,_tmpGroupId,_tmpChatId,_tmpChatType,_tmpNimMessageType,_tmpCategory,_tmpNimStatus,_tmpFriendAccount,_tmpNimFromAccount,_tmpNimTime,_tmpNimDirect,_tmpNimContent,_tmpIsRead,_tmpNimAttach,_tmpNimMessageUid,_tmpLocalExtend,_tmpRemoteExtend);
        _result.add(_item);
      }
      // The list keeps the outer query's order, so the first element is the newest message after
      // time and the last is the one nearest to it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMessageEntity> queryOldMessageListByPage(long chatId, long time, int count) {
    // One query suffices here, because DESC with LIMIT already keeps the rows closest to time.
    // Example: times 1 to 10, time 8 and count 3 give 7, 6, 5; time 1 gives an empty list.
    final String _sql = "select * from chat_message where chat_id==? and time < ? order by time desc limit ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    _argIndex = 3;
    _statement.bindLong(_argIndex, count);
    // The cursor holds at most count rows of this chat; it is closed and the query released in
    // finally.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfChatType = _cursor.getColumnIndexOrThrow("chat_type");
      final int _cursorIndexOfNimMessageType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfNimStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFriendAccount = _cursor.getColumnIndexOrThrow("friend_account");
      final int _cursorIndexOfNimFromAccount = _cursor.getColumnIndexOrThrow("from_account");
      final int _cursorIndexOfNimTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfNimDirect = _cursor.getColumnIndexOrThrow("direct");
      final int _cursorIndexOfNimContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("is_read");
      final int _cursorIndexOfNimAttach = _cursor.getColumnIndexOrThrow("nim_attach");
      final int _cursorIndexOfNimMessageUid = _cursor.getColumnIndexOrThrow("nim_message_uid");
      final int _cursorIndexOfLocalExtend = _cursor.getColumnIndexOrThrow("local_extend");
      final int _cursorIndexOfRemoteExtend = _cursor.getColumnIndexOrThrow("remote_extend");
      // Mapping below matches queryNewMessageListByPage field for field.
      final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMessageEntity _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final Long _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        }
        final Integer _tmpChatType;
        if (_cursor.isNull(_cursorIndexOfChatType)) {
          _tmpChatType = null;
        } else {
          _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        }
        final Integer _tmpNimMessageType;
        if (_cursor.isNull(_cursorIndexOfNimMessageType)) {
          _tmpNimMessageType = null;
        } else {
          _tmpNimMessageType = _cursor.getInt(_cursorIndexOfNimMessageType);
        }
        final Integer _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        }
        final Integer _tmpNimStatus;
        if (_cursor.isNull(_cursorIndexOfNimStatus)) {
          _tmpNimStatus = null;
        } else {
          _tmpNimStatus = _cursor.getInt(_cursorIndexOfNimStatus);
        }
        final String _tmpFriendAccount;
        _tmpFriendAccount = _cursor.getString(_cursorIndexOfFriendAccount);
        final String _tmpNimFromAccount;
        _tmpNimFromAccount = _cursor.getString(_cursorIndexOfNimFromAccount);
        final Long _tmpNimTime;
        if (_cursor.isNull(_cursorIndexOfNimTime)) {
          _tmpNimTime = null;
        } else {
          _tmpNimTime = _cursor.getLong(_cursorIndexOfNimTime);
        }
        final Integer _tmpNimDirect;
        if (_cursor.isNull(_cursorIndexOfNimDirect)) {
          _tmpNimDirect = null;
        } else {
          _tmpNimDirect = _cursor.getInt(_cursorIndexOfNimDirect);
        }
        final String _tmpNimContent;
        _tmpNimContent = _cursor.getString(_cursorIndexOfNimContent);
        final Integer _tmpIsRead;
        if (_cursor.isNull(_cursorIndexOfIsRead)) {
          _tmpIsRead = null;
        } else {
          _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        }
        final String _tmpNimAttach;
        _tmpNimAttach = _cursor.getString(_cursorIndexOfNimAttach);
        final String _tmpNimMessageUid;
        _tmpNimMessageUid = _cursor.getString(_cursorIndexOfNimMessageUid);
        final String _tmpLocalExtend;
        _tmpLocalExtend = _cursor.getString(_cursorIndexOfLocalExtend);
        final String _tmpRemoteExtend;
        _tmpRemoteExtend = _cursor.getString(_cursorIndexOfRemoteExtend);
        _item = new ChatMessageEntity(_tmpId,_tmpGroupId,_tmpChatId,_tmpChatType,_tmpNimMessageType,_tmpCategory,_tmpNimStatus,_tmpFriendAccount,_tmpNimFromAccount,_tmpNimTime,_tmpNimDirect,_tmpNimContent,_tmpIsRead,_tmpNimAttach,_tmpNimMessageUid,_tmpLocalExtend,_tmpRemoteExtend);
        _result.add(_item);
      }
      // The last element is the oldest, so passing its time back in fetches the next older page;
      // other messages with that exact time are skipped because the comparison is strict.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatMessageEntity queryMessageByMessageUId(String messageUid) {
    // Looks up by nim_message_uid; a null argument binds NULL, and nim_message_uid == NULL is
    // never true in SQL, so null always yields a null result.
    final String _sql = "select * from chat_message where nim_message_uid==? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageUid);
    }
    // Cursor and query are both cleaned up in finally, whether or not a row is found.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfChatType = _cursor.getColumnIndexOrThrow("chat_type");
      final int _cursorIndexOfNimMessageType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfNimStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFriendAccount = _cursor.getColumnIndexOrThrow("friend_account");
      final int _cursorIndexOfNimFromAccount = _cursor.getColumnIndexOrThrow("from_account");
      final int _cursorIndexOfNimTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfNimDirect = _cursor.getColumnIndexOrThrow("direct");
      final int _cursorIndexOfNimContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("is_read");
      final int _cursorIndexOfNimAttach = _cursor.getColumnIndexOrThrow("nim_attach");
      final int _cursorIndexOfNimMessageUid = _cursor.getColumnIndexOrThrow("nim_message_uid");
      final int _cursorIndexOfLocalExtend = _cursor.getColumnIndexOrThrow("local_extend");
      final int _cursorIndexOfRemoteExtend = _cursor.getColumnIndexOrThrow("remote_extend");
      final ChatMessageEntity _result;
      // Only the first row is mapped; if several rows share the uid, which one comes first is not
      // fixed because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final Long _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        }
        final Integer _tmpChatType;
        if (_cursor.isNull(_cursorIndexOfChatType)) {
          _tmpChatType = null;
        } else {
          _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        }
        final Integer _tmpNimMessageType;
        if (_cursor.isNull(_cursorIndexOfNimMessageType)) {
          _tmpNimMessageType = null;
        } else {
          _tmpNimMessageType = _cursor.getInt(_cursorIndexOfNimMessageType);
        }
        final Integer _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        }
        final Integer _tmpNimStatus;
        if (_cursor.isNull(_cursorIndexOfNimStatus)) {
          _tmpNimStatus = null;
        } else {
          _tmpNimStatus = _cursor.getInt(_cursorIndexOfNimStatus);
        }
        final String _tmpFriendAccount;
        _tmpFriendAccount = _cursor.getString(_cursorIndexOfFriendAccount);
        final String _tmpNimFromAccount;
        _tmpNimFromAccount = _cursor.getString(_cursorIndexOfNimFromAccount);
        final Long _tmpNimTime;
        if (_cursor.isNull(_cursorIndexOfNimTime)) {
          _tmpNimTime = null;
        } else {
          _tmpNimTime = _cursor.getLong(_cursorIndexOfNimTime);
        }
        final Integer _tmpNimDirect;
        if (_cursor.isNull(_cursorIndexOfNimDirect)) {
          _tmpNimDirect = null;
        } else {
          _tmpNimDirect = _cursor.getInt(_cursorIndexOfNimDirect);
        }
        final String _tmpNimContent;
        _tmpNimContent = _cursor.getString(_cursorIndexOfNimContent);
        final Integer _tmpIsRead;
        if (_cursor.isNull(_cursorIndexOfIsRead)) {
          _tmpIsRead = null;
        } else {
          _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        }
        final String _tmpNimAttach;
        _tmpNimAttach = _cursor.getString(_cursorIndexOfNimAttach);
        final String _tmpNimMessageUid;
        _tmpNimMessageUid = _cursor.getString(_cursorIndexOfNimMessageUid);
        final String _tmpLocalExtend;
        _tmpLocalExtend = _cursor.getString(_cursorIndexOfLocalExtend);
        final String _tmpRemoteExtend;
        _tmpRemoteExtend = _cursor.getString(_cursorIndexOfRemoteExtend);
        _result = new ChatMessageEntity(_tmpId,_tmpGroupId,_tmpChatId,_tmpChatType,_tmpNimMessageType,_tmpCategory,_tmpNimStatus,_tmpFriendAccount,_tmpNimFromAccount,_tmpNimTime,_tmpNimDirect,_tmpNimContent,_tmpIsRead,_tmpNimAttach,_tmpNimMessageUid,_tmpLocalExtend,_tmpRemoteExtend);
      } else {
        // No match returns null rather than throwing, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, ChatMessageEntity> queryMessageListDataSource(long chatId) {
    // Rows come oldest first by time, so LIMIT/OFFSET pages follow the chat order.
    final String _sql = "select * from chat_message where chat_id==? order by time asc ";
    // The query is acquired and bound once here and captured by the factory, so every data source
    // it creates reuses it and pages it with its own limit and offset.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    // create may be called more than once; each call returns a fresh data source over the same
    // bound query.
    return new DataSource.Factory<Integer, ChatMessageEntity>() {
      @Override
      public LimitOffsetDataSource<ChatMessageEntity> create() {
        // The table name ties the data source to Room's invalidation tracking, so a write to
        // chat_message invalidates it and the pager asks create for a new one; false means loads
        // are not wrapped in a transaction.
        return new LimitOffsetDataSource<ChatMessageEntity>(__db, _statement, false, "chat_message") {
          @Override
          protected List<ChatMessageEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfGroupId = cursor.getColumnIndexOrThrow("group_id");
            final int _cursorIndexOfChatId = cursor.getColumnIndexOrThrow("chat_id");
            final int _cursorIndexOfChatType = cursor.getColumnIndexOrThrow("chat_type");
            final int _cursorIndexOfNimMessageType = cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfCategory = cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfNimStatus = cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfFriendAccount = cursor.getColumnIndexOrThrow("friend_account");
            final int _cursorIndexOfNimFromAccount = cursor.getColumnIndexOrThrow("from_account");
            final int _cursorIndexOfNimTime = cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfNimDirect = cursor.getColumnIndexOrThrow("direct");
            final int _cursorIndexOfNimContent = cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfIsRead = cursor.getColumnIndexOrThrow("is_read");
            final int _cursorIndexOfNimAttach = cursor.getColumnIndexOrThrow("nim_attach");
            final int _cursorIndexOfNimMessageUid = cursor.getColumnIndexOrThrow("nim_message_uid");
            final int _cursorIndexOfLocalExtend = cursor.getColumnIndexOrThrow("local_extend");
            final int _cursorIndexOfRemoteExtend = cursor.getColumnIndexOrThrow("remote_extend");
            // The list is sized from this page's row count, not the whole chat.
            final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ChatMessageEntity _item;
              final Long _tmpId;
              // Same null handling as the other readers: boxed numbers are read only when the
              // column is not NULL.
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getLong(_cursorIndexOfId);
              }
              final Long _tmpGroupId;
              if (cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpGroupId = null;
              } else {
                _tmpGroupId = cursor.getLong(_cursorIndexOfGroupId);
              }
              final Long _tmpChatId;
              if (cursor.isNull(_cursorIndexOfChatId)) {
                _tmpChatId = null;
              } else {
                _tmpChatId = cursor.getLong(_cursorIndexOfChatId);
              }
              final Integer _tmpChatType;
              if (cursor.isNull(_cursorIndexOfChatType)) {
                _tmpChatType = null;
              } else {
                _tmpChatType = cursor.getInt(_cursorIndexOfChatType);
              }
              final Integer _tmpNimMessageType;
              if (cursor.isNull(_cursorIndexOfNimMessageType)) {
                _tmpNimMessageType = null;
              } else {
                _tmpNimMessageType = cursor.getInt(_cursorIndexOfNimMessageType);
              }
              final Integer _tmpCategory;
              if (cursor.isNull(_cursorIndexOfCategory)) {
                _tmpCategory = null;
              } else {
                _tmpCategory = cursor.getInt(_cursorIndexOfCategory);
              }
              final Integer _tmpNimStatus;
              if (cursor.isNull(_cursorIndexOfNimStatus)) {
                _tmpNimStatus = null;
              } else {
                _tmpNimStatus = cursor.getInt(_cursorIndexOfNimStatus);
              }
              final String _tmpFriendAccount;
              _tmpFriendAccount = cursor.getString(_cursorIndexOfFriendAccount);
              final String _tmpNimFromAccount;
              _tmpNimFromAccount = cursor.getString(_cursorIndexOfNimFromAccount);
              final Long _tmpNimTime;
              if (cursor.isNull(_cursorIndexOfNimTime)) {
                _tmpNimTime = null;
              } else {
                _tmpNimTime = cursor.getLong(_cursorIndexOfNimTime);
              }
              final Integer _tmpNimDirect;
              if (cursor.isNull(_cursorIndexOfNimDirect)) {
                _tmpNimDirect = null;
              } else {
                _tmpNimDirect = cursor.getInt(_cursorIndexOfNimDirect);
              }
              final String _tmpNimContent;
              _tmpNimContent = cursor.getString(_cursorIndexOfNimContent);
              final Integer _tmpIsRead;
              if (cursor.isNull(_cursorIndexOfIsRead)) {
                _tmpIsRead = null;
              } else {
                _tmpIsRead = cursor.getInt(_cursorIndexOfIsRead);
              }
              final String _tmpNimAttach;
              _tmpNimAttach = cursor.getString(_cursorIndexOfNimAttach);
              final String _tmpNimMessageUid;
              _tmpNimMessageUid = cursor.getString(_cursorIndexOfNimMessageUid);
              final String _tmpLocalExtend;
              _tmpLocalExtend = cursor.getString(_cursorIndexOfLocalExtend);
              final String _tmpRemoteExtend;
              _tmpRemoteExtend = cursor.getString(_cursorIndexOfRemoteExtend);
              // Same 17-argument order as the other readers; a change to the entity or table has
              // to be made in all four mappings and in both bind methods.
              _item = new ChatMessageEntity(_tmpId,_tmpGroupId,_tmpChatId,_tmpChatType,_tmpNimMessageType,_tmpCategory,_tmpNimStatus,_tmpFriendAccount,_tmpNimFromAccount,_tmpNimTime,_tmpNimDirect,_tmpNimContent,_tmpIsRead,_tmpNimAttach,_tmpNimMessageUid,_tmpLocalExtend,_tmpRemoteExtend);
              _result.add(_item);
            }
            // The page keeps cursor order, so its messages run from oldest to newest by time.
            return _result;
          }
        };
      }
    };
  }
}
