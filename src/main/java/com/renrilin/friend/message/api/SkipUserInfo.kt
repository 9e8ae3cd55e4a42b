/*
 * Compact user details read from JSON, holding avatar, nickname, sex, friend total and user id,
 * and Serializable so they can be passed whole.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * makeFriendType alone has no default, so direct constructor calls must supply it.
 */
data class SkipUserInfo(
    @SerializedName("avatar")
    val avatar: String? = "",
    @SerializedName("friends_total")
    val friendsTotal: Int? = 0,
    @SerializedName("nickname")
    val nickname: String? = "",
    @SerializedName("sex")
    val sex: Int? = 0,
    @SerializedName("make_friend_type")
    val makeFriendType: Int?,
    @SerializedName("user_id")
    val userId: Long? = 0
) : Serializable
