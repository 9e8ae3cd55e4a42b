/*
 * Holds a red-spot type and sender user id, mapped by Gson from snake_case JSON keys.
 */
package com.renrilin.friend.message.chat.notification

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HomeRedPoint(
    @SerializedName("red_spot_type")
    val redSpotType: Int? = 0,
    @SerializedName("from_user_id")
    val fromUserId: Long? = 0
) : Serializable{
}
