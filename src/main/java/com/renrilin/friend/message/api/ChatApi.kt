/*
 * Builds the requests for the message module's server calls. Each function picks a GET or POST
 * request on an ApiUrl path, adds named parameters, and returns it as an ApiRequest typed with the
 * expected result; no response is read here. The chat-opening calls funnel into the five-argument
 * createChat, with the anonymous and real variants fixing its from and chat_type values. The three
 * notification lists share one endpoint and differ only in the type they send.
 */
package com.renrilin.friend.message.api

import api.ApiRequest
import api.GetRequest
import api.PostRequest

import com.netease.nim.uikit.api.model.MessageUser
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.PageData
import com.renrilin.friend.common.result.Result

object ChatApi {

    /**
     * Sends only user_id and from; unlike the overload below, it adds no accid, chat_type or
     * object_id.
     */
    fun createChat(userId: Long, from: Int?): ApiRequest<DataResult<ChatInfo>> {
        return PostRequest<DataResult<ChatInfo>>(ApiUrl.V1_CHAT_OPEN)
            .addParam("user_id", userId)
            .addParam("from", from)
    }

    /**
     * 创建新聊天
     */
    fun createChat(
        userId: Long?,
        accid: String?,
        from: Int? = 1,
        chatType: Int = 0,
        objectId: String? = null
    ): ApiRequest<DataResult<ChatInfo>> {
        // Every argument goes to addParam, nulls included, so a default call sends from=1 and
        // chat_type=0.
        return PostRequest<DataResult<ChatInfo>>(ApiUrl.V1_CHAT_OPEN)
            .addParam("user_id", userId)
            .addParam("accid", accid)
            .addParam("from", from)
            .addParam("chat_type", chatType)
            .addParam("object_id", objectId)
    }

    fun createAnonymousChat(
        userId: Long?,
        accid: String?,
        objectId: String? = null
    ): ApiRequest<DataResult<ChatInfo>> {
        // Fixes from=2 and chat_type=1; these two values are all that set it apart from
        // createRealChat.
        return createChat(userId, accid, 2, 1, objectId)
    }

    fun createRealChat(
        userId: Long?,
        accid: String?,
    ): ApiRequest<DataResult<ChatInfo>> {
        // Relies on the defaults: from=1, chat_type=0 and no object_id.
        return createChat(userId, accid)
    }

    /**
     * 系统通知
     */
    fun getSystemNotification(page: Int): ApiRequest<DataResult<NotificationPageData>>{
        // type=1 selects system notices; the praise and introduce lists send 2 and 3 on the same
        // path.
        return GetRequest<DataResult<NotificationPageData>>(ApiUrl.V1_SYSTEM_NOTIFICATION)
            .addParam("page", page)
            .addParam("type", 1)
    }

    /**
     * 获取点赞通知
     */
    fun getPraisedNotification(page: Int): ApiRequest<DataResult<NotificationPageData>>{
        return GetRequest<DataResult<NotificationPageData>>(ApiUrl.V1_SYSTEM_NOTIFICATION)
            .addParam("page", page)
            .addParam("type", 2)
    }
    /**
     * 亲密助手
     */
    fun getChatHelperList(page: Int): ApiRequest<DataResult<PageData<ChatHelperData>>>{
        // Unlike the notification lists, this sends no type and yields a generic PageData of
        // helper entries.
        return GetRequest<DataResult<PageData<ChatHelperData>>>(ApiUrl.CHAT_HELPER)
            .addParam("page", page)
    }


    /**
     * Same endpoint and paging as the other notification lists, with type=3.
     */
    fun getIntroduceNotification(page: Int): ApiRequest<DataResult<NotificationPageData>>{
        return GetRequest<DataResult<NotificationPageData>>(ApiUrl.V1_SYSTEM_NOTIFICATION)
            .addParam("page", page)
            .addParam("type", 3)
    }

    fun fetchChatInfo(chatId: Long): ApiRequest<DataResult<ChatInfo>> {
        return GetRequest<DataResult<ChatInfo>>(ApiUrl.V1_CHAT_INFO).addParam("chat_id", chatId)
    }

    fun deleteMessage(messageId: Long): ApiRequest<DataResult<Void>> {
        // The message id travels as im_msg_id.
        return PostRequest<DataResult<Void>>(ApiUrl.V1_MESSAGE_DELETE).addParam("im_msg_id", messageId)
    }

    // 消息免疫
    fun meesageShield(id: Long?, type: Int?, typeId: Long?): ApiRequest<DataResult<Void>> {
        // type and type_id are passed through unchanged alongside the target user.
        return PostRequest<DataResult<Void>>(ApiUrl.V1_MESSAGE_SHIELD)
            .addParam("target_uid", id)
            .addParam("type", type)
            .addParam("type_id", typeId)
    }

    // 消息取消免疫
    fun meesageCancelShield(id: Long?): ApiRequest<DataResult<Void>> {
        return PostRequest<DataResult<Void>>(ApiUrl.V1_UN_MESSAGE_SHIELD)
            .addParam("target_uid", id)
    }
    // 系统通知添加好友
    fun systemNotificationAddFriend(userId: Long?, isAgree: Boolean?): ApiRequest<DataResult<Void>> {
        return PostRequest<DataResult<Void>>(ApiUrl.SYSTEM_NOTIFICATION_ADD_FRIEND)
            .addParam("target_uid", userId)
            .addParam("is_agree", if (isAgree == true) 1 else 0)
    }

    // 删除系统通知
    fun deleteSystemNotification(id: Long?, type: Int): ApiRequest<DataResult<Void>> {
        // Takes the same type and notify_id pair as readNotification below.
        return PostRequest<DataResult<Void>>(ApiUrl.DELETE_NOTIFICATION)
            .addParam("type", type)
            .addParam("notify_id", id)
    }

    fun sendMessageConsumeCoin(chatId: Long?): ApiRequest<DataResult<ConsumeCoinData>> {
        return PostRequest<DataResult<ConsumeCoinData>>(ApiUrl.SEND_MESSAGE_CONSUME_COIN)
            .addParam("chat_id", chatId)
    }

    /**
     * 获取互相关注好友列表
     */
    fun getFriendList(page: Int, filterUserId: Long?): ApiRequest<DataResult<PageData<MessageUser>>> {
        // A null filter_user_id is still handed to addParam, as are all nullable arguments here.
        return GetRequest<DataResult<PageData<MessageUser>>>(ApiUrl.V1_FRIEND_LIST)
            .addParam("filter_user_id", filterUserId)
            .addParam("page", page)
    }

    fun readNotification(id: Long?, type: Int): ApiRequest<DataResult<Void>> {
        return PostRequest<DataResult<Void>>(ApiUrl.V1_READ_NOTIFICATION)
            .addParam("type", type)
            .addParam("notify_id", id)
    }

    fun blockAnonymousUser(chatId: Long?, isForBlock: Boolean): ApiRequest<Result> {
        // Returns a plain Result rather than a DataResult; is_black is 1 for blocking and 0
        // otherwise, so one call both blocks and unblocks.
        return PostRequest<Result>(ApiUrl.V1_BLOCK_ANONYMOUS_CHAT)
            .addParam("chat_id", chatId)
            .addParam("is_black", if (isForBlock) 1 else 0)
    }


}
