/*
 * A Gson-mapped user summary: each nullable property is filled from the snake_case JSON key named
 * in its SerializedName, and stays null when that key is absent.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class FriendUserInfo(
        @SerializedName("user_id")
        var userId: Long?,
        @SerializedName("nickname")
        var nickname: String?,
        @SerializedName("sex")
        var sex: Int?,
        @SerializedName("friends_total")
        var friendsTotal: Int?,
        @SerializedName("avatar")
        var avatar: String?,

        /**
         * 添加好友方式
         */
        @SerializedName("make_friend_type")
        var makeFriendType :Int ?
)
