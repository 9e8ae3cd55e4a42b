/*
 * Gson-mapped generic holder of an integer type code and nullable data, shaped like
 * AttachmentClientResult without is_client.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AttachmentResult<Data>(
    @SerializedName("type") var type: Int,
    @SerializedName("data") var data: Data?
) : Serializable
