/*
 * Maps the JSON keys accid and user_id through Gson to a Serializable account pair.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class YunxinAccount(
    @SerializedName("accid")
    val accid: String? = "",
    @SerializedName("user_id")
    val userId: Long? = 0
) : Serializable
