/*
 * Stores and reads PasterData rows in the `video_paster` table through a RoomDatabase. Each write
 * runs one insert or delete inside a transaction that commits only when the statement completes,
 * so a thrown exception rolls it back. Inserts and deletes by entity go through adapters built
 * once in the constructor. Delete-by-type and delete-all reuse shared compiled statements that are
 * acquired and released on each call. Reads come back as a paging DataSource factory filtered by
 * type, or as LiveData that queries the whole table again whenever Room's invalidation tracker
 * reports a change to `video_paster`.
 */
package com.renrilin.friend.message.database;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.renrilin.friend.video.database.PasterData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class PasterDao_Impl implements PasterDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against; the
   * constructor hands this same instance to each of them.
   */
  private final RoomDatabase __db;

  /**
   * Binds each PasterData into an INSERT OR REPLACE statement, so inserting a row whose id already
   * exists replaces that row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPasterData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPasterData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PasterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in the SQL fixes the bind indexes below: id is 1, type 2, data 3, cover 4,
    // file_name 5, paster_type 6, title 7.
    this.__insertionAdapterOfPasterData = new EntityInsertionAdapter<PasterData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `video_paster`(`id`,`type`,`data`,`cover`,`file_name`,`paster_type`,`title`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PasterData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        // Object fields are bound as SQL NULL when absent instead of being passed to bindString or
        // bindLong, so a PasterData with no cover, for example, stores NULL in `cover`.
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getData());
        }
        if (value.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileName());
        }
        if (value.getPasterType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPasterType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
      }
    };
    // Deletes by id only: the bind step reads just the id, so the other fields of the passed
    // object do not change which row goes, and an id with no row deletes nothing.
    this.__deletionAdapterOfPasterData = new EntityDeletionOrUpdateAdapter<PasterData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `video_paster` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PasterData value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Compiled once and handed out through acquire and release, so repeated deleteByType calls
    // reuse one prepared statement; its single ? takes the type value.
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from video_paster where type=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from video_paster";
        return _query;
      }
    };
  }

  @Override
  public void addPasterData(PasterData pasterData) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPasterData.insert(pasterData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addPasterList(List<PasterData> list) {
    // All rows of the list go in under one transaction: if any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPasterData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(PasterData pasterData) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfPasterData.handle(pasterData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByType(int type) {
    // Acquired before the transaction and released after endTransaction in finally, so the shared
    // statement goes back for reuse even when the delete throws. Example: deleteByType(3) binds 3
    // at index 1 and deletes every row whose type is 3.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, type);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Nothing is bound; this removes every row of `video_paster` in one transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, PasterData> queryPasterPageList(int type) {
    // Ordering by id gives the limit and offset pages a fixed row order, so pages neither skip nor
    // repeat rows while the table is unchanged.
    final String _sql = "SELECT * FROM video_paster where type=?  order by id asc";
    // Built and bound once here; every DataSource the factory creates reuses this bound statement,
    // so all of them filter on the type passed to this call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    return new DataSource.Factory<Integer, PasterData>() {
      @Override
      public LimitOffsetDataSource<PasterData> create() {
        // The data source watches `video_paster` and loads pages by applying limits and offsets to
        // the statement; convertRows turns each page's cursor into PasterData objects.
        return new LimitOffsetDataSource<PasterData>(__db, _statement, false, "video_paster") {
          @Override
          protected List<PasterData> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfData = cursor.getColumnIndexOrThrow("data");
            final int _cursorIndexOfCover = cursor.getColumnIndexOrThrow("cover");
            final int _cursorIndexOfFileName = cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfPasterType = cursor.getColumnIndexOrThrow("paster_type");
            final int _cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
            final List<PasterData> _result = new ArrayList<PasterData>(cursor.getCount());
            while(cursor.moveToNext()) {
              final PasterData _item;
              _item = new PasterData();
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId);
              final int _tmpType;
              _tmpType = cursor.getInt(_cursorIndexOfType);
              _item.setType(_tmpType);
              final String _tmpData;
              _tmpData = cursor.getString(_cursorIndexOfData);
              _item.setData(_tmpData);
              final String _tmpCover;
              _tmpCover = cursor.getString(_cursorIndexOfCover);
              _item.setCover(_tmpCover);
              final String _tmpFileName;
              _tmpFileName = cursor.getString(_cursorIndexOfFileName);
              _item.setFileName(_tmpFileName);
              final Integer _tmpPasterType;
              // Checked with isNull because paster_type maps to an Integer, so a NULL column stays
              // null instead of being read as a number.
              if (cursor.isNull(_cursorIndexOfPasterType)) {
                _tmpPasterType = null;
              } else {
                _tmpPasterType = cursor.getInt(_cursorIndexOfPasterType);
              }
              _item.setPasterType(_tmpPasterType);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<PasterData>> queryPasterLiveData() {
    final String _sql = "select * from video_paster";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<PasterData>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<PasterData> compute() {
        // The invalidation observer is registered once, on the first compute, and kept in this
        // field so later recomputes skip it. It is added as a weak observer, so the tracker alone
        // does not keep this LiveData alive. Any change to `video_paster` calls invalidate(),
        // which schedules compute again and pushes the new list.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("video_paster") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Every recompute reuses the bound statement, so it is not released here; only the cursor
        // is closed after each run.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
          final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
          final int _cursorIndexOfPasterType = _cursor.getColumnIndexOrThrow("paster_type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final List<PasterData> _result = new ArrayList<PasterData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PasterData _item;
            _item = new PasterData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            _item.setData(_tmpData);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            _item.setCover(_tmpCover);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            _item.setFileName(_tmpFileName);
            final Integer _tmpPasterType;
            if (_cursor.isNull(_cursorIndexOfPasterType)) {
              _tmpPasterType = null;
            } else {
              _tmpPasterType = _cursor.getInt(_cursorIndexOfPasterType);
            }
            _item.setPasterType(_tmpPasterType);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to Room's query pool only when this object is finalized, because
        // compute may still need it until then.
        _statement.release();
      }
    }.getLiveData();
  }
}
