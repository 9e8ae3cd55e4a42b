/*
 * Holds an anonymous post card: account, chat and user identity plus the post's id, title, text,
 * tag name and images.
 */
package com.netease.nim.uikit.attachment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Identity fields are var and reassignable after creation; post fields are read-only.
 */
data class AnonymousPostCardAttachmentData(
    @SerializedName("accid")
    var accId: String?,
    @SerializedName("chat_id")
    var chatId: Long?,
    @SerializedName("user_id")
    var userId: Long?,

    @SerializedName("post_id")
    val postId: Long?,
    @SerializedName("title")
    val title: String? = "",
    @SerializedName("text")
    val text: String? = "",
    @SerializedName("tag_name")
    val tagName: String? = "",
    @SerializedName("images")
    val images: List<String>? = emptyList()
) : Serializable
