/*
 * Holds a person's age, avatar image, city, sex, user id and username for a chat attachment, each
 * mapped by SerializedName to its JSON key, with every field nullable and defaulted.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PersonAttachmentData(
    @SerializedName("age")
    val age: Int? = 0,
    @SerializedName("avatarImage")
    val avatarImage: String? = "",
    @SerializedName("city")
    val city: String? = "",
    @SerializedName("sex")
    val sex: Int? = 0,
    @SerializedName("userId")
    val userId: Long? = 0,
    @SerializedName("username")
    val username: String? = ""
) : Serializable{
}
