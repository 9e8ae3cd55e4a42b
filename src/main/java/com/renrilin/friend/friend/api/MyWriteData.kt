/*
 * Gson model holding the JSON introduce_id and praise_count values; Serializable for Java
 * serialization.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MyWriteData(
  @SerializedName("introduce_id") var hasWriteIntroduceId: Long?,
  @SerializedName("praise_count") var praiseCount:Int?
):Serializable
