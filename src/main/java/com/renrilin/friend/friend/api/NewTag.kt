/*
 * Gson model of an id and name pair read from JSON.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class NewTag(
  @SerializedName("id") var id:Long?,
  @SerializedName("name") var name:String?

)
