/*
 * Wraps a Gson-parsed tag list from the JSON key list together with its total count.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Tags(
    @SerializedName("total")
    var total: Int?,
    @SerializedName("list")
    var tagList: List<Tag>?
) : Serializable
