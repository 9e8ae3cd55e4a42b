/*
 * Keeps the like_chat table through Room: insert-or-replace, update by id, delete by one or many
 * from_accid values, and reads as a plain list, an observable LiveData list, a single row by
 * accid, a row count and a sum of red_point_number. Each write method wraps its statement in a
 * transaction that commits only if the statement completes. Each read borrows a pooled query and
 * releases it. The LiveData read registers an invalidation observer on like_chat the first time it
 * computes, so every later change to the table reruns the query and publishes a fresh list.
 */
package com.renrilin.friend.message.database;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class LikeChatEntityDao_Impl implements LikeChatEntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLikeChatEntity;

  /**
   * Updates match rows by id; see its statement text below.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLikeChatEntity;

  /**
   * Delete-by-accid statement, compiled once and shared between calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLikeChatByAccid;

  public LikeChatEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLikeChatEntity = new EntityInsertionAdapter<LikeChatEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity with id 0 is not stored under key
        // 0. Any other id goes in as given and, through OR REPLACE, overwrites a row it conflicts
        // with.
        return "INSERT OR REPLACE INTO `like_chat`(`id`,`subtitle`,`from_accid`,`from_user_id`,`from_avatar`,`from_nickname`,`to_accid`,`to_user_id`,`red_point_number`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LikeChatEntity value) {
        // id is bound with no null branch; an id of 0 is handled by the nullif in the statement.
        stmt.bindLong(1, value.getId());
        // Nullable fields bind SQL NULL rather than unboxing; indexes 2 to 10 follow the column
        // list.
        if (value.getSubtitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubtitle());
        }
        if (value.getFromAccid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFromAccid());
        }
        if (value.getFromUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getFromUserId());
        }
        if (value.getFromAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromAvatar());
        }
        if (value.getFromName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFromName());
        }
        if (value.getToAccid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getToAccid());
        }
        if (value.getToUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getToUserId());
        }
        if (value.getRedPointNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getRedPointNumber());
        }
        if (value.getTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getTime());
        }
      }
    };
    this.__updateAdapterOfLikeChatEntity = new EntityDeletionOrUpdateAdapter<LikeChatEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort the statement with an exception. If no row
        // has the given id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `like_chat` SET `id` = ?,`subtitle` = ?,`from_accid` = ?,`from_user_id` = ?,`from_avatar` = ?,`from_nickname` = ?,`to_accid` = ?,`to_user_id` = ?,`red_point_number` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LikeChatEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getSubtitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubtitle());
        }
        if (value.getFromAccid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFromAccid());
        }
        if (value.getFromUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getFromUserId());
        }
        if (value.getFromAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromAvatar());
        }
        if (value.getFromName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFromName());
        }
        if (value.getToAccid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getToAccid());
        }
        if (value.getToUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getToUserId());
        }
        if (value.getRedPointNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getRedPointNumber());
        }
        if (value.getTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getTime());
        }
        // Parameter 11 feeds the WHERE clause. Parameter 1 is set from the same getId, so an
        // update never changes a row's id.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteLikeChatByAccid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from like_chat where from_accid=?";
        return _query;
      }
    };
  }

  @Override
  public void addLikeChatEntity(final LikeChatEntity object) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLikeChatEntity.insert(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLikeChatEntity(final LikeChatEntity object) {
    __db.beginTransaction();
    try {
      // Runs the update for this one entity; the affected row count is not used.
      __updateAdapterOfLikeChatEntity.handle(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLikeChatByAccid(final String accid) {
    // Acquired before the transaction and released after endTransaction in finally, so the shared
    // statement is handed back even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLikeChatByAccid.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null accid binds NULL, and from_accid = NULL matches no row, so nothing is deleted.
      if (accid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, accid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLikeChatByAccid.release(_stmt);
    }
  }

  @Override
  public LiveData<List<LikeChatEntity>> queryLikeChatEntityList() {
    final String _sql = "select * from like_chat order by time desc";
    // One query object per returned LiveData, reused by every recompute; it is released only in
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute when the LiveData becomes active and again after
    // invalidate().
    return new ComputableLiveData<List<LikeChatEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<LikeChatEntity> compute() {
        // The observer is created once, on the first compute. The tracker holds it only weakly,
        // and the _observer field keeps it alive for as long as this object lives.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("like_chat") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to like_chat marks the data stale; the list is recomputed and posted to
              // observers.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
          final int _cursorIndexOfFromAccid = _cursor.getColumnIndexOrThrow("from_accid");
          final int _cursorIndexOfFromUserId = _cursor.getColumnIndexOrThrow("from_user_id");
          final int _cursorIndexOfFromAvatar = _cursor.getColumnIndexOrThrow("from_avatar");
          final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("from_nickname");
          final int _cursorIndexOfToAccid = _cursor.getColumnIndexOrThrow("to_accid");
          final int _cursorIndexOfToUserId = _cursor.getColumnIndexOrThrow("to_user_id");
          final int _cursorIndexOfRedPointNumber = _cursor.getColumnIndexOrThrow("red_point_number");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final List<LikeChatEntity> _result = new ArrayList<LikeChatEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LikeChatEntity _item;
            _item = new LikeChatEntity();
            final long _tmpId;
            // id is read without a null check because the entity's id setter takes a primitive
            // long.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpSubtitle;
            _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _item.setSubtitle(_tmpSubtitle);
            final String _tmpFromAccid;
            _tmpFromAccid = _cursor.getString(_cursorIndexOfFromAccid);
            _item.setFromAccid(_tmpFromAccid);
            final Long _tmpFromUserId;
            if (_cursor.isNull(_cursorIndexOfFromUserId)) {
              _tmpFromUserId = null;
            } else {
              _tmpFromUserId = _cursor.getLong(_cursorIndexOfFromUserId);
            }
            _item.setFromUserId(_tmpFromUserId);
            final String _tmpFromAvatar;
            _tmpFromAvatar = _cursor.getString(_cursorIndexOfFromAvatar);
            _item.setFromAvatar(_tmpFromAvatar);
            final String _tmpFromName;
            _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            _item.setFromName(_tmpFromName);
            final String _tmpToAccid;
            _tmpToAccid = _cursor.getString(_cursorIndexOfToAccid);
            _item.setToAccid(_tmpToAccid);
            final Long _tmpToUserId;
            if (_cursor.isNull(_cursorIndexOfToUserId)) {
              _tmpToUserId = null;
            } else {
              _tmpToUserId = _cursor.getLong(_cursorIndexOfToUserId);
            }
            _item.setToUserId(_tmpToUserId);
            final Integer _tmpRedPointNumber;
            if (_cursor.isNull(_cursorIndexOfRedPointNumber)) {
              _tmpRedPointNumber = null;
            } else {
              _tmpRedPointNumber = _cursor.getInt(_cursorIndexOfRedPointNumber);
            }
            _item.setRedPointNumber(_tmpRedPointNumber);
            final Long _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.setTime(_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must survive for later recomputes.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once this object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<LikeChatEntity> queryLikeChatList() {
    // Same query as the LiveData version, but run once on the calling thread, with no observation.
    final String _sql = "select * from like_chat order by time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
      final int _cursorIndexOfFromAccid = _cursor.getColumnIndexOrThrow("from_accid");
      final int _cursorIndexOfFromUserId = _cursor.getColumnIndexOrThrow("from_user_id");
      final int _cursorIndexOfFromAvatar = _cursor.getColumnIndexOrThrow("from_avatar");
      final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("from_nickname");
      final int _cursorIndexOfToAccid = _cursor.getColumnIndexOrThrow("to_accid");
      final int _cursorIndexOfToUserId = _cursor.getColumnIndexOrThrow("to_user_id");
      final int _cursorIndexOfRedPointNumber = _cursor.getColumnIndexOrThrow("red_point_number");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final List<LikeChatEntity> _result = new ArrayList<LikeChatEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LikeChatEntity _item;
        _item = new LikeChatEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSubtitle;
        _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        _item.setSubtitle(_tmpSubtitle);
        final String _tmpFromAccid;
        _tmpFromAccid = _cursor.getString(_cursorIndexOfFromAccid);
        _item.setFromAccid(_tmpFromAccid);
        final Long _tmpFromUserId;
        if (_cursor.isNull(_cursorIndexOfFromUserId)) {
          _tmpFromUserId = null;
        } else {
          _tmpFromUserId = _cursor.getLong(_cursorIndexOfFromUserId);
        }
        _item.setFromUserId(_tmpFromUserId);
        final String _tmpFromAvatar;
        _tmpFromAvatar = _cursor.getString(_cursorIndexOfFromAvatar);
        _item.setFromAvatar(_tmpFromAvatar);
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item.setFromName(_tmpFromName);
        final String _tmpToAccid;
        _tmpToAccid = _cursor.getString(_cursorIndexOfToAccid);
        _item.setToAccid(_tmpToAccid);
        final Long _tmpToUserId;
        if (_cursor.isNull(_cursorIndexOfToUserId)) {
          _tmpToUserId = null;
        } else {
          _tmpToUserId = _cursor.getLong(_cursorIndexOfToUserId);
        }
        _item.setToUserId(_tmpToUserId);
        final Integer _tmpRedPointNumber;
        if (_cursor.isNull(_cursorIndexOfRedPointNumber)) {
          _tmpRedPointNumber = null;
        } else {
          _tmpRedPointNumber = _cursor.getInt(_cursorIndexOfRedPointNumber);
        }
        _item.setRedPointNumber(_tmpRedPointNumber);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LikeChatEntity queryLikeChatEntityByAccid(final String accid) {
    // A null accid binds NULL and matches nothing, so the result is null. If several rows share
    // the accid, only the first is returned, and with no ORDER BY its choice is unspecified.
    final String _sql = "select * from like_chat where from_accid==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSubtitle = _cursor.getColumnIndexOrThrow("subtitle");
      final int _cursorIndexOfFromAccid = _cursor.getColumnIndexOrThrow("from_accid");
      final int _cursorIndexOfFromUserId = _cursor.getColumnIndexOrThrow("from_user_id");
      final int _cursorIndexOfFromAvatar = _cursor.getColumnIndexOrThrow("from_avatar");
      final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("from_nickname");
      final int _cursorIndexOfToAccid = _cursor.getColumnIndexOrThrow("to_accid");
      final int _cursorIndexOfToUserId = _cursor.getColumnIndexOrThrow("to_user_id");
      final int _cursorIndexOfRedPointNumber = _cursor.getColumnIndexOrThrow("red_point_number");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final LikeChatEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new LikeChatEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSubtitle;
        _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        _result.setSubtitle(_tmpSubtitle);
        final String _tmpFromAccid;
        _tmpFromAccid = _cursor.getString(_cursorIndexOfFromAccid);
        _result.setFromAccid(_tmpFromAccid);
        final Long _tmpFromUserId;
        if (_cursor.isNull(_cursorIndexOfFromUserId)) {
          _tmpFromUserId = null;
        } else {
          _tmpFromUserId = _cursor.getLong(_cursorIndexOfFromUserId);
        }
        _result.setFromUserId(_tmpFromUserId);
        final String _tmpFromAvatar;
        _tmpFromAvatar = _cursor.getString(_cursorIndexOfFromAvatar);
        _result.setFromAvatar(_tmpFromAvatar);
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _result.setFromName(_tmpFromName);
        final String _tmpToAccid;
        _tmpToAccid = _cursor.getString(_cursorIndexOfToAccid);
        _result.setToAccid(_tmpToAccid);
        final Long _tmpToUserId;
        if (_cursor.isNull(_cursorIndexOfToUserId)) {
          _tmpToUserId = null;
        } else {
          _tmpToUserId = _cursor.getLong(_cursorIndexOfToUserId);
        }
        _result.setToUserId(_tmpToUserId);
        final Integer _tmpRedPointNumber;
        if (_cursor.isNull(_cursorIndexOfRedPointNumber)) {
          _tmpRedPointNumber = null;
        } else {
          _tmpRedPointNumber = _cursor.getInt(_cursorIndexOfRedPointNumber);
        }
        _result.setRedPointNumber(_tmpRedPointNumber);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _result.setTime(_tmpTime);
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
  public int queryAllCount() {
    // count(id) skips NULL ids; an empty table yields a single row holding 0.
    final String _sql = "select count(id) from like_chat";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // An aggregate query always yields one row, so this branch is taken even for an empty
        // table.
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

  @Override
  public int queryUnRedPointCount() {
    // sum ignores NULLs: rows holding 2, NULL and 3 give 5. With no rows, or only NULL values, sum
    // returns NULL.
    final String _sql = "select sum(red_point_number) from like_chat;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  @Override
  public void deleteLikeChatByAccidList(final List<String> accidList) {
    // Builds one placeholder per element: three accids give "delete from like_chat where
    // from_accid in (?,?,?)", bound at indexes 1 to 3. A null list throws NullPointerException at
    // size().
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from like_chat where from_accid in (");
    final int _inputSize = accidList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on every call, because the SQL text depends on the list size and cannot be
    // shared.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : accidList) {
      // A null element binds NULL, which matches no row; _argIndex still advances so later values
      // keep their positions.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens before the transaction; only the execution is inside it, and a failure rolls
    // the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
