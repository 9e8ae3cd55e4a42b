/*
 * A notification read from JSON, holding its source id and type, read state, title, ext and the
 * related user, and Serializable so it can be passed whole.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * ext alone has no default, so direct callers must pass it; isRead is a var and can change after
 * parsing, while user defaults to a new User.
 */
class Notification(
    @SerializedName("ext")
    val ext: Ext?,
    @SerializedName("id")
    val id: Long? = 0,
    @SerializedName("user_id")
    val userId: Long? = 0,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("src_id")
    val srcId: Long? = 0,
    @SerializedName("src_type")
    val srcType: Int? = 0,
    @SerializedName("is_read")
    var isRead: Int? = 0,
    @SerializedName("title")
    val title: String? = "",
    @SerializedName("type")
    val type: Int? = 0,
    @SerializedName("user")
    val user: User? = User()
) : Serializable
