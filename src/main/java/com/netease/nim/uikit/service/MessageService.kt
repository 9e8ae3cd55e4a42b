/*
 * Sends a question card followed by a chain of texts, blocks and unblocks chat through ChatHelper,
 * and sends a video card after fetching chat info from the server. Texts go out one at a time,
 * each sent from the SDK callback of the previous one, and the shared failureCount allows one
 * retry per text. isSendMessaging rejects new video calls while the createChat request is pending.
 */
package com.netease.nim.uikit.service

import android.content.Context

import api.ApiExecutor

import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.nim.uikit.MessageBuild
import com.netease.nim.uikit.helper.ChatHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.renrilin.friend.chat.ChatMessageHelper
import com.renrilin.friend.common.arouter.message.IMessageService
import com.renrilin.friend.common.helper.SexHelper
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.message.api.ChatApi
import com.renrilin.friend.message.api.ChatInfo
import com.renrilin.friend.message.chat.attachment.QuestionCardAttachmentData
import com.renrilin.friend.message.chat.attachment.QuestionCardCustomAttachment
import com.renrilin.friend.message.chat.attachment.Tag
import com.renrilin.friend.message.chat.attachment.Video
import com.renrilin.friend.message.chat.attachment.VideoAttachmentData
import com.renrilin.friend.message.chat.attachment.VideoCardViewAttachment
import com.renrilin.library.api.json.type.JsonToken

@Route(path = "/message/service/chat")
class MessageService : IMessageService {

    /**
     * Counts consecutive failures of the current text; it is reset at chain start and after each
     * success, so each text gets at most one retry.
     */
    private var failureCount: Int = 0

    override fun sendQuestionCardMessage(
        firstDegreeFriendAccId: String,
        wantToKnowAccId: String,
        avatar: String,
        userName: String,
        sex: Int?,
        messageList: List<String>,
        callback: (() -> Unit)?
    ) {

        val attachment = QuestionCardCustomAttachment()
        // The subtitle embeds the pronoun returned by SexHelper.getTaBySex, and a null sex is
        // passed as 0.
        attachment.data = QuestionCardAttachmentData(
            accid = wantToKnowAccId,
            avatar = avatar,
            subTitle = "我想了解下关于${SexHelper.getTaBySex(sex?: 0)}的几个问题",
            username = userName
        )

        // The card goes to firstDegreeFriendAccId, while wantToKnowAccId only travels inside the
        // card data.
        val message =  MessageBuilder.createCustomMessage(
            firstDegreeFriendAccId,
            SessionTypeEnum.P2P,
            attachment
        )

        // No callback is attached, so the text chain starts at once whatever happens to the card.
        NIMClient.getService(MsgService::class.java)
            .sendMessage(message, false)

        // This reset keeps a count left over from an earlier chain from using up the first text's
        // retry.
        failureCount = 0
        // toMutableList makes a new list, so iterator.remove changes the copy and not messageList;
        // for [a, b] the chain sends a, then b, then calls callback.
        sendMessageList(firstDegreeFriendAccId, messageList.toMutableList().iterator(), callback)
    }

    // Sends the texts one after another; a failed text is sent once more before the chain goes on.
    fun sendMessageList (accid: String, iterator: MutableIterator<String>, callback: (() -> Unit)?) {
        // With an empty messageList, callback runs right after the card is handed to the SDK.
        if (!iterator.hasNext()) {
            callback?.invoke()
            return
        }
        val message =  MessageBuilder.createTextMessage(
            accid,
            SessionTypeEnum.P2P,
            iterator.next()
        )
        NIMClient.getService(MsgService::class.java)
            .sendMessage(message, false).setCallback(object : RequestCallback<Void> {

                override fun onSuccess(param: Void?) {
                    failureCount = 0
                    iterator.remove()
                    // Recursing from onSuccess keeps the texts in list order, each sent only after
                    // the previous one succeeded.
                    sendMessageList(accid, iterator, callback)
                }

                override fun onFailed(code: Int) {
                    // The retry sends the failed text again; a second failure in a row ends the
                    // chain and invokes callback.
                    if (failureCount < 1) {
                        // Passing this reuses the same callback, so a successful retry continues
                        // through onSuccess and a second failure lands here again.
                        NIMClient.getService(MsgService::class.java).sendMessage(message, true).setCallback(this)
                    } else {
                        callback?.invoke()
                    }
                    // The increment runs after the check: the first failure sees 0 and retries,
                    // leaving 1; the next sees 1 and ends the chain, leaving 2.
                    failureCount++
                }

                // Exceptions share failureCount with failures, so one failure followed by one
                // exception also ends the chain.
                override fun onException(exception: Throwable?) {
                    if (failureCount < 1) {
                        NIMClient.getService(MsgService::class.java).sendMessage(message, true).setCallback(this)
                    } else {
                        callback?.invoke()
                    }
                    failureCount++
                }
            })
    }

