/*
 * Shows a paged two-column grid of friends-of-friends, where each group header spans a full row
 * and its friends fill single columns beneath it. Pull-to-refresh and load-more call the view
 * model, and one LiveData observer either replaces or extends the shared dataList, depending on
 * the isRefresh flag set by the last action. The adapter, span lookup and holders all read that
 * same list by position. EventBus events trigger reloads, so registering in onCreateView is paired
 * with unregistering in onDestroyView.
 */
package com.renrilin.friend.friend.ui.youyou

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.YouYouFriendsGroupBean
import com.renrilin.friend.friend.event.FragmentRefreshType
import com.renrilin.friend.friend.event.FriendFriendsRefreshEvent
import com.renrilin.friend.friend.event.MyFriendRefreshEvent
import com.renrilin.friend.friend.ui.FriendsGroupExpandActivity
import com.renrilin.friend.friend.ui.holder.YouYouFriendsChildHolder
import com.renrilin.friend.friend.viewmodel.youyou.YouYouViewModel
import com.renrilin.widget.RecyclerViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.fragment_yuyou.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class YouYouFragment : BaseFragment() {


    /**
     * Read by the observer in observerViewModel to choose between replacing the list with a first
     * page (true) and appending a further page (false).
     */
    private var isRefresh = true

    private val viewModel by lazy { YouYouViewModel() }

    private val friendsAdapter by lazy { FriendsAdapter() }

    /**
     * Flat list of group and child rows in display order, built by convertYouYouListData. Each
     * entry's itemType picks both its view type and its span.
     */
    val dataList = mutableListOf<YouYouFriendsGroupBean>()

    /**
     * Compared against each bean's itemType. Any value other than ITEM_TYPE_GROUP is treated as a
     * child row.
     */
    companion object {
        const val ITEM_TYPE_GROUP = 0
        const val ITEM_TYPE_CHILD = 1
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroyView, so events are only handled while the
        // view and its recyclerView and refreshLayout exist.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_yuyou, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        observerViewModel()
    }

    private fun initView() {
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = friendsAdapter
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener {
            viewModel.loadFirstData()
            isRefresh = true
        }
        refreshLayout.setOnLoadMoreListener {
            viewModel.loadNextData()
            isRefresh = false
        }
    }

    private fun initData() {
        // Calls autoRefresh with a 500 delay argument. It is reused by refreshFriend to reload
        // from the top.
        refreshLayout.autoRefresh(500)
    }

    private fun observerViewModel() {
        // Observers are removed before observing with the fragment as owner. Otherwise a second
        // onViewCreated would add another observer, and each page would be appended twice.
        viewModel.dataSourceLiveData.removeObservers(this)
        viewModel.dataSourceLiveData.observe(this, Observer {
            // Load-more stays enabled only while the result reports a next page. A null result
            // disables it.
            refreshLayout.setEnableLoadMore(it?.hasNext() ?: false)
            if (isRefresh) {
                dataList.clear()
                refreshLayout.finishRefresh()
                // A null or empty first page shows the empty view. Because dataList was just
                // cleared, zero groups leave the grid with no rows.
                if (it?.dataList == null || it.dataList!!.isEmpty()) {
                    val emptyViewData = EmptyViewData().apply {
                        drawableRes = R.drawable.iv_youyou_empty
                        backgroundColor = Color.WHITE
                        marginTop = ScreenHelper.dp2px(100)
                        emptyTitleStringRes = 0
                        emptyDetailStringRes = R.string.no_more_youyou_data
                    }
                    refreshLayout.showEmptyView(emptyViewData)
                } else {
                    refreshLayout.hideEmptyView()
                    dataList.addAll(viewModel.convertYouYouListData(it?.dataList))
                }
            } else {
                // A later page is appended after the existing rows rather than replacing them.
                refreshLayout.finishLoadMore()
                dataList.addAll(viewModel.convertYouYouListData(it?.dataList))
            }
            // A full notify is used because a refresh can shrink the list as well as grow it.
            friendsAdapter.notifyDataSetChanged()
        })
    }

    @Subscribe
    fun refreshFriendList(event: MyFriendRefreshEvent) {
        isRefresh = true
        viewModel.loadFirstData()
    }

    @Subscribe
    fun refreshFriend(event: FriendFriendsRefreshEvent) {
        // Only reacts while visible and only to YOUYOU refresh events. It scrolls to the top
        // before reloading.
        if (isVisibleFragment() && event.refreshType == FragmentRefreshType.YOUYOU) {
            recyclerView.scrollToPosition(0)
            initData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    inner class FriendsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The cast relies on initView setting a GridLayoutManager before the adapter is attached.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val manager = recyclerView.layoutManager as GridLayoutManager
            // Group headers span the full row, children take one column each
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // On the 2-column grid, a group row returns spanCount 2 and fills the row,
                    // while a child returns 1, so two children sit side by side.
                    return when (dataList[position].itemType) {
                        ITEM_TYPE_GROUP -> manager.spanCount
                        else -> 1
                    }
                }
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                ITEM_TYPE_GROUP -> {
                    YouYouFriendsGroupHolder(viewGroup, R.layout.item_youyou_friends_group)
                }
                else -> {
                    YouYouFriendsChildHolder(viewGroup).apply {
                        bindItemViewBackground()
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The holder class, chosen in onCreateViewHolder from getItemViewType, decides which
            // onBind runs. Both receive the bean at this position.
            when (holder) {
                is YouYouFriendsGroupHolder -> {
                    holder.onBind(dataList[position])
                }
                is YouYouFriendsChildHolder -> {
                    holder.onBind(dataList[position])
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return when (dataList[position].itemType) {
                ITEM_TYPE_GROUP -> ITEM_TYPE_GROUP
                else -> ITEM_TYPE_CHILD
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

    }


    inner class YouYouFriendsGroupHolder(viewGroup: ViewGroup?, layoutRes: Int) : RecyclerViewHolder<YouYouFriendsGroupBean>(viewGroup, layoutRes) {

        override fun onBind(bean: YouYouFriendsGroupBean?) {
            val lineTop = itemView.findViewById<View>(R.id.lineTop)
            // The divider above a group is hidden only for the row at adapter position 0.
            lineTop.visibility = if (adapterPosition == 0) View.GONE else View.VISIBLE
            val imageGroup = itemView.findViewById<CircleImageView>(R.id.imageGroup)
            ImageLoadHelper.bindImageView(imageGroup, PicResizeHelper.getItemAvatar(bean?.groupUserPortrait), R.color.gray_holder)
            val nicknameGroup = itemView.findViewById<TextView>(R.id.nicknameGroup)
            nicknameGroup.text = getString(R.string.who_friends_num, bean?.groupUserName, bean?.groupFriendsNum)
            val friendNum = bean?.groupFriendsNum ?: 0
            val textAll = itemView.findViewById<TextView>(R.id.textAll)
            // The expand link appears only when a group has more than 4 friends. A null count
            // becomes 0 and hides it, and rebinding a recycled holder resets both visibility and
            // listener.
            if (friendNum > 4) {
                textAll.visibility = View.VISIBLE
                textAll.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Clicks that isFastClick(500) reports are dropped before the expand
                        // screen opens.
                        if (ClickHelper.isFastClick(500)) {
                            return
                        }
                        // Passes the group owner's id and name, which are null when the bean is
                        // null.
                        FriendsGroupExpandActivity.start(this@YouYouFragment.context, bean?.groupUserId, bean?.groupUserName)
                    }
                })
            } else {
                textAll.visibility = View.GONE
            }
        }
    }
}
