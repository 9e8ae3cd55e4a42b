package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * [找人的必要数据]
 *
 */
data class FindPersonEssentialData(
        @SerializedName("anonymous_nickname") var maskName: String?,
        @SerializedName("tags") var tags:List<FindPersonTagData>,
        @SerializedName("expire_hours") var validityList : ArrayList<Int>?) :Serializable
