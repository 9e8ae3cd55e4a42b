/*
 * Room entity for the dialog_record table, storing a time per id; id is the primary key, so each
 * id has one row.
 */
package com.renrilin.friend.friend.database

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "dialog_record")
data class AddFriendDialogRecord(
        @PrimaryKey
        @ColumnInfo(name = "id")
        var id: Long? = 0,
        @ColumnInfo(name = "time")
        var time: Long? = 0)
