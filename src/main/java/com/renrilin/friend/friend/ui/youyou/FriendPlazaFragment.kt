/*
 * Shows the find-person plaza as a paged list: a pull calls loadFirstData, a load-more calls
 * loadNextData, and the view model answers on dataSourceLiveData and loadFinishLiveData. Row
 * actions from PlazaHolder come back through onPlazaAction, which changes the tapped Recommend in
 * place and redraws its row. An edit goes through EditFindPersonActivity, and its result is copied
 * into editingPost by updateEditedPost. A RefreshFriendPlazaEvent on EventBus scrolls to the top
 * and reloads while the view exists.
 */
package com.renrilin.friend.friend.ui.youyou

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.message.IMessageProvider
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.helper.PageListHelper
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Images
import com.renrilin.friend.friend.api.Recommend
import com.renrilin.friend.friend.event.RefreshFriendPlazaEvent
import com.renrilin.friend.friend.helper.GuideHelper
import com.renrilin.friend.friend.ui.EditFindPersonActivity
import com.renrilin.friend.friend.ui.holder.PlazaHolder
import com.renrilin.friend.friend.viewmodel.MyPLazaViewModel
import com.renrilin.friend.friend.viewmodel.youyou.PlazaViewModel

import kotlinx.android.synthetic.main.fragment_dynamic_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 找人广场
 */
class FriendPlazaFragment : BaseFragment() {

    private val viewModel: PlazaViewModel by lazy { PlazaViewModel() }
    private val plazaAdapter: PlazaListAdapter by lazy { PlazaListAdapter() }
    /**
     * 正在编辑的帖子，编辑页返回后就地更新
     */
    private var editingPost: Recommend? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_dynamic_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = plazaAdapter
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setOnRefreshListener { viewModel.loadFirstData() }
        refreshLayout.setOnLoadMoreListener { viewModel.loadNextData() }
        observeViewModel()
        // autoRefresh runs the refresh listener above after 500 ms, so the first page loads by the
        // same path as a pull.
        refreshLayout.autoRefresh(500)
    }

    private fun observeViewModel() {
        // Clearing earlier observers first keeps one observer per LiveData when observeViewModel
        // runs again for this fragment, for example after its view is recreated.
        viewModel.dataSourceLiveData.removeObservers(this)
        viewModel.loadFinishLiveData.removeObservers(this)
        viewModel.dataSourceLiveData.observe(this, Observer { data ->
            data ?: return@Observer
            // 第一页替换列表，之后的页追加
            if (data.isFirstPage) {
                // 首页弹窗要等动态和广场都有数据（GuideHelper.handleLoadingPopupDialog）
                GuideHelper.hasPlazaData = data.dataList.isNotEmpty() && data.isOnlyHelper != true
                // The list is cleared only for a first page, so a later page is appended after the
                // rows already shown.
                plazaAdapter.clear()
                if (data.dataList.isEmpty()) {
                    refreshLayout.showEmptyView(EmptyViewData(R.string.no_more_plaza_data))
                } else {
                    refreshLayout.hideEmptyView()
                }
            }
            // For a first page this adds the whole list; an empty page adds nothing and leaves the
            // empty view showing.
            plazaAdapter.addItemDataList(data.dataList)
            plazaAdapter.notifyDataSetChanged()
        })
        // hasNextPage goes to PageListHelper.finishRefresh with the layout; a null info leaves the
        // layout unchanged.
        viewModel.loadFinishLiveData.observe(this, Observer { info ->
            info?.let { PageListHelper.finishRefresh(refreshLayout, it.hasNextPage) }
        })
    }

    private fun onPlazaAction(action: Int, data: Recommend?, position: Int) {
        // Null when data or its content is null, and it is still passed to the view model calls
        // below.
        val postId = data?.content?.postId
        when (action) {
            // On success the row is marked as thumbed with isClickSort = 1, and only that position
            // is redrawn.
            PlazaHolder.PlazaAction.THUMB.action -> viewModel.thumbPost(postId) {
                data?.isClickSort = 1
                plazaAdapter.notifyItemChanged(position)
            }
            PlazaHolder.PlazaAction.TALK.action -> startChat(data)
            PlazaHolder.PlazaAction.EDIT.action -> {
                // Remembered so onActivityResult knows which post to update; only the latest
                // edited post is held.
                editingPost = data
                EditFindPersonActivity.startActivityForResult(this, postId)
            }
            PlazaHolder.PlazaAction.CLOSE.action -> viewModel.closePost(postId) {
                data?.state = PlazaHolder.PostState.HAS_CLOSED.state
                plazaAdapter.notifyItemChanged(position)
            }
            // Opening uses a new MyPLazaViewModel rather than this fragment's view model, then
            // marks the post NORMAL again.
            PlazaHolder.PlazaAction.OPEN.action -> MyPLazaViewModel().openPost(postId) {
                data?.state = PlazaHolder.PostState.NORMAL.state
                plazaAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * 匿名帖子以帖子为对象发起匿名聊天，其他发起实名聊天
     */
    private fun startChat(data: Recommend?) {
        // Null when the post has no IM account; it is passed on unchanged.
        val accId = data?.yunxinAccount?.accid
        val messageProvider = ARouter.getInstance().navigation(IMessageProvider::class.java)
        if (data?.isAnonymous == ApiConstant.CODE_ANONYMOUS) {
            // The anonymous chat is keyed by the post id as a string, not only by the account.
            messageProvider.startAnonymousChat(context, accId, data.content?.postId?.toString())
        } else {
            messageProvider.startRealChat(context, accId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including a cancelled edit, leaves the list untouched.
        if (requestCode == EditFindPersonActivity.REQUEST_CODE_EDIT_PLAZA && resultCode == Activity.RESULT_OK) {
            updateEditedPost(editingPost, data)
            // The whole list is redrawn because the position of editingPost is not kept.
            plazaAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun refreshPlaza(event: RefreshFriendPlazaEvent) {
        recyclerView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    inner class PlazaListAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            // The holder reports each action with its row data and position, and this lambda
            // forwards all three to onPlazaAction.
            return PlazaHolder(viewGroup) { action, data, position -> onPlazaAction(action, data, position) }.apply {
                initImageRecyclerView()
                bindItemViewBackground()
            }
        }
    }
}

/**
 * 用编辑页返回的标题、内容和图片更新帖子
 */
internal fun updateEditedPost(post: Recommend?, result: Intent?) {
    // A post without content, or a result without extras, returns without changing anything.
    val content = post?.content ?: return
    val extras = result?.extras ?: return
    // Bundle.getString gives null for a missing key, so a key absent from the result clears that
    // field.
    content.title = extras.getString(EditFindPersonActivity.keyPlazaTitle)
    content.text = extras.getString(EditFindPersonActivity.keyPlazaContent)
    // Each path becomes an Images with only its first field set; a missing list sets images to
    // null.
    content.images = extras.getStringArrayList(EditFindPersonActivity.keyPlazaImages)?.map { Images(it, null, null, null, null) }
}
