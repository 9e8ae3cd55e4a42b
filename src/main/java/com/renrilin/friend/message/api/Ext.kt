/*
 * Holds extra message data read by Gson: a link, text, a user to skip to and introduce data,
 * passed as Serializable.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The JSON key posts_id fills findPersonId; introduce has no default.
 */
data class Ext(
    @SerializedName("link")
    val link: String? = "",
    @SerializedName("text")
    val text: String? = "",
    @SerializedName("is_skip")
    val isSkip: Int? = 0,
    @SerializedName("skip_user_id")
    val skipUserId: Long? = 0,
    @SerializedName("skip_user_info")
    val skipUser: SkipUserInfo? = null,
    @SerializedName("type")
    val type: Int? = 0,
    @SerializedName("introduce")
    val introduce: IntroduceData?,
    @SerializedName("posts_id")
    val findPersonId: Long? = 0
): Serializable
