/*
 * Lists received like notifications page by page, using the shared introduce-list layout. onCreate
 * builds PraisedListViewModel through a factory, wires the list and refresh layout in initView,
 * then observes resultLiveData. autoRefresh at the end of initView starts the first-page load.
 * Each result either resets the adapter (first page) or appends to it, and switches between the
 * empty view and the list. A tap marks a row read through the view model; a long press asks first,
 * then deletes the row locally and through the view model.
 */
package com.renrilin.friend.message.ui

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.service.INotificationService
import com.renrilin.friend.chat.ChatMessageHelper
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.PageRefreshLayoutHelper
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.message.R
import com.renrilin.friend.message.service.CustomNotificationType
import com.renrilin.friend.message.ui.adapter.PraisedListAdapter
import com.renrilin.friend.message.viewmodel.PraisedListViewModel
import kotlinx.android.synthetic.main.activity_introduce_list.*

/**
 * 赞：收到的点赞通知，与介绍通知共用列表布局和条目
 */
@Route(path = "/messageCore/praiseNotification")
class PraisedListActivity : BaseActivity() {

    // Assigned in onCreate before initView, whose listeners use it.
    private lateinit var viewModel: PraisedListViewModel

    private val adapter by lazy { PraisedListAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduce_list)
        // The factory ignores modelClass and returns a new PraisedListViewModel. The provider only
        // calls it when it holds no instance for this activity yet.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return PraisedListViewModel() as T
            }
        }).get(PraisedListViewModel::class.java)
        // initView triggers the first load before observeViewModel runs. LiveData delivers its
        // latest value to a newly added active observer, so a result that is already set is still
        // shown.
        initView()
        observeViewModel()
    }

    private fun initView() {
        actionBarView.setTitle(getString(R.string.praise_list_title))
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        adapter.setOnItemClickListener(object : PraisedListAdapter.OnItemClickListener {
            override fun onClick(id: Long?) {
                viewModel.readNotify(id)
            }
        })
        adapter.setOnItemLongClickListener(object : PraisedListAdapter.OnItemLongClickListener {
            override fun onLongClick(id: Long?, position: Int) {
                showDeleteDialog(position, id)
            }
        })
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener {
            // Every refresh, including the automatic one started below, clears the praise red
            // point before reloading from the first page.
            ARouter.getInstance().navigation(INotificationService::class.java)
                    .clearNotificationRedPoint(CustomNotificationType.PRAISE_LIST_NOTIFICATION)
            viewModel.loadFistPage()
        }
        refreshLayout.setOnLoadMoreListener { viewModel.loadNextPage() }
        // Starts the first load as soon as the screen opens, through the refresh listener above.
        refreshLayout.autoRefresh()
    }

    private fun observeViewModel() {
        // A null result is skipped. A first page clears the adapter, and if that page is null or
        // empty the empty view is shown and nothing is appended. Otherwise the empty view is
        // hidden and the page is appended. For example, a first page of 10 leaves 10 rows, and a
        // following page of 10 makes 20.
        viewModel.resultLiveData.observe(this, Observer { pageData ->
            pageData ?: return@Observer
            PageRefreshLayoutHelper.finishRefresh(refreshLayout, pageData.hasNext())
            if (pageData.isFirstPage) {
                adapter.clear()
                if (pageData.dataList.isNullOrEmpty()) {
                    refreshLayout.showEmptyView(EmptyViewData(R.string.no_praise_data))
                    return@Observer
                }
            }
            refreshLayout.hideEmptyView()
            adapter.addItemDataList(pageData.dataList)
            adapter.notifyDataSetChanged()
        })
    }

    // position is the adapter position from the long press and is used to drop the row at once; id
    // identifies the notification for the view model.
    private fun showDeleteDialog(position: Int, id: Long?) {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.is_delete_notifycation))
                .setPositiveButton(getString(R.string.delete)) { dialog, _ ->
                    dialog.dismiss()
                    // The row is removed locally right away, without waiting for the view model
                    // call below.
                    adapter.removeItemView(position)
                    // When the last row goes, the empty view appears and the chat group of type
                    // PRAISE_GROUP is deleted as well.
                    if (adapter.itemDataList.isEmpty()) {
                        refreshLayout.showEmptyView(EmptyViewData(R.string.no_praise_data))
                        ChatMessageHelper.deleteChatGroupByType(ChatGroupType.PRAISE_GROUP)
                    }
                    viewModel.deleteNotification(id)
                }
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                .create().show()
    }
}
