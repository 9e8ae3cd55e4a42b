/*
 * Lists the user's own find-person posts in a pull-to-refresh list backed by MyPLazaViewModel.
 * Refresh and load-more call the view model. Its data LiveData feeds the adapter, and its finish
 * LiveData ends the refresh or load-more. The first load starts with autoRefresh in onCreate. Each
 * PlazaHolder sends its actions to onPlazaAction, which asks the view model to change the post and
 * passes a callback that patches the item in place. Editing opens another activity for a result
 * and keeps the post in editingPost until onActivityResult hands it the returned data.
 */
package com.renrilin.friend.friend.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.PageListHelper
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Recommend
import com.renrilin.friend.friend.ui.holder.PlazaHolder
import com.renrilin.friend.friend.ui.youyou.updateEditedPost
import com.renrilin.friend.friend.viewmodel.MyPLazaViewModel

import kotlinx.android.synthetic.main.activity_my_plaza.*

/**
 * 我发布的找人帖子：置顶、编辑、关闭和重新打开
 */
class MyPlazaActivity : BaseActivity() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, MyPlazaActivity::class.java))
        }
    }

    private val viewModel: MyPLazaViewModel by lazy { MyPLazaViewModel() }
    private val plazaAdapter: MyPlazaAdapter by lazy { MyPlazaAdapter() }
    private var editingPost: Recommend? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_plaza)
        actionBarView.setTitle(getString(R.string.my_find_person_post))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = plazaAdapter
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setOnRefreshListener { viewModel.loadFirstData() }
        refreshLayout.setOnLoadMoreListener { viewModel.loadNextData() }
        // The observers are attached before autoRefresh so they are in place when the first page
        // arrives.
        observeViewModel()
        refreshLayout.autoRefresh()
    }

    private fun observeViewModel() {
        viewModel.dataSourceLiveData.observe(this, Observer { data ->
            data ?: return@Observer
            // A first page clears the list and decides whether the empty view shows. Later pages
            // are only appended.
            if (data.isFirstPage) {
                plazaAdapter.clear()
                if (data.dataList.isEmpty()) {
                    refreshLayout.showEmptyView(EmptyViewData(R.string.no_my_find_person_post))
                } else {
                    refreshLayout.hideEmptyView()
                }
            }
            plazaAdapter.addItemDataList(data.dataList)
            plazaAdapter.notifyDataSetChanged()
        })
        // The flag is passed to PageListHelper together with the layout, to end the refresh or
        // load-more and set whether more pages follow.
        viewModel.loadFinishLiveData.observe(this, Observer { info ->
            info?.let { PageListHelper.finishRefresh(refreshLayout, it.hasNextPage) }
        })
    }

    private fun onPlazaAction(action: Int, data: Recommend?, position: Int) {
        val postId = data?.content?.postId
        when (action) {
            // THUMB sets isClickSort to 1 in the callback and redraws only the row at the position
            // the holder reported.
            PlazaHolder.PlazaAction.THUMB.action -> viewModel.thumbPost(postId) {
                data?.isClickSort = 1
                plazaAdapter.notifyItemChanged(position)
            }
            PlazaHolder.PlazaAction.EDIT.action -> {
                // The post is held until the edit page returns, so only the last post whose edit
                // was started gets the result.
                editingPost = data
                EditFindPersonActivity.startActivityForResult(this, postId)
            }
            PlazaHolder.PlazaAction.CLOSE.action -> viewModel.closePost(postId) {
                data?.state = PlazaHolder.PostState.HAS_CLOSED.state
                plazaAdapter.notifyItemChanged(position)
            }
            PlazaHolder.PlazaAction.OPEN.action -> viewModel.openPost(postId) {
                data?.state = PlazaHolder.PostState.NORMAL.state
                plazaAdapter.notifyItemChanged(position)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EditFindPersonActivity.REQUEST_CODE_EDIT_PLAZA && resultCode == Activity.RESULT_OK) {
            // editingPost and the result intent go to updateEditedPost. The whole list is then
            // redrawn, because the post's position was not kept.
            updateEditedPost(editingPost, data)
            plazaAdapter.notifyDataSetChanged()
        }
    }

    inner class MyPlazaAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            // The adapter is an inner class so each holder's action callback can reach this
            // activity's onPlazaAction.
            return PlazaHolder(viewGroup) { action, data, position -> onPlazaAction(action, data, position) }.apply {
                initImageRecyclerView()
                bindItemViewBackground()
            }
        }
    }
}
