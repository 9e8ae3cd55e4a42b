/*
 * Publishes the locally stored chat groups of the like-chat type as a paged LiveData list. The
 * list is built on demand and kept in a public field that starts out null.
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

class LikeChatGroupListViewModel : ViewModel() {

    var likeChatGroupDataSource: LiveData<PagedList<ChatGroupEntity>>? = null

    fun queryLikeChatListByTypeLiveData(): LiveData<PagedList<ChatGroupEntity>>? {
        // Every call builds a new stream and overwrites the field. The field becomes null when the
        // database or DAO cannot be reached.
        likeChatGroupDataSource = MessageDatabase.database()
                ?.chatGroupDao
                ?.queryChatListByTypeDataSource(ChatGroupType.LIKE_CHAT.value)
                ?.toLiveDataPagedList(defaultPageConfig())
        return likeChatGroupDataSource
    }

}
