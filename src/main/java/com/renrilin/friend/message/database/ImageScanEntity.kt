/*
 * Defines the Room row for the image_scan table: an image path, a time, a status and a scan
 * result, indexed by path and status.
 */
package com.renrilin.friend.message.database

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * id is not generated, so callers supply it, and a second row with the same id replaces the first.
 */
@Entity(tableName = "image_scan", indices = [Index("image_path"), Index("status")])
data class ImageScanEntity(
        @PrimaryKey
        @ColumnInfo(name = "id")
        var id: Long? = 0,
        @ColumnInfo(name = "image_path")
        var imagePath: String?,
        @ColumnInfo(name = "time")
        var time: Long? = 0,
        @ColumnInfo(name = "status")
        var status: Int? = 0,
        @ColumnInfo(name = "scan_result")
        var scanResult: String?
)
