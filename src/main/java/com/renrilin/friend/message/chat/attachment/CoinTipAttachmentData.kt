/*
 * Payload of a coin-tip attachment, read from snake_case JSON keys; content and url default to
 * empty strings when built in Kotlin.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CoinTipAttachmentData(
    @SerializedName("chat_id") var chatId: Long?,
    @SerializedName("user_id") var userId: Long?,
    @SerializedName("content") var content: String? = "",
    @SerializedName("url") var url: String? = ""
) : Serializable
