/*
 * Holds one recommended friend as Gson maps it from JSON, each key named by its @SerializedName.
 * Every mapped field is nullable and starts as null, so a key missing from the JSON leaves it
 * null. RecommendPageData uses this open, Serializable class as its page item type.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 推荐好友
 */
open class Recommend : Serializable {
    @SerializedName("user_id")
    var userId: Long? = null
    /**
     * Read from the JSON key nickname, not name.
     */
    @SerializedName("nickname")
    var name: String? = null
    @SerializedName("avatar")
    var avatar: String? = null
    @SerializedName("sex")
    var sex: Int? = null
    @SerializedName("city")
    var city: String? = null
    @SerializedName("state")
    var state: Int? = null
    @SerializedName("is_click_sort")
    var isClickSort: Int? = null
    @SerializedName("age")
    var age: Int? = null
    /**
     * Filled from the JSON key text.
     */
    @SerializedName("text")
    var stateText: String? = null
    @SerializedName("distance")
    var distance: String? = null
    @SerializedName("comment")
    var comment: CommentRecommend? = null
    @SerializedName("common_friends")
    var commonFriends: CommonFriend? = null
    @SerializedName("yunxin_account")
    var yunxinAccount: YunxinAccount? = null
    @SerializedName("is_anonymous")
    var isAnonymous: Int? = null
    @SerializedName("is_mine")
    var isMine: Int? = null
    @SerializedName("content")
    var content: Content? = null
    @SerializedName("is_helper")
    var isHelper: Int? = null
    // 本地状态，不参与序列化映射
    var isExpand: Boolean = false
}
