/*
 * ARouter service for the message module. startRealChatSendMessage opens a real chat with a
 * friend, sends a question card to that friend, and once the card send succeeds sends the given
 * texts one at a time. The other overrides pass straight through to MessageListHelper,
 * ChatRedPointManager and ChatMessageManager.
 */
package com.renrilin.friend.message.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.renrilin.friend.chat.ChatMessageHelper
import com.renrilin.friend.common.arouter.message.IMessageProvider
import com.renrilin.friend.common.helper.SexHelper
import com.renrilin.friend.message.api.ChatInfo
import com.renrilin.friend.message.chat.ChatMessageManager
import com.renrilin.friend.message.chat.ChatRedPointManager
import com.renrilin.friend.message.chat.attachment.QuestionCardAttachmentData
import com.renrilin.friend.message.chat.attachment.QuestionCardCustomAttachment
import com.renrilin.friend.message.helper.MessageListHelper

/**
 * Other modules look this class up by this path through ARouter.
 */
@Route(path = "/messageCore/service/messageProvider")
class MessageProvider : IMessageProvider {

    override fun init(context: Context?) {
    }

    override fun startRealChatSendMessage(
        context: Context?,
        firstDegreeFriendAccId: String?,
        wantToKnowAccId: String,
        avatar: String,
        userName: String,
        sex: Int?,
        messageList: List<String>,
        callback: (() -> Boolean)?
    ) {
        // With no friend account nothing is opened and callback is never invoked.
        if (firstDegreeFriendAccId == null) return
        MessageListHelper.startRealChat(
            context,
            firstDegreeFriendAccId,
            { chatInfo ->
                sendWantToKnowMessage(
                    firstDegreeFriendAccId,
                    wantToKnowAccId,
                    avatar,
                    userName,
                    sex,
                    chatInfo
                ) {
                    // The copy made by toMutableList is drained by sendMessageList, so the
                    // caller's list is not changed. These texts go only after the card's
                    // onSuccess.
                    sendMessageList(chatInfo, messageList.toMutableList().iterator(), null)
                }
                // Runs as soon as the card send is started, not after delivery. Only a false
                // result keeps the chat from opening.
                callback?.invoke() ?: true
            },
            500
        )
    }

    /**
     * The card is a P2P custom message to firstDegreeFriendAccId carrying the wanted user's
     * account, avatar and name. A null sex falls back to 0 for SexHelper. Failure and exception
     * callbacks are empty, so after a failed card send the text list is never sent.
     */
    private fun sendWantToKnowMessage(
        firstDegreeFriendAccId: String?,
        wantToKnowAccId: String,
        avatar: String,
        userName: String,
        sex: Int?,
        chatInfo: ChatInfo?,
        questionSendSuccessCallback: (() -> Unit)?
    ) {
        val attachment = QuestionCardCustomAttachment()
        attachment.data = QuestionCardAttachmentData(
            wantToKnowAccId,
            avatar,
            userName, "我想了解下关于${SexHelper.getTaBySex(sex ?: 0)}的几个问题"
        )
        val msg =
            MessageBuilder.createCustomMessage(firstDegreeFriendAccId, SessionTypeEnum.P2P, attachment)
        ChatMessageHelper.sendChatMessage(msg, false, chatInfo, object : RequestCallback<IMMessage> {
            override fun onSuccess(param: IMMessage?) {
                questionSendSuccessCallback?.invoke()
            }

            override fun onFailed(code: Int) {}

            override fun onException(exception: Throwable?) {}
        })
    }

    /**
     * Sends the remaining strings in order, one at a time, starting each only after the previous
     * one completes. The recipient is chatInfo's yunxin accid.
     */
    fun sendMessageList(
        chatInfo: ChatInfo?,
        iterator: MutableIterator<String>,
        callback: (() -> Unit)?
    ) {
        // Only an empty iterator runs callback, so it fires once, after every message has been
        // tried.
        if (!iterator.hasNext()) {
            callback?.invoke()
            return
        }
        ChatMessageHelper.sendChatMessage(
            MessageBuilder.createTextMessage(
                chatInfo?.with?.yunxinAccount?.accid,
                SessionTypeEnum.P2P,
                iterator.next()
            ),
            false,
            chatInfo,
            object : RequestCallback<IMMessage> {
                override fun onSuccess(param: IMMessage?) {
                    // Success, failure and exception all remove the item and move on, so one
                    // failed text does not stop the rest. For ["a", "b"], "a" is sent, removed,
                    // then "b", then the iterator is empty and callback runs.
                    iterator.remove()
                    sendMessageList(chatInfo, iterator, callback)
                }

                override fun onFailed(code: Int) {
                    iterator.remove()
                    sendMessageList(chatInfo, iterator, callback)
                }

                override fun onException(exception: Throwable?) {
                    iterator.remove()
                    sendMessageList(chatInfo, iterator, callback)
                }
            })
    }

    override fun startRealChat(context: Context?, toAccid: String?) {
        MessageListHelper.startRealChat(context, toAccid)
    }

    override fun startAnonymousChat(context: Context?, toAccid: String?, objectId: String?) {
        MessageListHelper.startAnonymousChat(context, toAccid, objectId)
    }

    override fun addFriendChangeListener(listener: ((Long) -> Unit)?) {
        ChatRedPointManager.setAddFriendChangeListener(listener)
    }

    override fun setFriendRedPointCount(friendCount: Int, showNum: Boolean) {
        ChatRedPointManager.setFriendRedPointCount(friendCount, showNum)
    }

    override fun exitChat() {
        // Leaving chat here means logging out of ChatMessageManager.
        ChatMessageManager.logout()
    }

}