    override fun blockUserChat(
        userId: Long?,
        accid: String?,
        type: Int?,
        typeId: Long?,
        successCallback: (() -> Unit)?
    ) {
        ChatHelper.blockUserChat(
            userId = userId,
            accid = accid,
            type = type,
            typeId = typeId,
            function = successCallback
        )
    }

    override fun unblockUserChat(
        userId: Long,
        accid: String?,
        successCallback: (() -> Unit)?
    ) {
        ChatHelper.unblockUserChat(userId = userId, accid = accid, function = successCallback)
    }

    override fun init(context: Context?) {

    }

    /**
     * True from the start of the createChat request until its success or failure handler runs.
     */
    private var isSendMessaging: Boolean = false
    override fun sendVideoMessage(
        accid: String,
        fromUserId: Long,
        userId: Long,
        text: String,
        tagId: Long,
        tagName: String,
        videoId: Long,
        cover: String,
        callback: ((Boolean) -> Unit)?
    ) {
        // A call made while a request is pending returns without ever invoking its callback.
        if (isSendMessaging) return
        val attachmentData = VideoAttachmentData(text, userId, Tag(tagId, tagName), Video(videoId, cover))

        isSendMessaging = true
        val request = ChatApi.createChat(userId, 1)
        // The anonymous JsonToken subclass keeps the full generic type DataResult<ChatInfo>? for
        // the executor.
        val type = object : JsonToken<DataResult<ChatInfo>?>(){}.type
        ApiExecutor.executeOnAsync(request, type)
            .set_success {
                // Accepts either a bare ChatInfo or one wrapped in DataResult; anything else gives
                // null, which the private overload reports as false.
                val chatInfo = if (it is ChatInfo) {
                    it
                } else if (it is DataResult<*>) {
                    it.data as? ChatInfo
                } else {
                    null
                }
                isSendMessaging = false
                sendVideoMessage(chatInfo, attachmentData, callback)
            }
            .failureCallback {
                isSendMessaging = false
                callback?.invoke(false)
            }
    }

    private fun sendVideoMessage(
        chatInfo: ChatInfo?,
        attachmentData: VideoAttachmentData,
        callback: ((Boolean) -> Unit)?
    ) {
        // Without a peer accid nothing is sent and callback is invoked with false.
        val accid = chatInfo?.with?.yunxinAccount?.accid ?: run {
            callback?.invoke(false)
            return
        }
        val attachment = VideoCardViewAttachment()
        attachment.data = attachmentData
        val message =  MessageBuilder.createCustomMessage(
            accid,
            SessionTypeEnum.P2P,
            attachment
        )
        MessageBuild.setNIMMessageAntiSpam(message, content = attachmentData.replyText)
        // Unlike the text chain there is no retry: success maps to true, and failure and exception
        // both map to false.
        ChatMessageHelper.sendChatMessage(message, false, chatInfo, object : RequestCallback<IMMessage> {
            override fun onSuccess(param: IMMessage?) {
                callback?.invoke(true)
            }

            override fun onFailed(code: Int) {
                callback?.invoke(false)
            }

            override fun onException(exception: Throwable?) {
                callback?.invoke(false)
            }
        })
    }

}
