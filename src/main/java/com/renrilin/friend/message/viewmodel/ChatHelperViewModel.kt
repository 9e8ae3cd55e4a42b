/*
 * Feeds the chat helper screen from two sources: server pages of helper entries, requested through
 * loadData for the PageViewModel base, and the local helper-type chat group watched from the
 * database.
 */
package com.renrilin.friend.message.viewmodel

import android.arch.lifecycle.LiveData
import api.ApiExecutor
import api.ApiResultCallbackBuild
import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.PageData
import com.renrilin.friend.common.viewmodel.PageViewModel
import com.renrilin.friend.message.api.ChatApi
import com.renrilin.friend.message.api.ChatHelperData
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.library.api.json.type.JsonToken

class ChatHelperViewModel : PageViewModel<PageData<ChatHelperData>>() {

    /**
     * Looked up once when the view model is created. Because it is a private val that nothing
     * reassigns, a missing database or DAO leaves it null for the life of this instance.
     */
    private val chatGroupHelperLiveData = MessageDatabase.database()
            ?.chatGroupDao
            ?.queryChatGroupByTypeLiveData(ChatGroupType.HELPER_GROUP.value)

    override fun loadData(page: Int): ApiResultCallbackBuild<*> {
        val request = ChatApi.getChatHelperList(page)
        // The anonymous JsonToken subclass keeps the generic arguments at runtime, so the response
        // is parsed as DataResult wrapping PageData of ChatHelperData.
        val type = object : JsonToken<DataResult<PageData<ChatHelperData>>>() {}.type
        // No success or failure handlers are attached here; the returned builder goes back to the
        // caller unconfigured.
        return ApiExecutor.executeOnAsync(request, type)
    }

    fun getChatGroupHelperLiveData(): LiveData<ChatGroupEntity>? {
        return chatGroupHelperLiveData
    }
}
