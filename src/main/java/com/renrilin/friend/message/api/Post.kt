/*
 * A post summary read from JSON, where posts_id maps to postId and defaults to null, text fields
 * default to empty strings and images to an empty list.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Post(
    @SerializedName("posts_id")
    val postId: Long? = null,
    @SerializedName("title")
    val title: String? = "",
    @SerializedName("text")
    val text: String? = "",
    @SerializedName("tag_name")
    val tagName: String? = "",
    @SerializedName("images")
    val images: List<Image>? = emptyList()
) : Serializable
