/*
 * Adds introduction text, distance, common friend and comment fields on top of User, filled by
 * Gson from one JSON object.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

/**
 * Open, so other models can extend it, and each added field defaults to null.
 */
open class UserWithIntroduce : User() {
    /** 自我介绍的内容 */
    @SerializedName("text")
    var stateText: String? = null

    /** 距离 */
    @SerializedName("distance")
    var distance: String? = null

    /** 共同好友 */
    @SerializedName("common_friends")
    var commonFriends: CommonFriend? = null

    /** 评论 */
    @SerializedName("comment")
    var comment: Comment? = null
}
