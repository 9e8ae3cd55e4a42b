/*
 * Shows chat messages from a paged list in a RecyclerView. The paging library feeds loaded pages
 * into the adapter, which compares old and new items with the shared callback and hands each item
 * to a ChatMessageHolder created from the parent view.
 */
package com.renrilin.friend.message.ui.adapter

import android.arch.paging.PagedListAdapter
import android.support.v7.util.DiffUtil
import android.view.ViewGroup

import com.renrilin.friend.chat.entity.ChatMessageEntity

class ChatMessageListAdapter : PagedListAdapter<ChatMessageEntity, ChatMessageHolder>(diffCallback) {
    companion object {
        /**
         * Kept in the companion object, so every adapter instance shares one callback; it decides
         * which rows move or rebind when a new paged list is submitted.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<ChatMessageEntity>() {
            override fun areItemsTheSame(oldData: ChatMessageEntity, newData: ChatMessageEntity): Boolean {
                return oldData == newData
            }
            override fun areContentsTheSame(oldData: ChatMessageEntity, newData: ChatMessageEntity): Boolean {
                return oldData.id == newData.id
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ChatMessageHolder {
        return ChatMessageHolder(viewGroup)
    }

    override fun onBindViewHolder(holder: ChatMessageHolder, position: Int) {
        // With placeholders enabled, getItem can return null for a position not loaded yet, and it
        // also asks the paged list to load around that position.
        holder.onBind(getItem(position))
    }
}
