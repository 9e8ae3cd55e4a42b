/*
 * Image size and address read by Gson from snake_case JSON keys, each field nullable with a zero
 * or empty default.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("aspect_ratio")
    val aspectRatio: Float? = 0f,
    @SerializedName("height")
    val height: Int? = 0,
    @SerializedName("url")
    val url: String? = "",
    @SerializedName("width")
    val width: Int? = 0
)
