/*
 * Publishes the local chat groups of the anonymous-chat type as a paged LiveData list. The public
 * field stays null until the query method first runs, and every call replaces it with a newly
 * built stream.
 */
package com.renrilin.friend.message.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import android.arch.paging.PagedList
import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.common.page.defaultPageConfig
import com.renrilin.friend.common.page.toLiveDataPagedList
import com.renrilin.friend.message.database.MessageDatabase

class AnonymousChatListViewModel : ViewModel() {

    var anonymousChatListDataSource: LiveData<PagedList<ChatGroupEntity>>? = null

    fun queryAnonymousChatListByTypeLiveData(): LiveData<PagedList<ChatGroupEntity>>? {
        // If the database or its chat-group DAO is unavailable, the safe-call chain yields null.
        // That null overwrites any stream stored by an earlier call.
        anonymousChatListDataSource = MessageDatabase.database()
                ?.chatGroupDao
                ?.queryChatListByTypeDataSource(ChatGroupType.ANONYMOUS_CHAT.value)
                ?.toLiveDataPagedList(defaultPageConfig())
        return anonymousChatListDataSource
    }
}
