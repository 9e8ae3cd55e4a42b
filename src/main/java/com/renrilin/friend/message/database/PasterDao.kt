/*
 * Room access to the video_paster table. Rows are saved one at a time or in bulk, replacing rows
 * with the same primary key. They are deleted singly, by type or all at once, and read as an
 * observed full list or as a paged source for one type.
 */
package com.renrilin.friend.message.database

import android.arch.lifecycle.LiveData
import android.arch.paging.DataSource
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.renrilin.friend.video.database.PasterData

@Dao
interface PasterDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addPasterData(chatItem: PasterData)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addPasterList(chatItem : List<PasterData>)

    @Query("delete from video_paster where type=:type")
    fun deleteByType(type: Int)

    @Query("delete from video_paster")
    fun deleteAll()

    @Query("select * from video_paster")
    fun queryPasterLiveData() : LiveData<List<PasterData>>

    /**
     * Ascending id gives the pager a stable row order between pages.
     */
    @Query("SELECT * FROM video_paster where type=:type  order by id asc")
    fun queryPasterPageList(type: Int) : DataSource.Factory<Int, PasterData>
    @Delete
    fun delete(data : PasterData)
}
