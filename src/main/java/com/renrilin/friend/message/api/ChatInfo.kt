/*
 * Gson model of a chat as returned by the open and info requests, and Serializable; the derived
 * fromUserId and toUserId read the ids of the me and with users, and are null when that user is
 * null.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ChatInfo(
    @SerializedName("chat_id") var chatId: Long? = 0L,
    @SerializedName("me") val me: User? = User(),
    @SerializedName("relation_level") val relationLevel: Int? = 0,
    @SerializedName("is_mutual_chat") var isMutualChat: Int? = 0,
    @SerializedName("is_my_create_chat") var isMyCreateChat: Int? = 0,
    @SerializedName("with") val with: User? = User(),
    @SerializedName("is_helper") val isHelper: Int? = 0,
    @SerializedName("is_anonymous") val isAnonymous: Int? = 0,
    @SerializedName("is_black") var isBlocked: Int? = 0,
) : Serializable {

    /**
     * 当前用户的id
     */
    val fromUserId: Long?
        get() = me?.userId

    /**
     * 对方的id
     */
    val toUserId: Long?
        get() = with?.userId

}
