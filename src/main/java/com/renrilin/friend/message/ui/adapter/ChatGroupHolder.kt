/*
 * Binds one ChatGroupEntity to an item_chat_group row and forwards the row's gestures to the
 * optional ChatGroupItemListener. onBind fills the avatar, title, content and time, hands the
 * badge to bindRedPoint, and tints the row gray when the entity's tag equals the TOP value, white
 * otherwise. The listeners are set again on every bind, so they always carry the entity currently
 * shown.
 */
package com.renrilin.friend.message.ui.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.netease.nim.uikit.helper.TimeHelper
import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.chat.ChatGroupTagType
import com.renrilin.friend.chat.entity.ChatGroupRedPointType
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.message.R
import com.renrilin.widget.RecyclerViewHolder

import de.hdodenhof.circleimageview.CircleImageView

/**
 * A row of the chat list: avatar, title, last message, time and unread badge; pinned rows are
 * tinted.
 */
class ChatGroupHolder(viewGroup: ViewGroup, private val listener: ChatGroupItemListener?) :
        RecyclerViewHolder<ChatGroupEntity>(viewGroup, R.layout.item_chat_group) {

    override fun onBind(data: ChatGroupEntity?) {
        // A null entity leaves the recycled row's previous content and listeners in place.
        data ?: return
        val imageAvatar = findViewById<CircleImageView>(R.id.imageAvatar)
        ImageLoadHelper.bindImageView(imageAvatar, PicResizeHelper.getItemAvatar(data.icon), R.drawable.nim_avatar_default)
        findViewById<TextView>(R.id.textTitle).text = data.title
        findViewById<TextView>(R.id.textContent).text = data.content
        // A null time shows an empty string rather than keeping the recycled row's old time.
        findViewById<TextView>(R.id.textTime).text =
                data.time?.let { TimeHelper.showDate(itemView.context, it, true) } ?: ""
        bindRedPoint(findViewById(R.id.textRedPoint), data)

        val isTop = data.tag == ChatGroupTagType.TOP.value
        // Both branches set a color, so a recycled pinned row turns white again when bound to an
        // unpinned entity.
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, if (isTop) R.color.gray_F4F4F4 else R.color.white))

        itemView.setOnClickListener { listener?.clickItem(it, data) }
        // Without a listener the long press returns false and is not consumed.
        itemView.setOnLongClickListener { listener?.clickLongItem(it, data) ?: false }
        imageAvatar.setOnClickListener { listener?.clickAvatar(it, data) }
    }

    /**
     * A 16dp pill with the count, or an 8dp dot for rows that only show a red point.
     */
    private fun bindRedPoint(textRedPoint: TextView, data: ChatGroupEntity) {
        // A null count is treated as 0, which hides the badge. Every red-point type except
        // SHOW_RED_POINT shows the number. For example, a count of 5 gives a 16dp-high badge
        // reading "5" that widens to fit, while SHOW_RED_POINT gives an empty 8dp by 8dp dot.
        val count = data.unreadCount ?: 0
        textRedPoint.visibility = if (count > 0) View.VISIBLE else View.GONE
        val showNumber = data.chatGroupRedPointType != ChatGroupRedPointType.SHOW_RED_POINT
        val size = ScreenHelper.dp2px(if (showNumber) 16 else 8)
        textRedPoint.text = if (showNumber) count.toString() else ""
        textRedPoint.minWidth = size
        // Assigning layoutParams back makes the view request a layout with the new size.
        textRedPoint.layoutParams = textRedPoint.layoutParams.apply {
            height = size
            width = if (showNumber) ViewGroup.LayoutParams.WRAP_CONTENT else size
        }
    }
}
