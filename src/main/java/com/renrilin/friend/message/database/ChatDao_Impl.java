/*
 * Writes and reads ChatEntity rows of the chat table, whose eight columns hold ids, the sender's
 * user id and account, a from code, two flags and a creation time. One insert adapter, built once
 * in the constructor, binds every field, writing NULL for null values and storing booleans as 1 or
 * 0. Reads turn each column back, so NULL gives null and any non-zero flag gives true. Lookups by
 * chat_id or from_account return the first matching row or null. One variant wraps the chat_id
 * lookup in LiveData that runs the query again whenever the chat table changes.
 */
package com.renrilin.friend.message.database;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.Set;

@SuppressWarnings("unchecked")
public class ChatDao_Impl implements ChatDao {
  private final RoomDatabase db;

  /**
   * A single adapter serves every insert, so its INSERT statement is built once per DAO instead of
   * on each call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatEntity;

  public ChatDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfChatEntity = new EntityInsertionAdapter<ChatEntity>(db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts with an existing key or unique constraint is
        // deleted and replaced rather than raising an error.
        return "INSERT OR REPLACE INTO `chat`(`id`,`chat_id`,`from_user_id`,`from_account`,`from`,`is_create_card`,`is_send`,`create_time`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatEntity value) {
        // Placeholder numbers follow the column order in createQuery, starting at 1. Adding or
        // reordering a column there means renumbering every bind below.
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
        if (value.getFromUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFromUserId());
        }
        if (value.getFromAccount() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFromAccount());
        }
        if (value.getFrom() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFrom());
        }
        final Integer _tmp;
        // Maps a three-state flag: null becomes NULL, true becomes 1 and false becomes 0, so a
        // flag that was never set stays distinguishable from false.
        _tmp = value.isCreateCard() == null ? null : (value.isCreateCard() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.isSend() == null ? null : (value.isSend() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCreateTime());
        }
      }
    };
  }

  @Override
  public void addChatEntity(ChatEntity chatEntity) {
    // The insert commits only if it returns normally; an exception skips setTransactionSuccessful,
    // and endTransaction then rolls back.
    this.db.beginTransaction();
    try {
      __insertionAdapterOfChatEntity.insert(chatEntity);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public LiveData<ChatEntity> queryChatLiveData(long chatId) {
    final String _sql = "select * from chat where chat_id==?";
    // The statement is acquired and bound once and then captured by the LiveData, so every
    // recomputation reuses this chatId and the statement stays in use until finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    // compute runs when the LiveData becomes active and again after each invalidate(), and each
    // run produces a fresh query result.
    return new ComputableLiveData<ChatEntity>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected ChatEntity compute() {
        // The observer is created and registered only on the first compute. addWeakObserver keeps
        // only a weak reference, so this field is what keeps the observer alive while the LiveData
        // object exists.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("chat") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to the chat table, whatever row it touches, triggers a recompute, and
              // the recompute pushes the newly read row, or null, to the LiveData.
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Only the cursor is closed after each run. The statement must survive for later
        // recomputations, so it is not released here.
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
          final int _cursorIndexOfFromUserId = _cursor.getColumnIndexOrThrow("from_user_id");
          final int _cursorIndexOfFromAccount = _cursor.getColumnIndexOrThrow("from_account");
          final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
          final int _cursorIndexOfIsCreateCard = _cursor.getColumnIndexOrThrow("is_create_card");
          final int _cursorIndexOfIsSend = _cursor.getColumnIndexOrThrow("is_send");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
          final ChatEntity _result;
          // The query has no ORDER BY, so when several rows share a chat_id, SQLite decides which
          // one comes first. An empty result yields null.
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
            final Long _tmpFromUserId;
            if (_cursor.isNull(_cursorIndexOfFromUserId)) {
              _tmpFromUserId = null;
            } else {
              _tmpFromUserId = _cursor.getLong(_cursorIndexOfFromUserId);
            }
            final String _tmpFromAccount;
            _tmpFromAccount = _cursor.getString(_cursorIndexOfFromAccount);
            final Integer _tmpFrom;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmpFrom = null;
            } else {
              _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
            }
            final Boolean _tmpIsCreateCard;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsCreateCard)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsCreateCard);
            }
            // A stored 2 reads as true, 0 as false and NULL as null; the same rule converts
            // is_send below.
            _tmpIsCreateCard = _tmp == null ? null : _tmp != 0;
            final Boolean _tmpIsSend;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsSend)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsSend);
            }
            _tmpIsSend = _tmp_1 == null ? null : _tmp_1 != 0;
            final Long _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            // The constructor arguments follow the column order of the table, so a change to
            // ChatEntity's constructor must be reflected here.
            _result = new ChatEntity(_tmpId, _tmpChatId, _tmpFromUserId, _tmpFromAccount, _tmpFrom, _tmpIsCreateCard, _tmpIsSend, _tmpCreateTime);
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
        // The captured statement outlives every single compute call, so it is returned to the pool
        // only when this object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public ChatEntity queryChat(String fromAccount) {
    // Looks up by sender account instead of chat id, runs once on the calling thread and returns
    // the first match or null.
    final String _sql = "select * from chat where from_account==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account binds NULL. Because `from_account == NULL` is never true in SQL, a null
    // argument always returns null, even when rows with a NULL account exist.
    if (fromAccount == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromAccount);
    }
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFromUserId = _cursor.getColumnIndexOrThrow("from_user_id");
      final int _cursorIndexOfFromAccount = _cursor.getColumnIndexOrThrow("from_account");
      final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
      final int _cursorIndexOfIsCreateCard = _cursor.getColumnIndexOrThrow("is_create_card");
      final int _cursorIndexOfIsSend = _cursor.getColumnIndexOrThrow("is_send");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final ChatEntity _result;
      // As in the chat_id lookup, there is no ORDER BY, so the first of several matching rows is
      // whichever one SQLite returns first.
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
        final Long _tmpFromUserId;
        if (_cursor.isNull(_cursorIndexOfFromUserId)) {
          _tmpFromUserId = null;
        } else {
          _tmpFromUserId = _cursor.getLong(_cursorIndexOfFromUserId);
        }
        final String _tmpFromAccount;
        _tmpFromAccount = _cursor.getString(_cursorIndexOfFromAccount);
        final Integer _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
        }
        final Boolean _tmpIsCreateCard;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsCreateCard)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsCreateCard);
        }
        _tmpIsCreateCard = _tmp == null ? null : _tmp != 0;
        final Boolean _tmpIsSend;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSend)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSend);
        }
        _tmpIsSend = _tmp_1 == null ? null : _tmp_1 != 0;
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _result = new ChatEntity(_tmpId, _tmpChatId, _tmpFromUserId, _tmpFromAccount, _tmpFrom, _tmpIsCreateCard, _tmpIsSend, _tmpCreateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both resources are released in finally, so a thrown column lookup or conversion does not
      // leak the cursor or the pooled statement.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatEntity queryChat(long chatId) {
    final String _sql = "select * from chat where chat_id==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chat_id");
      final int _cursorIndexOfFromUserId = _cursor.getColumnIndexOrThrow("from_user_id");
      final int _cursorIndexOfFromAccount = _cursor.getColumnIndexOrThrow("from_account");
      final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
      final int _cursorIndexOfIsCreateCard = _cursor.getColumnIndexOrThrow("is_create_card");
      final int _cursorIndexOfIsSend = _cursor.getColumnIndexOrThrow("is_send");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final ChatEntity _result;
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
        final Long _tmpFromUserId;
        if (_cursor.isNull(_cursorIndexOfFromUserId)) {
          _tmpFromUserId = null;
        } else {
          _tmpFromUserId = _cursor.getLong(_cursorIndexOfFromUserId);
        }
        final String _tmpFromAccount;
        _tmpFromAccount = _cursor.getString(_cursorIndexOfFromAccount);
        final Integer _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
        }
        final Boolean _tmpIsCreateCard;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsCreateCard)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsCreateCard);
        }
        _tmpIsCreateCard = _tmp == null ? null : _tmp != 0;
        final Boolean _tmpIsSend;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSend)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSend);
        }
        _tmpIsSend = _tmp_1 == null ? null : _tmp_1 != 0;
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _result = new ChatEntity(_tmpId, _tmpChatId, _tmpFromUserId, _tmpFromAccount, _tmpFrom, _tmpIsCreateCard, _tmpIsSend, _tmpCreateTime);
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
