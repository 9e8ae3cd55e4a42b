/*
 * Maps a user's JSON fields onto typed properties for Gson.
 */
package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

/**
 * The key "accid" becomes accId; sex and age are Ints and user_id is a Long.
 */
data class User(
    @SerializedName("accid")
    val accId: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("user_id")
    val userId: Long,
    @SerializedName("sex")
    val sex: Int,
    @SerializedName("age")
    val age: Int,
    @SerializedName("city")
    val city: String
)
