/*
 * Gson-mapped tag with id, usage count, display texts, and check and delete flags.
 */
package com.renrilin.friend.user.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * id and count have no defaults and must be passed, and isCheck uses a camelCase JSON key.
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
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("type")
    var type: Int? = null,
    @SerializedName("isCheck")
    var isCheck: Boolean? = false,
    @SerializedName("can_delete")
    var canDelete: Boolean? = false
): Serializable
