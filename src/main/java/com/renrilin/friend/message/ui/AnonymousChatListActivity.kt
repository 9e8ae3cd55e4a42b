/*
 * Shows the user's chat groups in a list that cannot be pulled to refresh, filled from a LiveData
 * the view model supplies. The view model is created through a custom factory, and each new list
 * it emits replaces the adapter's content. A tap on a row goes to ChatListHelper. A long press
 * opens its menu, and deleting a row closes the screen once at most one row remains. A tap on an
 * avatar records a statistics event and routes to that user's home, except for one fixed user id.
 */
package com.renrilin.friend.message.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.chat.ChatGroupEntity
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.message.R
import com.renrilin.friend.message.helper.ChatListHelper
import com.renrilin.friend.message.helper.MenuActionType
import com.renrilin.friend.message.ui.adapter.ChatGroupAdapter
import com.renrilin.friend.message.ui.adapter.ChatGroupItemListener
import com.renrilin.friend.message.viewmodel.AnonymousChatListViewModel

import kotlinx.android.synthetic.main.activity_anonymous_chat_list.*

@Route(path = "/messageCore/anonymous_chat_list")
class AnonymousChatListActivity : BaseActivity() {

    // Created lazily on first use and shared by initView, the observer and the delete callback,
    // which reads its currentList.
    private val adapter: ChatGroupAdapter by lazy { ChatGroupAdapter() }

    // The factory ignores modelClass and always builds an AnonymousChatListViewModel with no
    // arguments; ViewModelProviders keeps the same instance for this activity across configuration
    // changes.
    private val viewModel: AnonymousChatListViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T  {
                return AnonymousChatListViewModel() as T
            }
        }).get(AnonymousChatListViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view references used in initView resolve against this layout, so it must
        // be set before initView runs.
        setContentView(R.layout.activity_anonymous_chat_list)
        initView()
        observers()
    }

    private fun initView() {
        actionBarView.setTitle("假面会话")
        pageRefreshLayout.setEnableRefresh(false)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        ChatListHelper.addChatGroupLine(recyclerView)

        adapter.setChatGroupItemListener(chatGroupItemListener)
    }

    private fun observers() {
        // A null LiveData skips observing entirely, and a null list is ignored, so the last
        // submitted list stays on screen.
        viewModel.queryAnonymousChatListByTypeLiveData()?.observe(this, Observer { list ->
            list?.let {
                adapter.submitList(it)
            }
        })
    }

    private val chatGroupItemListener = object : ChatGroupItemListener {
        override fun clickItem(view: View, data: ChatGroupEntity) {
            ChatListHelper.clickItem(this@AnonymousChatListActivity, data)
        }

        override fun clickLongItem(view: View, data: ChatGroupEntity) : Boolean {
            ChatListHelper.showMenuDialog(this@AnonymousChatListActivity, data) {
                if (it === MenuActionType.DELETE) {
                    // A null current list counts as size 0, so with one row or none left (for
                    // example, deleting the only chat) the activity finishes instead of showing an
                    // empty list.
                    val currentListSize = adapter.currentList?.size ?: 0
                    if (currentListSize <= 1) {
                        finish()
                    }
                }
            }
            return true
        }

        override fun clickAvatar(view: View, data: ChatGroupEntity) {
            data.friendUserId?.let {
                // A friendUserId of 100 returns before the statistics event and routing; a null id
                // skips this check and goes on to goUserHome with null.
                if (it == 100L) {
                    return
                }
            }
            StatisticsHelper.addEvent("message-avatar")
            FriendRouter.goUserHome(data.friendUserId)
        }
    }

}
