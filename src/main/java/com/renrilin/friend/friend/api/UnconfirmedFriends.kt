/*
 * Carries one page of FriendUserInfo entries from the JSON key list, along with total and page
 * numbers.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class UnconfirmedFriends(
    @SerializedName("total")
    var total: Int?,
    @SerializedName("page")
    var page: Int?,
    @SerializedName("list")
    var list: List<FriendUserInfo>?
)
