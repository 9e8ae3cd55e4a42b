/*
 * Groups one tag's videos with the tag's name, id and video total as Gson maps them from JSON.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * videoTotal is read as the server sends it, not counted from videoList, so the two can differ.
 */
data class VideoListWithTagData(
    @SerializedName("tag_name")
    var tagName:String?,
    /** 标签下的视频个数 */
    @SerializedName("video_total")
    var videoTotal:Int?,
    /** 标签id */
    @SerializedName("tag_id")
    var tagId:Long?,
    /** 标签下的视频列表 */
    @SerializedName("video_list")
    var videoList:ArrayList<HomepageVideoData>?
)
