/*
 * Gson fills this home page payload from the JSON keys named in each SerializedName, not from the
 * Kotlin property names.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable, so a key absent from the JSON yields null rather than a failure.
 */
data class UserHomePageData(
    /** 关系 */
    @SerializedName("relation")
    var relation: Int?,
    /** 用户信息 */
    @SerializedName("user")
    var user: User?,
    /** 用户主页用户信息数据 */
    @SerializedName("stats")
    var userHomePageCountData: UserHomePageCountData?,
    /** 共同朋友的Brief信息 */
    @SerializedName("common_friends_list")
    var commonFriendBriefDataList: List<CommonFriendBriefData>?
) : Serializable {
}
