/*
 * Backs the main chat list with a paged LiveData of every stored chat group and a LiveData of the
 * groups' total red count, both read from the chat-group DAO. refresh works only on the stream
 * stored by the bind call.
 */
package com.renrilin.friend.message.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import android.arch.paging.PagedList
import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.common.page.defaultPageConfig
import com.renrilin.friend.common.page.toLiveDataPagedList
import com.renrilin.friend.message.database.MessageDatabase

class ChatListViewModel : ViewModel() {

    var chatGroupDataSource: LiveData<PagedList<ChatGroupEntity>>? = null
    var redCountLiveData: LiveData<Int>? = null

    /**
     * Each call stores a new stream in the field, and refresh later acts only on the last one
     * stored.
     */
    fun bindChatGroupPageList(): LiveData<PagedList<ChatGroupEntity>>? {
        chatGroupDataSource = MessageDatabase.database()
                ?.chatGroupDao
                ?.queryChatListDataSource()
                ?.toLiveDataPagedList(defaultPageConfig())
        return chatGroupDataSource
    }

    fun queryChatGroupTotalRedCount(): LiveData<Int>? {
        redCountLiveData = MessageDatabase.database()
                ?.chatGroupDao
                ?.queryChatGroupTotalRedCount()
        return redCountLiveData
    }

    /**
     * 强制刷新列表
     */
    fun refresh() {
        // Invalidating the DataSource behind the current PagedList lets the paging LiveData load a
        // fresh list. Before bindChatGroupPageList has run, or before a list has been posted, the
        // safe calls turn this into a no-op.
        chatGroupDataSource?.value?.dataSource?.invalidate()
    }
}
