/*
 * Reads, stores and deletes add-friend dialog records in the dialog_record table by id.
 */
package com.renrilin.friend.message.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.renrilin.friend.friend.database.AddFriendDialogRecord

@Dao
interface AddFriendDialogRecordDao {
    /**
     * Returns null when no row has this id.
     */
    @Query("select * from dialog_record where id==:id")
    fun queryFriendDialogRecord(id: Long): AddFriendDialogRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addFriendDialogRecord(record: AddFriendDialogRecord)

    /**
     * Room finds the row to delete by the record's primary key.
     */
    @Delete
    fun deleteFriendDialogRecord(record: AddFriendDialogRecord)
}
