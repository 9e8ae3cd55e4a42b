/*
 * Declares message actions that other modules invoke through ARouter, each reporting through an
 * optional callback.
 */
package com.renrilin.friend.common.arouter.message

import com.alibaba.android.arouter.facade.template.IProvider

interface IMessageService : IProvider {
    fun blockUserChat(userId: Long?, accid: String?, type: Int?, typeId:Long?, successCallback: (()->Unit)?)

    /**
     * userId is non-null here, while blockUserChat accepts a null userId, so unblocking needs a
     * known id.
     */
    fun unblockUserChat(userId: Long, accid: String?, successCallback: (()->Unit)?)

    /**
     * 匿名聊天里面，发送其他匿名聊天的卡片
     */
    fun sendQuestionCardMessage(firstDegreeFriendAccId: String, wantToKnowAccId: String, avatar: String, userName: String, sex: Int?, messageList: List<String>, callback: (()->Unit)? = null)

    /**
     * Every field is non-null.
     */
    fun sendVideoMessage(
        accid: String,
        fromUserId: Long,
        userId: Long,
        text: String,
        tagId: Long,
        tagName: String,
        videoId: Long,
        cover: String,
        callback: ((success: Boolean) -> Unit)?
    )
}
