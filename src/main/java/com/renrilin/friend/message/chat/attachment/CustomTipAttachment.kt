/*
 * Custom-tip chat attachment tagged with CUSTOM_TIP: bindData parses the received JSON into
 * CustomTipAttachmentData with Gson, getData returns the parsed object, and setData replaces it
 * directly.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.Gson
import com.netease.nim.uikit.attachment.CustomAttachment
import org.json.JSONObject

/**
 * 自定义提示
 */
class CustomTipAttachment : CustomAttachment<CustomTipAttachmentData>(AttachmentType.CUSTOM_TIP) {
    /**
     * Holds the tip payload and stays null until bindData or setData runs.
     */
    private var personAttachmentData: CustomTipAttachmentData? = null

    /**
     * Reparses the JSON text, so keys must match CustomTipAttachmentData's SerializedName names.
     */
    override fun bindData(data: JSONObject) {
        personAttachmentData =
            Gson().fromJson(data.toString(), CustomTipAttachmentData::class.java)
    }

    override fun getData(): CustomTipAttachmentData? {
        return personAttachmentData
    }

    fun setData(data: CustomTipAttachmentData?) {
        personAttachmentData = data
    }
}
