/*
 * Payload of an introduce card; there are no SerializedName keys, so Gson matches JSON keys to the
 * camelCase property names such as userId and audioLength.
 */
package com.renrilin.friend.message.chat.attachment

import com.renrilin.friend.message.api.Image
import java.io.Serializable

class IntroduceAttachmentData(
    var userId: Long,
    val sex: Int,
    var content: String?,
    var audio: String?,
    var audioLength: Int? = 0,
    var imageList: List<Image>?,
    var voiceDecibel: String?,
    var videoUrl: String?,
    var videoImageUrl: String?
) : Serializable
