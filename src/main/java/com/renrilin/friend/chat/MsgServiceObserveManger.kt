/*
 * Forwards NetEase IM SDK message events to ChatMessageHelper. Four observers are held as
 * singleton fields and attached or detached together through registerObservers. They cover new
 * messages, recent-contact changes, message status changes and conversation deletion. Each event
 * except deletion is logged as JSON before it is handed on.
 */
package com.renrilin.friend.chat

import com.google.gson.Gson
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.renrilin.friend.common.YouYouLog
import kotlin.jvm.JvmStatic

/**
 * 消息监听Manager
 */
object MsgServiceObserveManger {

    private val TAG = MsgServiceObserveManger::class.java.simpleName

    /**
     * The message list is passed to ChatMessageHelper as received, including when the SDK delivers
     * null.
     */
    private val messageReceiverObserver: Observer<List<IMMessage>> = object : Observer<List<IMMessage>> {
        override fun onEvent(messages: List<IMMessage>?) {
            YouYouLog.i(TAG, "chat:", "messageReceiverObserver messageList=${Gson().toJson(messages)}")
            ChatMessageHelper.addChatMessageList(messages)
        }
    }

    private val recentObserver = Observer<MutableList<RecentContact>> { contacts ->
        YouYouLog.i(TAG, "chat:", "recentObserver RecentContact=${Gson().toJson(contacts)}")
        ChatMessageHelper.recentContactChange(contacts)
    }

    private val statusObserver = Observer<IMMessage> { message ->
        YouYouLog.i(TAG, "chat:", "statusObserver message=${Gson().toJson(message)}")
        ChatMessageHelper.messageStatusChangeOnSync(message)
    }

    /**
     * Deletion events are accepted but nothing is done with the deleted contact.
     */
    private val recentDeleteObserver = Observer<RecentContact> { }

    /**
     * register defaults to true. Calling with false hands the same stored observer objects back to
     * the SDK so they are detached.
     */
    @JvmStatic
    fun registerObservers(register: Boolean = true) {
        val msgServiceObserve = NIMClient.getService(MsgServiceObserve::class.java)
        msgServiceObserve.observeReceiveMessage(messageReceiverObserver, register) // 新消息到来，可统一在此监听。
        msgServiceObserve.observeRecentContact(recentObserver, register) // 查询最近联系人会话，可统一在此监听。
        msgServiceObserve.observeMsgStatus(statusObserver, register) // IMMessage的发送状态发生变化，可统一在此监听。
        msgServiceObserve.observeRecentContactDeleted(recentDeleteObserver, register) // 会话删除，可统一在此监听
    }
}
