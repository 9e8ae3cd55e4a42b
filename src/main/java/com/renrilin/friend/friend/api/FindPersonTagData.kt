package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * [找人的tag的相关数据封装]
 *
 */
data class FindPersonTagData(
    @SerializedName("id") var tagId : Long?,
    @SerializedName("name") var tagName : String?
):Serializable
