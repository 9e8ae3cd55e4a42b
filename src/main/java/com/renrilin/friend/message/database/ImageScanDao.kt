/*
 * Stores image scan rows and reads them back, either by id or as a list for one status with the
 * newest time first.
 */
package com.renrilin.friend.message.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface ImageScanDao {

    /**
     * Inserting a row whose id already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addChatEntity(imageScanEntity: ImageScanEntity)

    /**
     * Returns null when no row has this id.
     */
    @Query("select * from image_scan where id=:id")
    fun queryChatById(id: Long): ImageScanEntity?

    @Query("select * from image_scan where status==:state order by time desc")
    fun queryChat(state: Int): List<ImageScanEntity>?

}
