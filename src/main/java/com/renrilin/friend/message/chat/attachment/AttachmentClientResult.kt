/*
 * Generic Gson-mapped, Serializable holder pairing an integer type code with nullable data and an
 * is_client flag.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AttachmentClientResult<Data>(
    @SerializedName("type") var type: Int,
    @SerializedName("data") var data: Data?,
    @SerializedName("is_client") var isClient: Boolean
) : Serializable
