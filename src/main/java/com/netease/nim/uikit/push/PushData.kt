/*
 * Holds the fields of a push payload, mapped from snake_case JSON keys to Kotlin properties
 * through Gson's SerializedName, and is Serializable.
 */
package com.netease.nim.uikit.push

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable; all but nickname have a default (skipUserSex 2, the rest 0 or empty),
 * so nickname must be passed when building one in code.
 */
data class PushData(
    @SerializedName("chat_id")
    val chatId: Long? = 0,
    @SerializedName("from_user_id")
    val fromUserId: Long? = 0,
    @SerializedName("to_user_id")
    val toUserId: Long? = 0,
    @SerializedName("to_accid")
    val toAccid: String? = "",
    @SerializedName("from_accid")
    val fromAccid: String? = "",
    @SerializedName("skip_user_sex")
    val skipUserSex: Int? = 2,
    @SerializedName("red_spot_type")
    val redType: Int? = 0,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("skip_user_id")
    val skipUserId: Long? = 0,
    @SerializedName("introduce_id")
    val introduceId: Long? = 0,
) : Serializable
