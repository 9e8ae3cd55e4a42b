/*
 * Gson model of a JSON user record with avatar, nickname, id, sex and two counts; Serializable, so
 * it works with Java serialization.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Gson can use the no-arg constructor and keys missing from the
 * JSON keep these defaults, while explicit JSON nulls still arrive as null.
 */
data class InviteUser(
  @SerializedName("avatar") val avatar: String? = "",
  @SerializedName("nickname") val nickname: String? = "",
  @SerializedName("user_id") val userId: Long? = 0,
  @SerializedName("sex") val sex: Int? = 0,
  @SerializedName("write_introduce_user_num") val writeIntroduceUserNum: Int? = 0,
  @SerializedName("friends_num") val friendsNum: Int? = 0,
) : Serializable
