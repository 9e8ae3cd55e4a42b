/*
 * Shows a paginated list of blocked users and lets the user unblock them. onCreate first builds
 * the SettingViewModel and its observers, then requests page 1, then builds the views and the
 * adapter. The shieldListData observer clears the list when a page-1 response arrives and appends
 * later pages. It also closes the refresh or load-more indicator and turns load-more on or off. An
 * unshield event reloads from page 1 and asks IFriendService to refresh the friend list.
 */
package com.renrilin.friend.setting.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.friend.IFriendService
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.setting.R
import com.renrilin.friend.setting.api.SettingApi
import com.renrilin.friend.setting.viewmodel.SettingViewModel
import com.renrilin.widget.RecyclerViewHolder
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 屏蔽列表
 *
 */
@Route(path = "/setting/screenList")
class ScreenListActivity : BaseActivity() {

    private lateinit var mActionBarView: ActionBarView
    private lateinit var recyclerView: RecyclerView
    private lateinit var settingAdapter: SettingAdapter

    private lateinit var viewModel: SettingViewModel

    /**
     * The last page number a response confirmed. Load-more asks for page+1, and this field only
     * advances when that response arrives; refresh and unshield reset it to 1.
     */
    private var page = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screen_list_activity)

        // The view model must exist before initData requests page 1. The observers registered here
        // only deliver once the activity is started, which is after initView has created
        // settingAdapter.
        initViewModel()
        initData()
        initView()
    }


    private fun initView() {
        mActionBarView = findViewById(R.id.actionBarView)
        mActionBarView.setTitle(getString(R.string.screen_list))

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        findViewById<PageRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        findViewById<PageRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            viewModel.getShieldlist(page)
        }

        // page is not incremented here. For example, after page 2 is shown this requests page 3,
        // and page becomes 3 only when the observer receives that response.
        findViewById<PageRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { viewModel.getShieldlist(page+1) }

        settingAdapter = SettingAdapter()
        recyclerView.adapter = settingAdapter
    }

    private fun initViewModel() {
        // The factory builds SettingViewModel with its no-argument constructor through an
        // unchecked cast; ViewModelProviders keeps that instance for this activity across
        // configuration changes.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return SettingViewModel() as T
            }
        }).get(SettingViewModel::class.java)
        observerModel()
    }

    private fun observerModel() {
        viewModel.shieldListData.observe(this, Observer {
            it ?: return@Observer
            // If the response carries no page, the current value is kept.
            page = it.page ?: page

            // A page-1 response replaces the list: old rows are removed, and the empty view is
            // shown when the new list has no items.
            if (it.page == 1) {
                settingAdapter.removeItemViews()

                if(it.list.isEmpty()){
                    findViewById<PageRefreshLayout>(R.id.refreshLayout).showEmptyView(EmptyViewData(R.string.no_banned_remind))
                }
            }

            // This ends whichever indicator started the request: the refresh spinner if
            // refreshing, otherwise the load-more footer.
            if (findViewById<PageRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                findViewById<PageRefreshLayout>(R.id.refreshLayout).finishRefresh()
            } else {
                findViewById<PageRefreshLayout>(R.id.refreshLayout).finishLoadmore()
            }

            settingAdapter.addItemDataList(it.list)
            settingAdapter.notifyDataSetChanged()

            // Load-more stays on only when has_more is exactly true; false or null turns it off.
            findViewById<PageRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.has_more == true)
        })

        // After an unblock, the list is reloaded from page 1 so it shows the current server list.
        viewModel.unshield.observe(this, Observer {
            page = 1
            viewModel.getShieldlist(page)  //刷新
            ARouter.getInstance().navigation(IFriendService::class.java).refreshMyFriendList()
        })
    }

    private fun initData() {
        viewModel.getShieldlist(page)
    }

    inner class SettingAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup? ): RecyclerView.ViewHolder {
            return ItemHolder(viewGroup)
        }


        inner class ItemHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<SettingApi.ShieldListItemData>(viewGroup, R.layout.setting_screen_list) {
            private val userIcon = findViewById(R.id.user_icon) as CircleImageView
            private val name = findViewById(R.id.name) as TextView
            private val cancel = findViewById(R.id.cancel) as TextView
            override fun onBind(item: SettingApi.ShieldListItemData?) {
                // A null item leaves the row's views as they were.
                item?:return
                name.text = item.nickname
                // Without an avatar, the icon is hidden.
                val avatar = item.avatar
                if (avatar != null) {
                    // Visibility is set on both branches because a recycled holder may still be
                    // hidden, or still show an image, from its previous item.
                    userIcon.visibility = View.VISIBLE
                    ImageLoadHelper.bindImageView(userIcon, PicResizeHelper.getW4Url(avatar))
                } else {
                    userIcon.setImageDrawable(null)
                    userIcon.visibility = View.GONE
                }

                itemView.setOnClickListener { FriendRouter.goUserHome(item.user_id) }

                // accid is null when yunxinAccount is missing; the result comes back through the
                // unshield observer.
                cancel.setOnClickListener {
                    viewModel.unShield(item.user_id,item.yunxinAccount?.accid)
                }
            }
        }
    }
}
