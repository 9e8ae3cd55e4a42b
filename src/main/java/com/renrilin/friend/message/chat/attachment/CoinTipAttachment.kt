/*
 * Coin-tip chat attachment tagged with COIN_TIP: bindData turns the received JSON object into
 * CoinTipAttachmentData through Gson, getData hands that object back, and setData swaps it out
 * directly.
 */
package com.renrilin.friend.message.chat.attachment

import com.google.gson.Gson
import com.netease.nim.uikit.attachment.CustomAttachment
import org.json.JSONObject

/**
 * 金币提示
 */
class CoinTipAttachment : CustomAttachment<CoinTipAttachmentData>(AttachmentType.COIN_TIP) {
    /**
     * Null until bindData or setData has run.
     */
    private var attachmentData: CoinTipAttachmentData? = null

    /**
     * Converts the JSONObject to text so Gson can parse it with the SerializedName keys; each call
     * makes a new Gson.
     */
    override fun bindData(data: JSONObject) {
        attachmentData =
            Gson().fromJson(data.toString(), CoinTipAttachmentData::class.java)
    }

    override fun getData(): CoinTipAttachmentData? {
        return attachmentData
    }

    fun setData(data: CoinTipAttachmentData?) {
        attachmentData = data
    }
}
