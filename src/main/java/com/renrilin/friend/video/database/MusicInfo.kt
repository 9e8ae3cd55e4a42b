/*
 * Describes a music track that Gson reads from JSON and Room stores in video_music, and derives
 * where its audio file sits on the device.
 */
package com.renrilin.friend.video.database

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.renrilin.friend.common.helper.FileManager
import java.io.File

@Entity(tableName = "video_music")
data class MusicInfo(
        @ColumnInfo(name = "id") @PrimaryKey @SerializedName("id")
        var id: Long = 0,
        @ColumnInfo(name = "key") @SerializedName("cover")
        var cover: String? = "",
        @ColumnInfo(name = "name") @SerializedName("name")
        var name: String? = "",
        @ColumnInfo(name = "data") @SerializedName("data")
        var url: String? = ""
) {
    /**
     * Built from name alone, so a track named beat resolves to the audio folder plus /beat.mp3.
     */
    val musicPath: String
        get() = FileManager.audioFolderPath + File.separator + name + ".mp3"
}
