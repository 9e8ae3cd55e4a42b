/*
 * Holds one tag that Gson reads from JSON keys such as tag_id and can_delete, and is Serializable
 * so it can pass through Java object serialization.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only id and count have no default, so code that builds a Tag directly must pass both.
 */
data class Tag(
    @SerializedName("tag_id")
    var id: Long?,
    @SerializedName("count")
    var count: Int?,
    @SerializedName("icon")
    var icon: String? = "",
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("type")
    var type: Int? = null,
    @SerializedName("isCheck")
    var isCheck: Boolean? = false,
    @SerializedName("can_delete")
    var canDelete: Boolean? = false
) : Serializable
