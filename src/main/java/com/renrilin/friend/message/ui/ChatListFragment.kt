/*
 * Shows the message tab's chat list and ties the IM session to the app's login. onCreate records a
 * statistics event, starts the IM login with the account and token from the user service, and
 * registers userStatusObserver for online status. onDestroy unregisters the same observer
 * instance, so the two calls must stay paired. onViewCreated wires the RecyclerView to
 * ChatGroupAdapter and hands it each list the view model emits. Row taps, long presses and avatar
 * taps come back through chatGroupItemListener, which passes them to ChatListHelper or
 * FriendRouter.
 */
package com.renrilin.friend.message.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.message.R
import com.renrilin.friend.message.chat.ChatMessageManager
import com.renrilin.friend.message.chat.ChatRedPointManager
import com.renrilin.friend.message.helper.ChatListHelper
import com.renrilin.friend.message.ui.adapter.ChatGroupAdapter
import com.renrilin.friend.message.ui.adapter.ChatGroupItemListener
import com.renrilin.friend.message.viewmodel.ChatListViewModel
import com.renrilin.widget.MyToast

import kotlinx.android.synthetic.main.fragment_chat_list.*

/**
 * The message tab: the local chat list (chats next to the rows of anonymous chats and
 * notifications). It logs in to IM with the account of the app's login and logs the user out
 * when IM ends the session.
 */
class ChatListFragment : BaseFragment() {

    // The lazy delegate keeps one adapter per fragment object, so a recreated view is given the
    // same adapter again.
    private val adapter by lazy { ChatGroupAdapter() }

    // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
    // configuration changes of the fragment.
    private val viewModel by lazy { ViewModelProviders.of(this).get(ChatListViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatisticsHelper.addEvent("message")
        // The user service comes from ARouter and may be null; then both the account and the token
        // given to login are null.
        val userService = ARouter.getInstance().navigation(IUserService::class.java)
        ChatMessageManager.login(context, userService?.getImAccount(), userService?.getImToken(), null)
        // The true flag registers the observer; onDestroy passes false with the same instance to
        // remove it.
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(userStatusObserver, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chat_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenHelper.setPaddingSmart(context, textTitle)
        // The list follows the database, so pull-to-refresh is off.
        pageRefreshLayout.setEnableRefresh(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        ChatListHelper.addChatGroupLine(recyclerView)
        adapter.setChatGroupItemListener(chatGroupItemListener)

        // If bindChatGroupPageList returns null, nothing is observed and the list stays empty. A
        // null emission is ignored, and every other list goes to submitList.
        viewModel.bindChatGroupPageList()?.observe(this, Observer { list ->
            list?.let { adapter.submitList(it) }
        })
    }

    /**
     * While the list is in front, new messages show here, so status-bar notifications are off.
     */
    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, invokeInResumeOrPause: Boolean) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause)
        // Passing the inverse turns notifications back on as soon as the tab stops being visible.
        ChatRedPointManager.enableMsgNotification(!isVisibleToUser)
    }

    override fun onDestroy() {
        // The observer is removed before super.onDestroy, so its toast and logout no longer run
        // for a destroyed fragment.
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(userStatusObserver, false)
        super.onDestroy()
    }

    /**
     * A kick-out or a refused token ends the app's login too.
     */
    private val userStatusObserver = com.netease.nimlib.sdk.Observer<StatusCode> { code ->
        if (code.wontAutoLogin()) {
            // Any status code for which wontAutoLogin is false is ignored. Otherwise the toast
            // comes first, then the logout; a missing user service skips the logout.
            MyToast.showMsg(R.string.not_login_hint)
            ARouter.getInstance().navigation(IUserService::class.java)?.exitUserLogin()
        }
    }

    private val chatGroupItemListener = object : ChatGroupItemListener {
        override fun clickItem(view: View, data: ChatGroupEntity) {
            ChatListHelper.clickItem(activity, data)
        }

        override fun clickLongItem(view: View, data: ChatGroupEntity): Boolean {
            // The empty trailing lambda adds nothing after the menu dialog's own handling.
            // Returning true consumes the long press, so no click follows it.
            ChatListHelper.showMenuDialog(activity, data) {}
            return true
        }

        override fun clickAvatar(view: View, data: ChatGroupEntity) {
            StatisticsHelper.addEvent("message-avatar")
            FriendRouter.goUserHome(data.friendUserId)
        }
    }
}
