package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 分享的用户信息
 */
data class ShareUserData(
    @SerializedName("avatar") val avatar: String?,
    // 是否是好友
    @SerializedName("is_friend") val isFriend: Int?,
    @SerializedName("nickname") val nickname: String?,
    // 性别
    @SerializedName("sex") val sex: Int?,
    // 邀请id
    @SerializedName("introduce_id") val introduceId: Long?,
    // 交友类型
    @SerializedName("make_friend_type") val makeFriendType: Int?,
    // 总友数
    @SerializedName("friends_total") val friendsTotal: Int?,
    // 引导的二维码(链接)
    @SerializedName("qrcode") var qrcode: String?,
    @SerializedName("user_id") val userId: Long?,
) : Serializable
