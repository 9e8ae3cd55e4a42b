package com.renrilin.friend.video.paster

import com.google.gson.annotations.SerializedName

/**
 * 帧动画内容
 */
data class FrameArray(
    @SerializedName("picture")
    val picture:String?=""
)
