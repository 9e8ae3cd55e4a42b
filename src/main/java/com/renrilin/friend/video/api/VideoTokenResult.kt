package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

// 获取上传视频返回结果
data class VideoTokenResult(
    //上传地址
    @SerializedName("upload_address")
    var uploadAddress: String? = "",
    //上传凭证
    @SerializedName("upload_auth")
    var uploadAuth: String? = "",
    //视频id
    @SerializedName("video_id")
    var videoId: String? = ""
)
