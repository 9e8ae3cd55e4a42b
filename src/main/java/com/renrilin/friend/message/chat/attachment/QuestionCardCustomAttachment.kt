/*
 * Carries the payload of a QUESTION_CARD attachment: bindData turns the JSON object into text and
 * has Gson decode it into the held data, setData can replace that data, and getData returns it.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.Gson
import com.netease.nim.uikit.attachment.CustomAttachment

import org.json.JSONObject

class QuestionCardCustomAttachment : CustomAttachment<QuestionCardAttachmentData>(AttachmentType.QUESTION_CARD) {
    /**
     * Null until bindData or setData runs.
     */
    private var personAttachmentData: QuestionCardAttachmentData? = null

    override fun bindData(data: JSONObject) {
        personAttachmentData =
            Gson().fromJson(data.toString(), QuestionCardAttachmentData::class.java)
    }

    override fun getData(): QuestionCardAttachmentData? {
        return personAttachmentData
    }

    fun setData(data: QuestionCardAttachmentData?) {
        personAttachmentData = data
    }
}
