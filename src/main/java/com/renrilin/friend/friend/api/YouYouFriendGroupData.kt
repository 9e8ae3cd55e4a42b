/*
 * Gson-mapped group pairing one user's profile fields with a nested list of YouYouFriendChildData
 * entries.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

/**
 * Nothing here keeps friendNum equal to friendList.size; both come from separate JSON keys.
 */
data class YouYouFriendGroupData(
    @SerializedName("avatar")
    var avatar: String?,
    @SerializedName("friend_list")
    var friendList: List<YouYouFriendChildData>,
    @SerializedName("friend_num")
    var friendNum: Int?,
    @SerializedName("nickname")
    var nickname: String?,
    @SerializedName("sex")
    var sex: Int?,
    @SerializedName("user_id")
    var userId: Long?
)
