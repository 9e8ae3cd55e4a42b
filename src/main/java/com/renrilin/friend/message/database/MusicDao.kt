/*
 * Room DAO that writes MusicInfo rows singly or in a batch, replacing any row whose key conflicts.
 */
package com.renrilin.friend.message.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy

import com.renrilin.friend.video.database.MusicInfo

@Dao
interface MusicDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addMusicInfo(chatItem: MusicInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addMusicInfoList(chatItem: List<MusicInfo>)
}
