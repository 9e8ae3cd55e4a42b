/*
 * Pairs a user id with an avatar string, which Gson reads from user_uid and avatar.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class CommonFriendBriefData(
    @SerializedName("user_uid") var userId: Long?,
    @SerializedName("avatar") var avatar: String?,
)
