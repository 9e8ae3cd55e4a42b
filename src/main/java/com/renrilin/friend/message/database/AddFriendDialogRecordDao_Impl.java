/*
 * Stores, deletes and looks up AddFriendDialogRecord rows in the dialog_record table, which holds
 * an id and a time. The constructor builds two reusable statement adapters on the shared
 * RoomDatabase. Each write method runs its adapter inside a transaction of its own, and the lookup
 * runs a one-argument query and maps the first row back into a record.
 */
package com.renrilin.friend.message.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.renrilin.friend.friend.database.AddFriendDialogRecord;

@SuppressWarnings("unchecked")
public class AddFriendDialogRecordDao_Impl implements AddFriendDialogRecordDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter __insertionAdapterOfAddFriendDialogRecord;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAddFriendDialogRecord;

  public AddFriendDialogRecordDao_Impl(RoomDatabase db) {
    this.db = db;
    // INSERT OR REPLACE means a record whose id already exists overwrites that row instead of
    // failing. A null id is bound as NULL, and SQLite then assigns a new rowid because id is the
    // table's INTEGER PRIMARY KEY.
    this.__insertionAdapterOfAddFriendDialogRecord = new EntityInsertionAdapter<AddFriendDialogRecord>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `dialog_record`(`id`,`time`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddFriendDialogRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTime());
        }
      }
    };
    // Only the id is bound, so the stored time plays no part in the match. A record with a null id
    // binds NULL, and `id = NULL` matches no row, so nothing is deleted.
    this.__deletionAdapterOfAddFriendDialogRecord = new EntityDeletionOrUpdateAdapter<AddFriendDialogRecord>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `dialog_record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddFriendDialogRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
  }

  @Override
  public void addFriendDialogRecord(AddFriendDialogRecord record) {
    // setTransactionSuccessful is reached only if the insert returns normally, so an exception
    // makes endTransaction roll the write back.
    this.db.beginTransaction();
    try {
      __insertionAdapterOfAddFriendDialogRecord.insert(record);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteFriendDialogRecord(AddFriendDialogRecord record) {
    this.db.beginTransaction();
    try {
      __deletionAdapterOfAddFriendDialogRecord.handle(record);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public AddFriendDialogRecord queryFriendDialogRecord(long id) {
    // Returns null when no row has this id; otherwise both nullable columns are copied through
    // unchanged.
    final String _sql = "select * from dialog_record where id==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = this.db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final AddFriendDialogRecord _result;
      if(_cursor.moveToFirst()) {
        _result = new AddFriendDialogRecord();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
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
      // The cursor is closed and the pooled statement released even when getColumnIndexOrThrow
      // throws because a column is missing.
      _cursor.close();
      _statement.release();
    }
  }
}
