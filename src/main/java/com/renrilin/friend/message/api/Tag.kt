/*
 * A tag with an id, where the JSON key name is read into the property url.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Tag(
    @SerializedName("id")
    val id: Long? = 0,
    @SerializedName("name")
    val url: String? = ""
) : Serializable
