/*
 * Backs a chat screen with chat details, group data and message actions. Chat info comes from an
 * async network call and is pushed into a LiveData, or set to null on failure. The group LiveData
 * comes straight from a local database query and stays null until getChatGroup runs. The greeting
 * check reads the database on a background coroutine and answers on the main thread. Delete,
 * shield and unshield requests are sent without handling their results, while blocking reports
 * back on success and shows a toast on failure.
 */
package com.netease.nim.uikit.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.message.api.ChatApi
import com.renrilin.friend.message.api.ChatInfo
import com.renrilin.friend.message.database.MessageDatabase
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatViewModel : ViewModel() {

    /**
     * Observers get null both when the request fails and when the response is neither ChatInfo nor
     * DataResult, so null must be read as "no info".
     */
    var chatInfoLiveData = MutableLiveData<ChatInfo?>()
    /**
     * Each getChatGroup call replaces this reference, so observers attached earlier keep watching
     * the previous query.
     */
    var chatGroupLiveData: LiveData<ChatGroupEntity>? = null

    fun getChatInfo(chatId: Long) {
        ApiExecutor.executeOnAsync(
            ChatApi.fetchChatInfo(chatId), object : JsonToken<DataResult<ChatInfo>>() {}.type
        ).set_success { result ->
            when (result) {
                is ChatInfo -> {
                    this.chatInfoLiveData.value = result
                }
                is DataResult<*> -> {
                    // as? gives null instead of throwing when the DataResult payload is not a
                    // ChatInfo.
                    this.chatInfoLiveData.value = result.data as? ChatInfo
                }
                else -> {
                    this.chatInfoLiveData.value = null
                }
            }
        }.failureCallback {
            MyToast.showMsg(it)
            this.chatInfoLiveData.value = null
        }
    }

    fun getChatGroup(chatId: Long) {
        chatGroupLiveData = MessageDatabase.database()?.chatGroupDao?.queryChatGroupByChatIdLiveData(chatId)
    }

    fun hasOldVersionSendGreetMessage(fromAccId: String?, callback: ((currentHasMessage: Boolean) -> Unit)) {
        // A null account skips the lookup, and the callback is never invoked.
        if (fromAccId == null) return

        var hasSend: Boolean? = false
        GlobalScope.launch {
            val chatEntity = MessageDatabase.database()?.chatDao?.queryChat(fromAccId)
            // The callback runs on Main so it can touch UI; a missing database, chat row or flag
            // all resolve to false.
            withContext(Dispatchers.Main) {
                hasSend = chatEntity?.isCreateCard
                callback(hasSend ?: false)
            }
        }
    }

    fun deleteMessage(id: Long) {
        ApiExecutor.executeOnAsync(ChatApi.deleteMessage(id), object : JsonToken<DataResult<Void?>>() {}.type)
    }

    fun meesageShield(userId: Long, chatId: Long) {
        ApiExecutor.executeOnAsync(ChatApi.meesageShield(userId, 2, chatId), object : JsonToken<DataResult<Void?>>() {}.type)
    }

    fun meesageCancelShield(userId: Long) {
        ApiExecutor.executeOnAsync(ChatApi.meesageCancelShield(userId), object : JsonToken<DataResult<Void?>>() {}.type)
    }

    fun blockAnonymousUser(chatId: Long, isForBlock: Boolean, callback: (isForBlock: Boolean) -> Unit) {
        // Any success calls back with the requested isForBlock value rather than a value from the
        // response; on failure only a toast is shown and the callback is not invoked.
        ApiExecutor.executeOnAsync(ChatApi.blockAnonymousUser(chatId, isForBlock), object : JsonToken<Result>() {}.type)
            .set_success { result ->
                when (result) {
                    is Result -> callback(isForBlock)
                    is DataResult<*> -> callback(isForBlock)
                    else -> callback(isForBlock)
                }
            }
            .set_failure { _, msg ->
                MyToast.showMsg(msg)
            }
    }
}
