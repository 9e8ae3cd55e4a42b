/*
 * Carries the payload of a VIDEO_CARD attachment: bindData has Gson decode the JSON object's text
 * into VideoAttachmentData, setData replaces it, and getData returns it, which is null before
 * either of the other two runs.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.Gson
import com.netease.nim.uikit.attachment.CustomAttachment

import org.json.JSONObject

/**
 * 视频卡片附件
 */
class VideoCardViewAttachment : CustomAttachment<VideoAttachmentData>(AttachmentType.VIDEO_CARD) {
    private var videoAttachmentData: VideoAttachmentData? = null

    override fun bindData(data: JSONObject) {
        videoAttachmentData =
            Gson().fromJson(data.toString(), VideoAttachmentData::class.java)
    }

    override fun getData(): VideoAttachmentData? {
        return videoAttachmentData
    }

    fun setData(data: VideoAttachmentData?) {
        videoAttachmentData = data
    }
}
