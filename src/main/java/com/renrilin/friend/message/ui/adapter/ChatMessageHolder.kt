/*
 * Binds a ChatMessageEntity into an item_chat_message row. Direction In is drawn as received; any
 * other direction is drawn as sent.
 */
package com.renrilin.friend.message.ui.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.netease.nim.uikit.helper.TimeHelper
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.renrilin.friend.chat.entity.ChatMessageEntity
import com.renrilin.friend.message.R
import com.renrilin.widget.RecyclerViewHolder

/**
 * A stored chat message: its text in a bubble, on the left when received, on the right when sent.
 */
class ChatMessageHolder(viewGroup: ViewGroup) :
        RecyclerViewHolder<ChatMessageEntity>(viewGroup, R.layout.item_chat_message) {

    override fun onBind(data: ChatMessageEntity?) {
        // A null entity leaves the recycled row unchanged.
        data ?: return
        val isReceived = data.direct == MsgDirectionEnum.In
        val textContent = findViewById<TextView>(R.id.textContent)
        textContent.text = data.content
        textContent.setBackgroundResource(if (isReceived) R.drawable.shape_item_chat_left_bg else R.drawable.shape_item_chat_right_bg)
        (textContent.layoutParams as FrameLayout.LayoutParams).gravity = if (isReceived) Gravity.START else Gravity.END
        findViewById<TextView>(R.id.textTime).text = TimeHelper.showDate(itemView.context, data.time, false)
    }
}
