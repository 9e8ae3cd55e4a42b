/*
 * Wraps an anonymous post card as a custom attachment. It keeps a single data object, which
 * bindData fills from JSON, setData replaces and getData returns.
 */
package com.netease.nim.uikit.attachment

import com.google.gson.Gson
import com.renrilin.friend.message.chat.attachment.AttachmentType
import org.json.JSONObject

class AnonymousPostCardAttachment : CustomAttachment<AnonymousPostCardAttachmentData>(AttachmentType.ANONYMOUS_POST_CARD) {

    private var anonymousCardData: AnonymousPostCardAttachmentData? = null

    override fun bindData(data: JSONObject?) {
        // Null input stringifies to "null", which Gson parses to null, so the card data is
        // cleared.
        anonymousCardData =
            Gson().fromJson(data.toString(), AnonymousPostCardAttachmentData::class.java)
    }

    override fun getData(): AnonymousPostCardAttachmentData? {
        return anonymousCardData
    }

    fun setData(data: AnonymousPostCardAttachmentData?) {
        anonymousCardData = data
    }
}
