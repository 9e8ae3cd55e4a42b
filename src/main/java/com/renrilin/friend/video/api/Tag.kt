/*
 * Holds one tag record read by Gson, with each property filled from the JSON key named in its
 * @SerializedName.
 */
package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

/**
 * Counts and the user and video ids are kept as strings here, unlike the numeric fields in
 * TagVideoData, so callers must parse them before doing arithmetic.
 */
data class Tag(
    @SerializedName("cover")
    val cover: Cover,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("id")
    val id: Long,
    @SerializedName("likes_total")
    val likesTotal: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("tag_name")
    val tagName: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("video_id")
    val videoId: String,
    @SerializedName("video_total")
    val videoTotal: String
)
