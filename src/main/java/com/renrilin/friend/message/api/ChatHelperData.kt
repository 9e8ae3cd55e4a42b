/*
 * Gson model for one helper list entry; every field is nullable with a 0 or empty-string default.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName

data class ChatHelperData (

    @SerializedName("created_at")
    val createdAt: Int? = 0,

    @SerializedName("image")
    val image: String? = "",

    @SerializedName("text")
    val text: String? = "",

    @SerializedName("url")
    val url: String? = ""
)
