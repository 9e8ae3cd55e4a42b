/*
 * Records a video upload in video_upload: local video and image paths, the server video id, upload
 * credentials, and progress and status counters.
 */
package com.renrilin.friend.video.database

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "video_upload")
data class VideoUpload(
        @ColumnInfo(name = "user_id") @PrimaryKey
        var userId: Long = 0,
        @ColumnInfo(name = "video_id")
        var videoId: String? = null,
        @ColumnInfo(name = "video_path")
        var videoPath: String,
        @ColumnInfo(name = "image_path")
        var imagePath: String,
        @ColumnInfo(name = "create_video_tag")
        var createVideoTag: String? = null,
        @ColumnInfo(name = "tag_id")
        var tagId: Long? = null,
        @ColumnInfo(name = "upload_progress")
        var uploadProgress: Long = 0,
        @ColumnInfo(name = "upload_status")
        var uploadStatus: Int = 0,
        @ColumnInfo(name = "status")
        var status: Int = 0,
        @ColumnInfo(name = "upload_auth")
        var uploadAuth: String? = null,
        @ColumnInfo(name = "upload_address")
        var uploadAddress: String? = null
)
