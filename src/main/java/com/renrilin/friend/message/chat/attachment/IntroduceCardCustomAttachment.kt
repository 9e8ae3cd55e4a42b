/*
 * Introduce-card chat attachment tagged with INTRODUCE_CARD: bindData parses the received JSON
 * into IntroduceAttachmentData with Gson, getData returns it, and setData replaces it directly.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.Gson
import com.netease.nim.uikit.attachment.CustomAttachment
import org.json.JSONObject

class IntroduceCardCustomAttachment : CustomAttachment<IntroduceAttachmentData>(AttachmentType.INTRODUCE_CARD) {
    /**
     * Null until bindData or setData runs.
     */
    private var personAttachmentData: IntroduceAttachmentData? = null

    /**
     * The incoming JSON must use camelCase keys like imageList, since IntroduceAttachmentData has
     * no SerializedName names.
     */
    override fun bindData(data: JSONObject) {
        personAttachmentData =
            Gson().fromJson(data.toString(), IntroduceAttachmentData::class.java)
    }

    override fun getData(): IntroduceAttachmentData? {
        return personAttachmentData
    }

    fun setData(data: IntroduceAttachmentData?) {
        personAttachmentData = data
    }
}
