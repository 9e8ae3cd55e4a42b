/*
 * Holds the question card's accid, avatar, username and subtitle, each mapped by SerializedName to
 * a JSON key.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * accid has no default, so Kotlin emits no no-argument constructor.
 */
data class QuestionCardAttachmentData(
    @SerializedName("accid")
    val accid: String?,
    @SerializedName("avatar")
    val avatar: String? = "",
    @SerializedName("username")
    val username: String? = "",
    @SerializedName("subtitle")
    val subTitle: String? = ""
) : Serializable {

}
