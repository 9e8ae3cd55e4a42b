/*
 * Gson model of an id and title pair read from JSON.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class QuestionWantToKnow(
  @SerializedName("id") var id:Long?,
  @SerializedName("title") var title:String?
)
