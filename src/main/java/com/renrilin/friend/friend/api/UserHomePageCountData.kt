/*
 * Holds the counts for a user's home page as read by Gson from JSON; every field is nullable, so a
 * missing count arrives as null rather than zero.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserHomePageCountData(
    @SerializedName("friend_count")
    var friendCount: Int?,
    @SerializedName("introduce_count")
    var introduceCount: Int?,
    @SerializedName("tag_count")
    var tagCount: Int?,
    @SerializedName("common_friend_count")
    var commonFriendCount: Int?,
    @SerializedName("last_vo_id")
    var lastVideoAliYunId: String?
) : Serializable
