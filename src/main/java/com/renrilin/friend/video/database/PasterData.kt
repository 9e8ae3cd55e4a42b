/*
 * Holds one paster record that Gson reads from JSON and Room stores in video_paster; apart from
 * type, each field shares its name between column and JSON key.
 */
package com.renrilin.friend.video.database

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * The data column is indexed for lookups by that value; id is the primary key yet also gets its
 * own index.
 */
@Entity(tableName = "video_paster", indices = [Index(value = ["data"]), Index(value = ["id"])])
data class PasterData(
        @ColumnInfo(name = "id") @PrimaryKey @SerializedName("id")
        var id: Long = 0,
        @ColumnInfo(name = "type")
        var type: Int = 0,
        @ColumnInfo(name = "data") @SerializedName("data")
        var data: String? = "",
        @ColumnInfo(name = "cover") @SerializedName("cover")
        var cover: String? = "",
        @ColumnInfo(name = "file_name") @SerializedName("file_name")
        var fileName: String? = "",
        @ColumnInfo(name = "paster_type") @SerializedName("paster_type")
        var pasterType: Int? = 0,
        @ColumnInfo(name = "title") @SerializedName("title")
        var title: String? = ""
)
