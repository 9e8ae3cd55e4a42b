/*
 * Stores and reads rows of the image_scan table through Room. The insertion adapter copies an
 * ImageScanEntity's five getters onto the positional parameters of an INSERT OR REPLACE, and
 * addChatEntity runs it inside a transaction. queryChat and queryChatById run parameterised
 * SELECTs and rebuild entities column by column from the cursor. Each query borrows a pooled
 * RoomSQLiteQuery and releases it, together with the cursor, in a finally block, so nothing stays
 * held after a call returns, even when mapping throws.
 */
package com.renrilin.friend.message.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ImageScanDao_Impl implements ImageScanDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert; the column order in its statement
   * text fixes the parameter indexes that bind must use.
   */
  private final EntityInsertionAdapter __insertionAdapterOfImageScanEntity;

  public ImageScanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImageScanEntity = new EntityInsertionAdapter<ImageScanEntity>(__db) {
      @Override
      public String createQuery() {
        // If the new row conflicts with an existing row's key or unique constraint, SQLite deletes
        // the old row and inserts this one instead of failing.
        return "INSERT OR REPLACE INTO `image_scan`(`id`,`image_path`,`time`,`status`,`scan_result`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImageScanEntity value) {
        // Each nullable field binds SQL NULL instead of being unboxed, which would throw
        // NullPointerException; indexes 1 to 5 follow the column list above.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImagePath());
        }
        if (value.getTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTime());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getStatus());
        }
        if (value.getScanResult() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getScanResult());
        }
      }
    };
  }

  @Override
  public void addChatEntity(final ImageScanEntity object) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfImageScanEntity.insert(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ImageScanEntity> queryChat(final int status) {
    // A NULL status never equals the bound value, so such rows are never returned; newest time
    // comes first, and rows with NULL time sort last in descending order.
    final String _sql = "select * from image_scan where status==? order by time desc";
    // Borrows a pooled query with one argument slot; it must be released, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    final Cursor _cursor = __db.query(_statement);
    try {
      // A missing column throws IllegalArgumentException here rather than mapping wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("image_path");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfScanResult = _cursor.getColumnIndexOrThrow("scan_result");
      // An empty result gives an empty list, never null.
      final List<ImageScanEntity> _result = new ArrayList<ImageScanEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImageScanEntity _item;
        final Long _tmpId;
        // The isNull check keeps a NULL column as null instead of reading it as a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final String _tmpScanResult;
        _tmpScanResult = _cursor.getString(_cursorIndexOfScanResult);
        // Constructor argument order is id, path, time, status, result.
        _item = new ImageScanEntity(_tmpId,_tmpImagePath,_tmpTime,_tmpStatus,_tmpScanResult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ImageScanEntity queryChatById(final long id) {
    // Matches at most the rows with that id; only the first is mapped.
    final String _sql = "select * from image_scan where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("image_path");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfScanResult = _cursor.getColumnIndexOrThrow("scan_result");
      final ImageScanEntity _result;
      // With no matching row, moveToFirst is false and the method returns null, so callers must
      // handle null.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final String _tmpScanResult;
        _tmpScanResult = _cursor.getString(_cursorIndexOfScanResult);
        _result = new ImageScanEntity(_tmpId,_tmpImagePath,_tmpTime,_tmpStatus,_tmpScanResult);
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
