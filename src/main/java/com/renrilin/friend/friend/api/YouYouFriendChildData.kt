/*
 * Gson-mapped record for one friend entry: profile fields plus introduce and video counts.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key absent from the JSON leaves that property null.
 */
data class YouYouFriendChildData(
    @SerializedName("age")
    var age: Int?,
    @SerializedName("avatar")
    var avatar: String?,
    @SerializedName("introduce_num")
    var introduceNum: Int?,
    @SerializedName("nickname")
    var nickname: String?,
    @SerializedName("sex")
    var sex: Int?,
    @SerializedName("user_id")
    var userId: Long?,
    @SerializedName("video_num")
    var videoNum: Int?
)
