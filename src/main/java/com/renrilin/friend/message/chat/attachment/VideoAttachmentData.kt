package com.renrilin.friend.message.chat.attachment

import com.google.gson.annotations.SerializedName

// 视频卡片属性
data class VideoAttachmentData(
    @SerializedName("reply_text")
    val replyText: String? = "",
    @SerializedName("user_id")
    val userId: Long?,
    @SerializedName("tag")
    val tag: Tag? = Tag(),
    @SerializedName("video")
    val video: Video? = Video()
)
