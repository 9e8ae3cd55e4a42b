/*
 * Holds the is_wait_verify flag read from JSON plus a userId.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class MakeFriend(
  @SerializedName("is_wait_verify") var isWaitVerify: Int?,
  var userId: Long? = null
)
