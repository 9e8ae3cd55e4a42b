/*
 * Holds a video's id, cover images and file address as read by Gson, where the JSON key file
 * becomes videoUrl.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VideoData(
    /** id */
    @SerializedName("id")
    var id:Long?,
    /** 封面 */
    @SerializedName("covers")
    var covers: Images?,
    /** 视频地址 */
    @SerializedName("file")
    var videoUrl:String?
): Serializable
