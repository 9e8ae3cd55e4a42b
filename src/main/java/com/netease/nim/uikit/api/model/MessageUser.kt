/*
 * Maps one user's profile JSON onto Kotlin properties, each key named by its SerializedName
 * annotation.
 */
package com.netease.nim.uikit.api.model

import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, a no-argument constructor exists, so keys missing from the JSON
 * keep these defaults.
 */
data class MessageUser(
    @SerializedName("avatar")
    val avatar: String? = "",
    @SerializedName("friend_types")
    val friendTypes: List<String>? = emptyList(),
    @SerializedName("nickname")
    val nickname: String? = "",
    @SerializedName("sex")
    val sex: Int? = 0,
    @SerializedName("age")
    val age: Int? = 0,
    @SerializedName("state")
    val state: Int? = 0,
    @SerializedName("user_id")
    val userId: Long? = 0L,
    @SerializedName("friend_num")
    val friendNum: Int? = 0,
    @SerializedName("city")
    val city: String? = ""
)
