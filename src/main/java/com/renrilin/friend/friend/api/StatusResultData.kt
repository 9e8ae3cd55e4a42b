package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

/**
 * 自我状态数据
 */
data class StatusResultData(
    @SerializedName("status") val status: Boolean? = false,
    @SerializedName("video") val video: Video?
)
