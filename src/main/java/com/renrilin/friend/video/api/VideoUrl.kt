package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

// 视频地址
data class VideoUrl(
    @SerializedName("url")
    var url: String? = ""
)
