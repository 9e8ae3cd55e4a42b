/*
 * Adds friend-specific fields, each bound to a JSON key, on top of UserWithIntroduce.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Friend : UserWithIntroduce(), Serializable {
    @SerializedName("friend_type") var friendType: String? = null
    @SerializedName("has_hidden") var hasHidden: Int? = null
    @SerializedName("has_write") var hasWrite: Boolean? = null
    /**
     * These counts start at 0, so keys absent from the JSON yield 0 rather than null.
     */
    @SerializedName("friend_num") var friendNumber: Int? = 0
    @SerializedName("introduce_num") var introduceNumber: Int? = 0
}
