/*
 * Wraps the single integer that Gson reads from the JSON key result.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class MarketCommand(
  @SerializedName("result")
  val result:Int?
)
