/*
 * Person-card chat attachment tagged with PERSON_CARD: bindData parses the received JSON into
 * PersonAttachmentData with Gson, getData returns it, and setData replaces it directly.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.Gson
import com.netease.nim.uikit.attachment.CustomAttachment
import org.json.JSONObject

class FriendCardCustomAttachment : CustomAttachment<PersonAttachmentData>(AttachmentType.PERSON_CARD) {
    /**
     * Null until bindData or setData runs.
     */
    private var personAttachmentData: PersonAttachmentData? = null

    /**
     * Serializes the JSONObject to text and lets Gson map it onto PersonAttachmentData.
     */
    override fun bindData(data: JSONObject) {
        personAttachmentData =
            Gson().fromJson(data.toString(), PersonAttachmentData::class.java)
    }

    override fun getData(): PersonAttachmentData? {
        return personAttachmentData
    }

    fun setData(data: PersonAttachmentData?) {
        personAttachmentData = data
    }
}
