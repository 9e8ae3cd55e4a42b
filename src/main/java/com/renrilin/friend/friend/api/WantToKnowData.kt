/*
 * Gson-mapped payload of shared friend ids, one user id and question text, with JSON keys renamed
 * to property names.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class WantToKnowData(
    @SerializedName("same_friend_ids")
    var commonFriendIds: MutableList<Long>,
    @SerializedName("current_uid")
    var wantToKnowUserId: Long?,
    @SerializedName("questions")
    var questions: List<String>?,
)
