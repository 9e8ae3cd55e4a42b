/*
 * Shows a paged two-column grid of a target user's friends, with pull-to-refresh and load-more.
 * The user id and name arrive as intent extras set by start. onCreate reads them, builds the view
 * model with the id, and sets up the list and refresh listeners. It then triggers an automatic
 * refresh and observes the view model's page data. The isRefresh flag is set by whichever listener
 * fired last and tells the observer whether an arriving page replaces the list or is appended to
 * it.
 */
package com.renrilin.friend.friend.ui

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.AllFriendsPageData
import com.renrilin.friend.friend.ui.holder.YouYouFriendsChildHolder
import com.renrilin.friend.friend.viewmodel.youyou.AllYouYouFriendsViewModel

class FriendsGroupExpandActivity : BaseActivity() {
    private lateinit var viewModel: AllYouYouFriendsViewModel
    private var targetUserId: Long? = null
    private var targetUserName: String? = null
    /**
     * True for a first-page load and false for a next-page load; the observer branches on it for
     * each page.
     */
    private var isRefresh = true
    private val friendsAdapter by lazy{AllFriendsAdapter()}

    companion object {
        fun start(context: Context?, targetUserId: Long?, targetUserName: String?) {
            context?.run {
                Intent(this, FriendsGroupExpandActivity::class.java).run {
                    putExtra("USER_ID", targetUserId)
                    putExtra("USER_NAME", targetUserName)
                    startActivity(this)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_group_expand)
        initView()
        initData()
        observerViewModel()
    }

    private fun initView() {
        // A missing id becomes 0, and that value is passed to the view model as the target.
        targetUserId = intent.getLongExtra("USER_ID", 0L)
        targetUserName = intent.getStringExtra("USER_NAME")
        viewModel = AllYouYouFriendsViewModel(targetUserId)
        findViewById<TextView>(R.id.textTitle).text = getString(R.string.who_friends, targetUserName)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = friendsAdapter
        findViewById<PageRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        findViewById<PageRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadFirstData()
                isRefresh = true
            }
        })
        findViewById<PageRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadNextData()
                isRefresh = false
            }
        })
    }

    private fun initData() {
        // Starts a refresh after a 500 ms delay. This fires the refresh listener and so the
        // first-page request.
        findViewById<PageRefreshLayout>(R.id.refreshLayout).autoRefresh(500)
    }

    private fun observerViewModel() {
        viewModel.dataSourceLiveData.observe(this, Observer<AllFriendsPageData?> {
            // Load-more stays enabled only while the page reports a next page; a null page turns
            // it off.
            findViewById<PageRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it?.hasNext() ?: false)
            if (isRefresh) {
                friendsAdapter.clear()
                findViewById<PageRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // On a refresh, the old items are cleared first. An empty or null list then shows
                // the empty view instead of items.
                if (it?.dataList.isNullOrEmpty()) {
                    findViewById<PageRefreshLayout>(R.id.refreshLayout).showEmptyView(EmptyViewData(com.renrilin.friend.friend.R.string.no_more_friend_data))
                } else {
                    friendsAdapter.addItemDataList(viewModel.convertYouYouListData(it?.dataList))
                }
            } else {
                // On load-more, the load-more indicator is closed and the converted page is
                // appended after the existing items.
                findViewById<PageRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                friendsAdapter.addItemDataList(viewModel.convertYouYouListData(it?.dataList))
            }
            friendsAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Each item holder created by this adapter has its background applied right after
     * construction.
     */
    inner class AllFriendsAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return YouYouFriendsChildHolder(parent).apply {
                bindItemViewBackground()
            }
        }
    }
}
