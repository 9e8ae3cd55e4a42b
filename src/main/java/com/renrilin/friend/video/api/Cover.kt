/*
 * Describes one cover image as Gson reads it, each property bound to its SerializedName key.
 */
package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

data class Cover(
    @SerializedName("data")
    val `data`: String,
    @SerializedName("height")
    val height: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("url")
    val url: String,
    @SerializedName("width")
    val width: Int
)
