/*
 * Holds a video's id, url and cover, as read by Gson.
 */
package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

data class Video(
    @SerializedName("cover")
    val cover: Cover,
    @SerializedName("id")
    val id: Long,
    @SerializedName("url")
    val url: String
)
