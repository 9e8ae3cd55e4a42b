package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

//兴趣标签
data class Tip(
    @SerializedName("content")
    val content: String? = "",
    @SerializedName("total")
    val total: Int? = 0,
    @SerializedName("emphasize_content")
    val emphasizeContent: List<String>? = listOf()
): Serializable
