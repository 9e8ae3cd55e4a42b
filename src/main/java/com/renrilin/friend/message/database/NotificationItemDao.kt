/*
 * Room access to the notification table, which the queries key on its type column. Writes insert
 * or replace whole rows, patch only the red_num count, or delete by type. Reads either observe
 * through LiveData or read once, synchronously.
 */
package com.renrilin.friend.message.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

@Dao
interface NotificationItemDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addNotification(chatItem: NotificationEntity)

    /**
     * Changes every row of that type. If no such row exists nothing is written, so a row must be
     * added first.
     */
    @Query("update notification set red_num=:redPointCount where type=:type")
    fun updateNotificationRedPoint(redPointCount: Int, type: Int)

    @Query("select * from notification where type==:type")
    fun queryNotificationByTypeLiveData(type : Int) : LiveData<NotificationEntity>;
    /**
     * Returns null when no row has this type.
     */
    @Query("select * from notification where type==:type")
    fun queryNotificationEntity(type : Int) : NotificationEntity?;
    @Query("select * from notification where type==:type")
    fun queryNotificationDataByType(type : Int) : NotificationEntity?;
    @Query("select * from notification")
    fun queryNotificationListLiveData() : LiveData<List<NotificationEntity>>
    @Query("select * from notification")
    fun queryNotificationList() : List<NotificationEntity>
    @Query("delete from notification where type=:type")
    fun deleteNotificationByType(type: Int)
    /**
     * Matches the row by its primary key, not by type.
     */
    @Update
    fun updateNotification(chatItem: NotificationEntity)
}
