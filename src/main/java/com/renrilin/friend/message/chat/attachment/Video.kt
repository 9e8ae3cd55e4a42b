/*
 * A video's id and cover; cover is non-null and defaults to empty.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.annotations.SerializedName

data class Video(
    @SerializedName("id")
    val id: Long? = 0,
    @SerializedName("cover")
    val cover: String = ""
)
