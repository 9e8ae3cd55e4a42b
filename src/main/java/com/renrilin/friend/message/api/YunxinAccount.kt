/*
 * Holds the chat account id, token and user id, mapped by Gson.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Defaults let it be built empty, as User does.
 */
data class YunxinAccount(
    //账号id
    @SerializedName("accid")
    val accid: String? = "",
    //云信token
    @SerializedName("token")
    val token: String? = "",
    //用户id
    @SerializedName("user_id")
    val userId: Long? = 0
) : Serializable
