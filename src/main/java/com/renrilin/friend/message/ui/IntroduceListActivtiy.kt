/*
 * Shows a paged list of introduce notifications inside a pull-to-refresh layout. A pull-to-refresh
 * clears the notification red point and reloads the first page, and a load-more asks the view
 * model for the next page. Every page comes back through one LiveData observer, which either
 * replaces the list (first page) or appends to it (later pages). A tap marks an item as read. A
 * long press opens a confirm dialog that removes the row locally and then asks the view model to
 * delete the notification. The view model is created in initData and is read by all the listeners.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.renrilin.friend.chat.ChatMessageHelper
import com.renrilin.friend.chat.entity.ChatGroupType
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.PageRefreshLayoutHelper
import com.renrilin.friend.common.result.PageData
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.message.R
import com.renrilin.friend.message.api.Notification
import com.renrilin.friend.message.service.CustomNotificationType
import com.renrilin.friend.message.ui.adapter.PraisedListAdapter
import com.renrilin.friend.message.viewmodel.IntroduceListViewModel
import kotlinx.android.synthetic.main.activity_introduce_list.*

@Route(path = "/messageCore/introduceNotification")
class IntroduceListActivtiy : BaseActivity() {

    private lateinit var viewModel: IntroduceListViewModel

    private lateinit var adapter: PraisedListAdapter

    // The calls run in this order, but the listeners that initView and initAdapter register read
    // viewModel, a lateinit assigned only in initData. If a listener ran before that assignment,
    // the access would throw.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduce_list)
        initView()
        initAdapter()
        initData()
        observeViewModel()
    }

    private fun initView() {
        actionBarView.setTitle(getString(R.string.introduce_list_title))
        // Auto-refresh is started here, and the refresh listener that loads data is attached just
        // below.
        refreshLayout.autoRefresh()
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadNextPage()
            }
        })
    }

    // Every full reload clears the red point first, so opening or pulling the list counts as
    // seeing these notifications.
    private fun loadData() {
        clearRedPoint()
        viewModel.loadFistPage()
    }

    private fun initAdapter() {
        adapter = PraisedListAdapter()
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        adapter.setOnItemClickListener(object : PraisedListAdapter.OnItemClickListener {
            // Taps pass the adapter's id straight through, and the id may be null.
            override fun onClick(id: Long?) {
                viewModel.readNotify(id)
            }
        })
        adapter.setOnItemLongClickListener(object : PraisedListAdapter.OnItemLongClickListener {
            override fun onLongClick(id: Long?, position: Int) {
                showDeleteDialog(position, id)
            }
        })
    }

    private fun clearRedPoint() {
        ARouter.getInstance().navigation(INotificationService::class.java)
                .clearNotificationRedPoint(CustomNotificationType.INTRODUCE_NOTIFICATION)
    }

    private fun observeViewModel() {
        // The same observer handles both first pages and appended pages, using isFirstPage to tell
        // them apart. For example, a first page with 0 items clears the adapter, shows the empty
        // view and returns early. A second page with 0 items only hides the empty view and adds
        // nothing.
        viewModel.resultLiveData.observe(this,
                Observer<PageData<Notification>> { notificationPageData ->
                    if (notificationPageData != null) {
                        //设置数据
                        PageRefreshLayoutHelper.finishRefresh(refreshLayout,
                                notificationPageData.hasNext())
                        // Old rows are dropped only when a first page arrives, so a refresh
                        // replaces the list and load-more pages append to it.
                        if (notificationPageData.isFirstPage) {
                            adapter.clear()
                            if (notificationPageData.dataList.isNullOrEmpty()) {
                                refreshLayout.showEmptyView(EmptyViewData(R.string.no_introduce_data))
                                return@Observer
                            }
                        }
                        // This is reached by any non-empty first page and by every later page, so
                        // a later page also hides an empty view left from before.
                        refreshLayout.hideEmptyView()
                        if (notificationPageData.dataList.isNotEmpty()) {
                            adapter.addItemDataList(notificationPageData.dataList)
                            adapter.notifyDataSetChanged()
                        }
                    }
                })
    }

    // The position is the row index at the moment of the long press, and it is used as is when the
    // user confirms.
    private fun showDeleteDialog(position: Int, id: Long?) {
        AlertDialog.Builder(this).setTitle(getString(R.string.delete)).setMessage(
                        getString(R.string.is_delete_notifycation)).setPositiveButton(
                        getString(R.string.delete)
                ) { dialog, _ ->
                    dialog.dismiss()
                    // The row is removed from the adapter before the delete request is made, so
                    // the list updates without waiting for the view model.
                    adapter.removeItemView(position)
                    // When the last row is removed, the empty view is shown and the chat group of
                    // the introduce type is deleted too.
                    if (adapter.itemDataList.isEmpty()) {
                        refreshLayout.showEmptyView(EmptyViewData(R.string.no_introduce_data))
                        ChatMessageHelper.deleteChatGroupByType(ChatGroupType.INTRODUCE_GROUP)
                    }
                    viewModel.deleteNotification(id)
                    viewModel.deleteNotification(id)
                }.setNegativeButton(getString(R.string.cancel)) { dialog,
                                                                  _ -> dialog.dismiss() }
                .create().show()
    }

    private fun initData() {
        // The factory ignores modelClass and always builds an IntroduceListViewModel. The
        // unchecked cast holds only because get asks for that same class. ViewModelProviders keeps
        // the instance for this activity's lifetime across configuration changes.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return IntroduceListViewModel() as T
            }
        }).get(IntroduceListViewModel::class.java)
    }
}
