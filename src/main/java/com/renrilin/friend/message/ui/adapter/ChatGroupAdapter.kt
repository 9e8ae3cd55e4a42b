package com.renrilin.friend.message.ui.adapter

import android.arch.paging.PagedListAdapter
import android.support.v7.util.DiffUtil
import android.view.ViewGroup
import com.renrilin.friend.chat.ChatGroupEntity

class ChatGroupAdapter : PagedListAdapter<ChatGroupEntity, ChatGroupHolder>(diffCallback) {
    private var chatGroupItemListener: ChatGroupItemListener?=null
    fun setChatGroupItemListener(listener: ChatGroupItemListener?) {
        chatGroupItemListener = listener
    }
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ChatGroupHolder {
        return ChatGroupHolder(viewGroup,chatGroupItemListener)
    }

    override fun onBindViewHolder(holder: ChatGroupHolder, position: Int) {
        holder.onBind(getItem(position))
    }
    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ChatGroupEntity>() {
            override fun areItemsTheSame(oldData: ChatGroupEntity, newData: ChatGroupEntity): Boolean {
                return oldData == newData
            }

            override fun areContentsTheSame(oldData: ChatGroupEntity, newData: ChatGroupEntity): Boolean {
                return oldData.id == newData.id
                        && oldData.unreadCount == newData.unreadCount
                        && oldData.content == newData.content
                        && oldData.time == newData.time
                        && oldData.title == newData.title
            }
        }
    }
}
