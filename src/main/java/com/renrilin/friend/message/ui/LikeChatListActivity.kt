/*
 * Shows a paged list of like-type chat groups that the user cannot pull to refresh, so updates
 * arrive only through the view model's LiveData. The view model must be assigned before observers
 * runs, because observers reads it. Item clicks, long presses and avatar clicks go to one shared
 * listener. That listener hands the clicks to ChatListHelper or FriendRouter, and it closes the
 * screen when the last group is deleted. The red point for like chat groups is cleared when the
 * screen is created.
 */
package com.renrilin.friend.message.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.paging.PagedList
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.chat.ChatMessageHelper
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.message.R
import com.renrilin.friend.message.helper.ChatListHelper
import com.renrilin.friend.message.helper.MenuActionType
import com.renrilin.friend.message.ui.adapter.ChatGroupAdapter
import com.renrilin.friend.message.ui.adapter.ChatGroupItemListener
import com.renrilin.friend.message.viewmodel.LikeChatGroupListViewModel
import kotlinx.android.synthetic.main.layout_like_chat_list.*

@Route(path = "/messageCore/like_chat_list")
class LikeChatListActivity : BaseActivity() {

    private lateinit var viewModel: LikeChatGroupListViewModel

    // The adapter is created lazily, the first time initView reads it.
    val adapter by lazy { ChatGroupAdapter() }

    private var chatGroupItemListener = object : ChatGroupItemListener {
        override fun clickLongItem(view: View, data: ChatGroupEntity): Boolean {
            // The callback gets the chosen menu action, and only DELETE is acted on.
            ChatListHelper.showMenuDialog(this@LikeChatListActivity, data) {
                if (it == MenuActionType.DELETE) {
                    // The size is read from the adapter's current list, which can still include
                    // the group being deleted. For example, a size of 1 means the last group is
                    // going, so the screen closes. A null list counts as 0 and also closes the
                    // screen.
                    if ((adapter.currentList?.size ?: 0) <= 1) {
                        finish()
                    }
                }
            }
            return true
        }

        override fun clickItem(view: View, data: ChatGroupEntity) {
            ChatListHelper.clickItem(this@LikeChatListActivity, data)
        }

        override fun clickAvatar(view: View, data: ChatGroupEntity) {
            // The statistics event is recorded before navigating to the friend's home page by
            // their account.
            StatisticsHelper.addEvent("message-avatar")
            FriendRouter.goUserHome(data.nimFriendAccount)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_like_chat_list)
        actionBarView.setTitle("想认识我")

        // The factory always builds a LikeChatGroupListViewModel whatever class is asked for, and
        // the unchecked cast matches the class passed to get.
        viewModel = ViewModelProviders.of(
            this,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    return LikeChatGroupListViewModel() as T
                }
            }
        ).get(LikeChatGroupListViewModel::class.java)

        initView()
        observers()
        ChatMessageHelper.clearLikeChatGroupRedPointOnAsync()
    }

    private fun observers() {
        // The safe call means nothing is observed if the view model returns no LiveData. Each new
        // PagedList is submitted whole, and the adapter works out the changes from it.
        viewModel.queryLikeChatListByTypeLiveData()?.observe(this,
            Observer<PagedList<ChatGroupEntity>> { chatGroupList ->
                if (null != chatGroupList) {
                    adapter.submitList(chatGroupList)
                    // An empty list shows the empty view. Nothing in this observer hides it again
                    // when groups arrive later.
                    if (chatGroupList.isEmpty()) {
                        pageRefreshLayout?.showEmptyView(
                            EmptyViewData(R.string.no_like_my_data)
                        )
                    }
                }
            })
    }

    private fun initView() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Refresh is turned off because the paged LiveData already updates the list by itself.
        pageRefreshLayout.setEnableRefresh(false)

        ChatListHelper.addChatGroupLine(recyclerView)
        adapter.setChatGroupItemListener(chatGroupItemListener)

    }


}
