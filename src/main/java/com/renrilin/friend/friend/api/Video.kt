/*
 * Gson maps a video's cover, id and tag id from JSON, and a missing key leaves that value null.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class Video(
    /** 视频封面 */
    @SerializedName("cover")
    val cover: CoverInfo?,
    /** 视频id */
    @SerializedName("id")
    val id: Long?,
    /** 视频标签id */
    @SerializedName("tag_id")
    val tagId: Long?
) {
}
