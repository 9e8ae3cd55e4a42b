/*
 * Gson model of a video animation: its frames, size, frame count, keyframe, period and name; every
 * field is nullable and defaults to zero, an empty string or an empty list.
 */
package com.renrilin.friend.video.paster

import com.google.gson.annotations.SerializedName

data class VideoAnimationConfig(
    @SerializedName("count") val count: Int? = 0,
    @SerializedName("frameArray") val frameArray: List<FrameArray?>? = listOf(),
    @SerializedName("height") val height: Int? = 0,
    @SerializedName("keyframe") val keyframe: Int? = 0,
    @SerializedName("name") val name: String? = "",
    @SerializedName("period") val period: Int? = 0,
    @SerializedName("width") val width: Int? = 0
)
