/*
 * Describes a video tag with its cover, id, name and its totals of likes and videos, mapped by
 * Gson from JSON.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter defaults to null, so VideoTag() can be built with no arguments and filled later
 * through the var fields.
 */
data class VideoTag(
    /** 视频标签封面 */
    @SerializedName("cover")
    var cover:CoverInfo? = null,
    /** 标签id */
    @SerializedName("id")
    var id:Long? = null,
    /** 标签点赞总数 */
    @SerializedName("likes_total")
    var likesTotal:Int? = null,
    /** 标签名称 */
    @SerializedName("name")
    var name:String? = null,
    /** 标签视频总数 */
    @SerializedName("video_total")
    var videoTotal:Int? = null
    ) :Serializable
