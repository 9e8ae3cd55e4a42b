package com.renrilin.friend.message.chat

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.renrilin.friend.message.chat.notification.HomeRedPoint
import com.renrilin.friend.message.viewmodel.ChatListViewModel

/**
 * Red points of the main tabs: the message tab shows the unread count of the chat list, the
 * friend tab the count of new friends. The views belong to MainActivity, from init to destroy.
 */
object ChatRedPointManager {
    // red_spot_type of a new friend (PushResultAction opens the friend tab for it)
    private const val RED_SPOT_TYPE_NEW_FRIEND = 1000

    private var messageRedPointView: View? = null
    private var friendRedPointView: View? = null
    private var messageRedPointCount = 0
    private var friendRedPointCount = 0
    private var friendShowNum = true
    private var addFriendChangeListener: ((Long) -> Unit)? = null

    /**
     * The message tab follows the unread total of the chat list while the activity lives.
     */
    fun init(activity: FragmentActivity, redPointDropCover: View) {
        ViewModelProviders.of(activity).get(ChatListViewModel::class.java)
                .queryChatGroupTotalRedCount()
                ?.observe(activity, Observer { setMessageRedPointCount(it ?: 0) })
    }

    fun initMessageRedPointView(view: View?) {
        messageRedPointView = view
        bindRedPoint(view, messageRedPointCount, true)
    }

    fun initFriendRedPointView(view: View?) {
        friendRedPointView = view
        bindRedPoint(view, friendRedPointCount, friendShowNum)
    }

    fun destroy() {
        messageRedPointView = null
        friendRedPointView = null
    }

    /**
     * With notifications off, messages of every session stay out of the status bar (the chat list
     * is in front); with them on, only the open chat's messages do.
     */
    @JvmStatic
    fun enableMsgNotification(enable: Boolean) {
        val account = if (enable) MsgService.MSG_CHATTING_ACCOUNT_NONE else MsgService.MSG_CHATTING_ACCOUNT_ALL
        NIMClient.getService(MsgService::class.java).setChattingAccount(account, SessionTypeEnum.None)
    }

    @JvmStatic
    fun setMessageRedPointCount(count: Int) {
        messageRedPointCount = count
        bindRedPoint(messageRedPointView, count, true)
    }

    /**
     * A new friend is passed to the friend listener and counted on the friend tab; other red
     * points have their own rows in the chat list.
     */
    fun addRedPointCount(redPoint: HomeRedPoint) {
        if (redPoint.redSpotType == RED_SPOT_TYPE_NEW_FRIEND) {
            redPoint.fromUserId?.let { addFriendChangeListener?.invoke(it) }
            setFriendRedPointCount(friendRedPointCount + 1, true)
        }
    }

    fun setAddFriendChangeListener(listener: ((Long) -> Unit)?) {
        addFriendChangeListener = listener
    }

    fun setFriendRedPointCount(count: Int, showNum: Boolean) {
        friendRedPointCount = count
        friendShowNum = showNum
        bindRedPoint(friendRedPointView, count, showNum)
    }

    /**
     * Hidden at 0; otherwise the count, or a plain dot when showNum is false.
     */
    private fun bindRedPoint(view: View?, count: Int, showNum: Boolean) {
        view ?: return
        view.visibility = if (count > 0) View.VISIBLE else View.GONE
        (view as? TextView)?.text = if (showNum && count > 0) count.toString() else ""
    }
}
