/*
 * Holds one contact entry. name and isFriend lack @SerializedName, so under Gson's default naming
 * they match keys equal to their own field names.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class ContactsFriend(
    @SerializedName("user_id")
    var userId: Long?,
    @SerializedName("phone")
    var phone: String?,
    @SerializedName("nickname")
    var nickName: String?,
    var name: String?,
    var isFriend: Boolean?
)
