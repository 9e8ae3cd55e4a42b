/*
 * Declares the message module's chat operations as an ARouter IProvider. Every method that takes a
 * Context accepts a nullable one.
 */
package com.renrilin.friend.common.arouter.message

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IMessageProvider : IProvider {

    /**
     * 约聊
     */
    fun startRealChatSendMessage(
        context: Context?, firstDegreeFriendAccId: String?, wantToKnowAccId: String, avatar: String,
        userName: String, sex: Int?, messageList: List<String>, callback: (() -> Boolean)? = null
    )

    /**
     * startRealChat needs only a target accid, while startAnonymousChat also takes objectId.
     */
    fun startRealChat(context: Context?, toAccid: String?)

    fun startAnonymousChat(context: Context?, toAccid: String?, objectId: String?)

    /**
     * The listener is nullable.
     */
    fun addFriendChangeListener(listener: ((area: Long)->Unit)?)

    fun setFriendRedPointCount(friendCount: Int, showNum: Boolean)

    /**
     * 退出聊天
     */
    fun exitChat()
}
