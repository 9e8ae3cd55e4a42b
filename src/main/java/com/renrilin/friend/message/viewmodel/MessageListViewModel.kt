/*
 * Gives a chat screen LiveData for one chat group's entity and a paged LiveData of that chat's
 * messages. Both are queried by chat id from the local database.
 */
package com.renrilin.friend.message.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.chat.entity.ChatMessageEntity
import com.renrilin.friend.common.page.defaultPageConfig
import com.renrilin.friend.common.page.toLiveDataPagedList
import com.renrilin.friend.message.database.MessageDatabase

class MessageListViewModel : ViewModel() {

    private var messageLiveData: LiveData<PagedList<ChatMessageEntity>>? = null

    /**
     * Every call makes a new LiveData. The result is null when the database or its DAO is
     * unavailable.
     */
    fun getChatGroupEntity(chatId: Long): LiveData<ChatGroupEntity>? {
        return MessageDatabase.database()
                ?.chatGroupDao
                ?.queryChatGroupByChatIdLiveData(chatId)
    }

    fun messageListLiveData(chatId: Long): LiveData<PagedList<ChatMessageEntity>>? {
        messageLiveData = MessageDatabase.database()
                ?.chatMessageDao
                ?.queryMessageListDataSource(chatId)
                ?.toLiveDataPagedList(defaultPageConfig())
        // The returned list is built from its own query result with a config set here:
        // placeholders on, pages of 10 messages, and an initial load hint of 20. So the first load
        // asks for about 20 messages, and each later load asks for 10.
        return MessageDatabase.database()
                ?.chatMessageDao
                ?.queryMessageListDataSource(chatId)
                ?.let {
                    PagedList.Config.Builder()
                            .setEnablePlaceholders(true)
                            .setPageSize(10)
                            .setInitialLoadSizeHint(20)
                            .build()
                            .let { config -> LivePagedListBuilder(it, config).build() }
                }
    }

}
