/*
 * Room access to the video_upload table, whose rows are found by user_id or upload_status. Callers
 * add or replace a record, update it by primary key, read or observe one user's record, list
 * records whose status is in a set, and delete one row or all rows of a user.
 */
package com.renrilin.friend.message.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.renrilin.friend.video.database.VideoUpload

@Dao
interface VideoUploadDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addVideoUpload(data: VideoUpload)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateVideo(data : VideoUpload)

    @Delete
    fun deleteVideoUpload(data: VideoUpload?)

    /**
     * If several rows share the user, Room returns the first.
     */
    @Query("SELECT * FROM video_upload where user_id=:userId")
    fun getVideoUpload(userId: Long): VideoUpload

    @Query("SELECT * FROM video_upload where user_id=:userId")
    fun getVideoUploadLiveData(userId: Long?): LiveData<VideoUpload>

    @Query("SELECT * FROM video_upload where upload_status in (:uploadStatusList)")
    fun queryUploadingList(uploadStatusList: List<Int>): List<VideoUpload>

    @Query("delete from video_upload where user_id=:userId")
    fun cancelVideoUpload(userId: Long)
}
