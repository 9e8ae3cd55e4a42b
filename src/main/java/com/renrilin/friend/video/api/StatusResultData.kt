/*
 * Pairs a nullable status flag that defaults to false with an optional StatusVideo.
 */
package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

data class StatusResultData(
    @SerializedName("status")
    val status: Boolean? = false,
    @SerializedName("video")
    val video: StatusVideo?
)
