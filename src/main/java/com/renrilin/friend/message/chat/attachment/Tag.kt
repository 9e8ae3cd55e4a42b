/*
 * An id and a name, both nullable and defaulted.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.annotations.SerializedName

data class Tag(
    @SerializedName("id")
    val id: Long? = 0,
    @SerializedName("name")
    val name: String? = ""
)
