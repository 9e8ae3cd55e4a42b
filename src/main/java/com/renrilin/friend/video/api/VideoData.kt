/*
 * Gson model for one video's detail reply, with like state kept as var fields.
 */
package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

data class VideoData(
    @SerializedName("is_like")
    var isLike: Boolean,
    @SerializedName("like_total")
    var likeTotal: Int,
    @SerializedName("user")
    val user: User,
    @SerializedName("video")
    val video: Video
)
