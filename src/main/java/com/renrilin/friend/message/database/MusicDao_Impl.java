/*
 * Writes MusicInfo rows into the video_music table. The constructor builds one insertion adapter
 * on the given database, and both add methods run it inside a transaction that commits only if the
 * insert completes.
 */
package com.renrilin.friend.message.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.renrilin.friend.video.database.MusicInfo;

import java.util.List;

public class MusicDao_Impl implements MusicDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMusicInfo;

  public MusicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMusicInfo = new EntityInsertionAdapter<MusicInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert whose id already exists overwrite that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `video_music`(`id`,`key`,`name`,`data`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicInfo value) {
        // Cover is stored in the key column and url in data. Each null string is bound as SQL NULL
        // so that bindString never receives null.
        stmt.bindLong(1, value.getId());
        if (value.getCover() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCover());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
      }
    };
  }

  @Override
  public void addMusicInfo(MusicInfo personInfo) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMusicInfo.insert(personInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addMusicInfoList(List<MusicInfo> personInfoList) {
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so a failure on any element rolls back the
      // rows inserted before it.
      __insertionAdapterOfMusicInfo.insert(personInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
