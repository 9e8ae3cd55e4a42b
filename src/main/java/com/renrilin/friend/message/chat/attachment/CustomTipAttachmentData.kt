/*
 * Payload of a custom tip, read from snake_case JSON keys: chat and user ids, a main content
 * string, from_content and to_content strings, and an emphasize_content list. The strings and the
 * list default to empty values when the object is built in Kotlin.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomTipAttachmentData(
    @SerializedName("chat_id") var chatId: Long?,
    @SerializedName("user_id") var userId: Long?,
    @SerializedName("content") var content: String? = "",
    @SerializedName("from_content") var fromContent: String? = "",
    @SerializedName("to_content") var toContent: String? = "",
    @SerializedName("emphasize_content") var emphasizeContent: List<String>? = listOf()
) : Serializable
