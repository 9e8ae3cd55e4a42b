/*
 * Gson-mapped video entry holding its id, cover image and file address.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default, so all three must be given.
 */
data class VideoData(
    //视频id
    @SerializedName("id")
    var id: Long?,
    //视频封面
    @SerializedName("covers")
    var covers: Image?,
    //视频地址
    @SerializedName("file")
    var videoUrl: String?,
) : Serializable
