/*
 * Holds one post parsed by Gson, with each property bound to a snake_case JSON key; every field is
 * nullable, so missing keys stay null.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of a Content fails unless Images is also Serializable.
 */
data class Content(
        @SerializedName("posts_id") var postId: Long?,
        @SerializedName("title") var title: String?,
        @SerializedName("text") var text: String?,
        @SerializedName("tag_name") var tagName: String?,
        @SerializedName("created_time") var createdTime: Long?,
        @SerializedName("expire_time") var expireTime: Long?,
        @SerializedName("expire_hour") var expireHour: Int?,
        @SerializedName("images") var images: List<Images>?): Serializable
