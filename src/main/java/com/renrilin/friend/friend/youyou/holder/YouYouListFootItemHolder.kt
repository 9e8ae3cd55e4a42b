/*
 * Footer row whose invite button opens the user's QR code page. The listener is set once in init,
 * and onBind does nothing because the row carries no data.
 */
package com.renrilin.friend.friend.youyou.holder

import android.view.View
import android.view.ViewGroup

import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.friend.R
import com.renrilin.widget.RecyclerViewHolder

/**
 * 好友的好友列表底部：没有更多推荐时引导邀请好友
 */
class YouYouListFootItemHolder(parent: ViewGroup) : RecyclerViewHolder<Any>(parent, R.layout.item_youyou_list_foot) {

    init {
        itemView.findViewById<View>(R.id.textInviteFriends).setOnClickListener {
            FriendRouter.goMyQrPage()
        }
    }

    override fun onBind(bean: Any?) {}
}
