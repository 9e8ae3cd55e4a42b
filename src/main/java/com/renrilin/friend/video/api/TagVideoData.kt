/*
 * Describes one video entry under a tag, with the nested Video read from the "video" object.
 */
package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

/**
 * likesTotal is the only var, so a like count can change on this object without copying it.
 */
data class TagVideoData(
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("id")
    val id: Long,
    @SerializedName("likes_total")
    var likesTotal: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("tag_id")
    val tagId: Long,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("user_id")
    val userId: Long,
    @SerializedName("video")
    val video: Video
)
