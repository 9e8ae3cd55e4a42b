/*
 * Opens one-to-one chats and fills avatar views. Both public chat entry points lead to createChat,
 * which asks the server through ChatApi to create the chat. On success it seeds an empty local
 * chat group in the background and opens P2PMessageActivity, optionally after a delay. The
 * object's only shared state is the account whose request is in flight, set before the request and
 * cleared on success and on failure.
 */
package com.renrilin.friend.message.helper

import android.content.Context
import android.os.Handler
import android.widget.ImageView

import api.ApiExecutor

import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.netease.nim.uikit.impl.provider.UserInfoCallback
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.renrilin.friend.chat.ChatMessageHelper
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.message.R
import com.renrilin.friend.message.api.ChatApi
import com.renrilin.friend.message.api.ChatInfo
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

import java.lang.reflect.Type

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MessageListHelper {

    // Account of the chat currently being created; blocks duplicate requests
    private var currentAccId: String? = null

    /**
     * Sends from 1, chatType 0 and no objectId. A null context does nothing. A postDelayTime above
     * zero delays opening the chat screen by that many milliseconds.
     */
    fun startRealChat(
        context: Context?,
        toAccid: String?,
        callback: ((ChatInfo?) -> Boolean)? = null,
        postDelayTime: Long = 0
    ) {
        if (context != null) {
            createChat(context, toAccid, 1, 0, null, callback, postDelayTime)
        }
    }
    /**
     * Sends from 2, chatType 1 and the objectId, and always opens without delay.
     */
    fun startAnonymousChat(
        context: Context?,
        toAccid: String?,
        objectId: String?,
        callback: ((ChatInfo?) -> Boolean)? = null
    ) {
        if (context != null) {
            createChat(context, toAccid, 2, 1, objectId, callback)
        }
    }

    /**
     * The callback decides whether the screen opens: false stops it, while true or no callback
     * opens it. On failure it receives null and its result is ignored.
     */
    private fun createChat(
        context: Context,
        toAccId: String?,
        from: Int?,
        chatType: Int = 0,
        objectId: String?,
        callback: ((ChatInfo?) -> Boolean)? = null,
        postDelayTime: Long = 0
    ) {
        if (toAccId == null) {
            return
        }
        // Drops a repeat call for the pending account without invoking the callback. Only the
        // latest account is kept: with A pending, a call for B replaces the guard, and A's
        // completion then clears it.
        if (toAccId == currentAccId){
            return;
        }
        currentAccId = toAccId
        val request = ChatApi.createChat(userId = null, accid = toAccId, from = from, chatType = chatType, objectId = objectId)
        // Keeps the full generic type DataResult<ChatInfo> for the JSON parser, which a plain
        // class literal would lose to erasure.
        val type: Type = object : JsonToken<DataResult<ChatInfo>>() {}.type
        ApiExecutor.executeOnAsync(request, type)
            .set_success {
                val chatInfo : ChatInfo?
                val chatId : Long
                val isAnonymous : Boolean
                // The success value may be the ChatInfo itself or still wrapped in DataResult.
                // Each branch extracts the ChatInfo and then runs the same steps.
                when (it) {
                    is ChatInfo -> {
                        chatInfo = it
                        currentAccId = null
                        // A missing chatId becomes 0, and only isAnonymous == 1 counts as
                        // anonymous.
                        chatId = chatInfo.chatId ?: 0
                        isAnonymous = chatInfo.isAnonymous == 1
                        createChatGroupOnSync(chatInfo)
                        // Comparing with false lets a null callback (null != false) still open the
                        // chat.
                        if (callback?.invoke(chatInfo) != false) {
                            if (postDelayTime > 0) {
                                // Handler() binds to the calling thread's Looper, so the delayed
                                // open runs on that thread.
                                Handler().postDelayed(
                                    {
                                        P2PMessageActivity.openChat(
                                            context,
                                            chatId,
                                            isAnonymous
                                        )
                                    },
                                    postDelayTime
                                )
                            } else {
                                P2PMessageActivity.openChat(context, chatId, isAnonymous)
                            }
                        }

                    }
                    is DataResult<*> -> {
                        chatInfo = it.data as? ChatInfo
                        currentAccId = null
                        chatId = chatInfo?.chatId ?: 0
                        isAnonymous = chatInfo?.isAnonymous == 1
                        createChatGroupOnSync(chatInfo)
                        if (callback?.invoke(chatInfo) != false) {
                            if (postDelayTime > 0) {
                                Handler().postDelayed(
                                    {
                                        P2PMessageActivity.openChat(
                                            context,
                                            chatId,
                                            isAnonymous
                                        )
                                    },
                                    postDelayTime
                                )
                            } else {
                                P2PMessageActivity.openChat(context, chatId, isAnonymous)
                            }
                        }

                    }
                    else -> {
                        // Here the value is neither ChatInfo nor DataResult, so the cast gives
                        // null. chatId is then 0, no group is created and the callback receives
                        // null.
                        chatInfo = it as? ChatInfo
                        currentAccId = null
                        chatId = chatInfo?.chatId ?: 0
                        isAnonymous = chatInfo?.isAnonymous == 1
                        createChatGroupOnSync(chatInfo)
                        if (callback?.invoke(chatInfo) != false) {
                            if (postDelayTime > 0) {
                                Handler().postDelayed(
                                    {
                                        P2PMessageActivity.openChat(
                                            context,
                                            chatId,
                                            isAnonymous
                                        )
                                    },
                                    postDelayTime
                                )
                            } else {
                                P2PMessageActivity.openChat(context, chatId, isAnonymous)
                            }
                        }
                    }
                }
            }.failureCallback {
                // Clearing the guard lets the same account be retried.
                currentAccId = null
                MyToast.showMsg(it)
                callback?.invoke(null)
            }
    }

    /**
     * The launch is not awaited, so the chat screen can open before the local group exists. A null
     * chatInfo starts nothing.
     */
    private fun createChatGroupOnSync(chatInfo : ChatInfo?) {
        if (chatInfo != null)
        GlobalScope.launch {
            ChatMessageHelper.createEmptyChatGroupByChatInfo(chatInfo)
        }
    }




    fun bindAvatar(account: String?, imageAvatar: ImageView) {
        // A null account leaves the view unchanged.
        if (account != null) {
            bindAvatar(account, imageAvatar, false)
        }
    }

    fun bindAvatar(account: String, imageAvatar: ImageView, isRefresh: Boolean) {
        NimUIKit.getUserInfoProvider().getUserInfo(
            account,
            object : UserInfoCallback {
                override fun onResult(user: NimUserInfo) {
                    // The width is read when the result arrives and is 0 before layout. It is
                    // passed as both width and height, giving a square target.
                    val size = imageAvatar.width
                    ImageLoadHelper.bindImageView(
                        imageAvatar,
                        PicResizeHelper.getW3Url(user.avatar),
                        R.drawable.nim_avatar_default,
                        size, size
                    )
                }
            }, isRefresh
        )
    }

}
