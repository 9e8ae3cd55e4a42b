/*
 * Persists VideoUpload records in the `video_upload` table, keyed by user_id, through a
 * RoomDatabase. Insert, delete and update each run their adapter inside a transaction that commits
 * only if the statement completes. cancelVideoUpload deletes by user id through a reusable shared
 * statement. Reads either return rows on the calling thread, by a list of upload statuses or as
 * one row by user id, or wrap the single-row query in LiveData that recomputes when Room reports
 * the table changed. Every read passes the eleven columns to the VideoUpload constructor in the
 * same order.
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

import com.renrilin.friend.video.database.VideoUpload;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class VideoUploadDao_Impl implements VideoUploadDao {
  /**
   * Database shared by every adapter, shared statement and query built in this class.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so adding a VideoUpload whose key conflicts with an existing row
   * replaces that row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfVideoUpload;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVideoUpload;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfVideoUpload;

  private final SharedSQLiteStatement __preparedStmtOfCancelVideoUpload;

  public VideoUploadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind indexes follow the column list: user_id 1, video_id 2, video_path 3, image_path 4,
    // create_video_tag 5, tag_id 6, upload_progress 7, upload_status 8, status 9, upload_auth 10,
    // upload_address 11. Primitive fields bind directly, and object fields go through a null check
    // so that a missing value is stored as SQL NULL.
    this.__insertionAdapterOfVideoUpload = new EntityInsertionAdapter<VideoUpload>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `video_upload`(`user_id`,`video_id`,`video_path`,`image_path`,`create_video_tag`,`tag_id`,`upload_progress`,`upload_status`,`status`,`upload_auth`,`upload_address`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoUpload value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getVideoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVideoId());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVideoPath());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImagePath());
        }
        if (value.getCreateVideoTag() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateVideoTag());
        }
        // tag_id is bound as a long only when present; a null tag stays NULL in the column, which
        // matches the isNull check used when reading it back.
        if (value.getTagId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getTagId());
        }
        stmt.bindLong(7, value.getUploadProgress());
        stmt.bindLong(8, value.getUploadStatus());
        stmt.bindLong(9, value.getStatus());
        if (value.getUploadAuth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUploadAuth());
        }
        if (value.getUploadAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUploadAddress());
        }
      }
    };
    // Matches the row by user_id only; every other field of the passed object is ignored, and a
    // user_id with no row deletes nothing.
    this.__deletionAdapterOfVideoUpload = new EntityDeletionOrUpdateAdapter<VideoUpload>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `video_upload` WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoUpload value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    // Rewrites every column of the row whose user_id matches. The twelfth parameter binds user_id
    // again for the WHERE clause, so the first eleven bind exactly as in the insert adapter and
    // the key is set to the value it already has. With OR REPLACE, a constraint conflict during
    // the update replaces the conflicting row instead of aborting.
    this.__updateAdapterOfVideoUpload = new EntityDeletionOrUpdateAdapter<VideoUpload>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `video_upload` SET `user_id` = ?,`video_id` = ?,`video_path` = ?,`image_path` = ?,`create_video_tag` = ?,`tag_id` = ?,`upload_progress` = ?,`upload_status` = ?,`status` = ?,`upload_auth` = ?,`upload_address` = ? WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoUpload value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getVideoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVideoId());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVideoPath());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImagePath());
        }
        if (value.getCreateVideoTag() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateVideoTag());
        }
        if (value.getTagId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getTagId());
        }
        stmt.bindLong(7, value.getUploadProgress());
        stmt.bindLong(8, value.getUploadStatus());
        stmt.bindLong(9, value.getStatus());
        if (value.getUploadAuth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUploadAuth());
        }
        if (value.getUploadAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUploadAddress());
        }
        // Index 12 feeds the WHERE clause; for a VideoUpload with user id 42, both parameter 1 and
        // parameter 12 are 42.
        stmt.bindLong(12, value.getUserId());
      }
    };
    // Performs the same delete as the entity adapter but needs only the user id, so callers do not
    // have to build a VideoUpload; it is compiled once and reused through acquire and release.
    this.__preparedStmtOfCancelVideoUpload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from video_upload where user_id=?";
        return _query;
      }
    };
  }

  @Override
  public void addVideoUpload(VideoUpload videoUpload) {
    // The commit happens only when setTransactionSuccessful is reached; an exception from insert
    // skips it, and endTransaction in finally rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoUpload.insert(videoUpload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVideoUpload(VideoUpload videoUpload) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfVideoUpload.handle(videoUpload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateVideo(VideoUpload videoUpload) {
    __db.beginTransaction();
    try {
      // If no row has this user id, nothing changes and no row is inserted.
      __updateAdapterOfVideoUpload.handle(videoUpload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void cancelVideoUpload(long userId) {
    // The statement is taken before the transaction and released after endTransaction in finally,
    // so it goes back for reuse even if the delete throws. Example: cancelVideoUpload(42) binds 42
    // at index 1 and deletes the row with user_id 42.
    final SupportSQLiteStatement _stmt = __preparedStmtOfCancelVideoUpload.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCancelVideoUpload.release(_stmt);
    }
  }

  @Override
  public List<VideoUpload> queryUploadingList(List<Integer> uploadStatusList) {
    // The IN list gets one placeholder per element, so the SQL text and the argument count depend
    // on the list size. Example: statuses [1, 2] give "... in (?,?)" and _argCount 2, then 1 is
    // bound at index 1 and 2 at index 2.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_upload where upload_status in (");
    final int _inputSize = uploadStatusList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : uploadStatusList) {
      // A null element binds SQL NULL, which never equals any upload_status, so it matches no row
      // while the other elements still apply.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Runs on the calling thread and reads all matching rows at once. The cursor and the pooled
    // statement are both released in finally, even when mapping throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
      final int _cursorIndexOfVideoPath = _cursor.getColumnIndexOrThrow("video_path");
      final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("image_path");
      final int _cursorIndexOfCreateVideoTag = _cursor.getColumnIndexOrThrow("create_video_tag");
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tag_id");
      final int _cursorIndexOfUploadProgress = _cursor.getColumnIndexOrThrow("upload_progress");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("upload_status");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUploadAuth = _cursor.getColumnIndexOrThrow("upload_auth");
      final int _cursorIndexOfUploadAddress = _cursor.getColumnIndexOrThrow("upload_address");
      final List<VideoUpload> _result = new ArrayList<VideoUpload>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoUpload _item_1;
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        final String _tmpVideoPath;
        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        final String _tmpCreateVideoTag;
        _tmpCreateVideoTag = _cursor.getString(_cursorIndexOfCreateVideoTag);
        final Long _tmpTagId;
        // isNull is checked first, so a NULL tag_id gives a null Long instead of a number.
        if (_cursor.isNull(_cursorIndexOfTagId)) {
          _tmpTagId = null;
        } else {
          _tmpTagId = _cursor.getLong(_cursorIndexOfTagId);
        }
        final long _tmpUploadProgress;
        _tmpUploadProgress = _cursor.getLong(_cursorIndexOfUploadProgress);
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpUploadAuth;
        _tmpUploadAuth = _cursor.getString(_cursorIndexOfUploadAuth);
        final String _tmpUploadAddress;
        _tmpUploadAddress = _cursor.getString(_cursorIndexOfUploadAddress);
        // Constructor arguments follow the table's column order, from user_id through
        // upload_address; changing either order would put values into the wrong fields.
        _item_1 = new VideoUpload(_tmpUserId,_tmpVideoId,_tmpVideoPath,_tmpImagePath,_tmpCreateVideoTag,_tmpTagId,_tmpUploadProgress,_tmpUploadStatus,_tmpStatus,_tmpUploadAuth,_tmpUploadAddress);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoUpload getVideoUpload(long userId) {
    final String _sql = "SELECT * FROM video_upload where user_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
      final int _cursorIndexOfVideoPath = _cursor.getColumnIndexOrThrow("video_path");
      final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("image_path");
      final int _cursorIndexOfCreateVideoTag = _cursor.getColumnIndexOrThrow("create_video_tag");
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tag_id");
      final int _cursorIndexOfUploadProgress = _cursor.getColumnIndexOrThrow("upload_progress");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("upload_status");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfUploadAuth = _cursor.getColumnIndexOrThrow("upload_auth");
      final int _cursorIndexOfUploadAddress = _cursor.getColumnIndexOrThrow("upload_address");
      final VideoUpload _result;
      // Only the first row is read; if no row matches, the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        final String _tmpVideoPath;
        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        final String _tmpImagePath;
        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        final String _tmpCreateVideoTag;
        _tmpCreateVideoTag = _cursor.getString(_cursorIndexOfCreateVideoTag);
        final Long _tmpTagId;
        if (_cursor.isNull(_cursorIndexOfTagId)) {
          _tmpTagId = null;
        } else {
          _tmpTagId = _cursor.getLong(_cursorIndexOfTagId);
        }
        final long _tmpUploadProgress;
        _tmpUploadProgress = _cursor.getLong(_cursorIndexOfUploadProgress);
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpUploadAuth;
        _tmpUploadAuth = _cursor.getString(_cursorIndexOfUploadAuth);
        final String _tmpUploadAddress;
        _tmpUploadAddress = _cursor.getString(_cursorIndexOfUploadAddress);
        _result = new VideoUpload(_tmpUserId,_tmpVideoId,_tmpVideoPath,_tmpImagePath,_tmpCreateVideoTag,_tmpTagId,_tmpUploadProgress,_tmpUploadStatus,_tmpStatus,_tmpUploadAuth,_tmpUploadAddress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because this statement serves one call only, unlike the LiveData query,
      // which keeps its statement for repeated computes.
      _statement.release();
    }
  }

  @Override
  public LiveData<VideoUpload> getVideoUploadLiveData(Long userId) {
    final String _sql = "SELECT * FROM video_upload where user_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds SQL NULL, and user_id = NULL is never true, so the LiveData then holds
    // null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    return new ComputableLiveData<VideoUpload>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected VideoUpload compute() {
        // A weak invalidation observer is registered once, on the first compute. After that, any
        // write to `video_upload`, including rows of other users, calls invalidate() and the row
        // is queried again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("video_upload") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The statement bound above is reused for every recompute, so only the cursor is closed
        // after each run.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
          final int _cursorIndexOfVideoPath = _cursor.getColumnIndexOrThrow("video_path");
          final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("image_path");
          final int _cursorIndexOfCreateVideoTag = _cursor.getColumnIndexOrThrow("create_video_tag");
          final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tag_id");
          final int _cursorIndexOfUploadProgress = _cursor.getColumnIndexOrThrow("upload_progress");
          final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("upload_status");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfUploadAuth = _cursor.getColumnIndexOrThrow("upload_auth");
          final int _cursorIndexOfUploadAddress = _cursor.getColumnIndexOrThrow("upload_address");
          final VideoUpload _result;
          if(_cursor.moveToFirst()) {
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            final String _tmpVideoPath;
            _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
            final String _tmpImagePath;
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            final String _tmpCreateVideoTag;
            _tmpCreateVideoTag = _cursor.getString(_cursorIndexOfCreateVideoTag);
            final Long _tmpTagId;
            if (_cursor.isNull(_cursorIndexOfTagId)) {
              _tmpTagId = null;
            } else {
              _tmpTagId = _cursor.getLong(_cursorIndexOfTagId);
            }
            final long _tmpUploadProgress;
            _tmpUploadProgress = _cursor.getLong(_cursorIndexOfUploadProgress);
            final int _tmpUploadStatus;
            _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpUploadAuth;
            _tmpUploadAuth = _cursor.getString(_cursorIndexOfUploadAuth);
            final String _tmpUploadAddress;
            _tmpUploadAddress = _cursor.getString(_cursorIndexOfUploadAddress);
            _result = new VideoUpload(_tmpUserId,_tmpVideoId,_tmpVideoPath,_tmpImagePath,_tmpCreateVideoTag,_tmpTagId,_tmpUploadProgress,_tmpUploadStatus,_tmpStatus,_tmpUploadAuth,_tmpUploadAddress);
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
        // The statement goes back to Room's pool only when this object is finalized, since compute
        // may still run until then.
        _statement.release();
      }
    }.getLiveData();
  }
}
