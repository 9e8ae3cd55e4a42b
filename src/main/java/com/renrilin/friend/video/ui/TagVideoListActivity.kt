/*
 * Shows a two-column grid of the videos under one tag, optionally limited to one user, with
 * pull-to-refresh and load-more paging. The refresh and load-more listeners, and onStart, request
 * pages from TagVideoListViewModel. A single LiveData observer then either replaces or appends the
 * adapter contents, depending on the isRefresh flag set just before each request. Tapping a cell
 * records its position and data, then opens VideoPlayListActivity; when an UpdateVideoPraiseEvent
 * for that video arrives on EventBus, the recorded row's like count is adjusted and redrawn.
 * EventBus registration lasts from onCreate to onDestroy.
 */
package com.renrilin.friend.video.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.AppManager
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PageRefreshLayoutHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.video.R
import com.renrilin.friend.video.api.TagVideoData
import com.renrilin.friend.video.api.TagVideoListData
import com.renrilin.friend.video.event.UpdateVideoPraiseEvent
import com.renrilin.friend.video.viewmodel.TagVideoListViewModel
import com.renrilin.widget.RecyclerViewHolder
import kotlinx.android.synthetic.main.activity_tag_video.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TagVideoListActivity : BaseActivity() {

    private var tagId: Long = 0
    private lateinit var tagName: String

    /**
     * Read from the "USER_ID" extra, defaulting to 0 when absent, and passed with every page
     * request.
     */
    private var targetUserId: Long? = 0
    private var myUserId: Long? = 0

    /**
     * Set by the last tapped cell, and clickPosition is the adapter row that onEvent rewrites;
     * while clickData is null, onEvent changes nothing.
     */
    private var clickData: TagVideoData? = null
    private var clickPosition: Int = 0
    /**
     * True for first-page loads and false for load-more, so the observer knows whether to clear
     * the adapter before adding the new page; it must be set before the view model is called.
     */
    private var isRefresh = true
    /**
     * The factory runs only when the provider holds no instance for this activity, so the same
     * view model survives configuration changes.
     */
    private val tagViewModel: TagVideoListViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return TagVideoListViewModel() as T
            }
        }).get(TagVideoListViewModel::class.java)
    }
    private val tagVideoAdapter: TagVideoAdapter by lazy {
        TagVideoAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_video)
        EventBus.getDefault().register(this)
        // These keys match the ones written by createIntent below.
        tagName = intent.getStringExtra("TAG_NAME")
        tagId = intent.getLongExtra("TAG_ID", 0)
        targetUserId = intent.getLongExtra("USER_ID", 0)
        val userService = ARouter.getInstance().navigation(IUserService::class.java)
        myUserId = userService.getUserId()
        initView()
        observe()
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the activity becomes visible, so returning from the player reloads the
        // first page and replaces the list.
        initData()
    }

    private fun initView() {
        if (tagName.isNotEmpty()) {
            val actionBarView = findViewById<ActionBarView>(R.id.actionBarView)
            actionBarView.setTitle("#$tagName")
        }
        recyclerview.layoutManager = GridLayoutManager(this, 2)
        recyclerview.adapter = tagVideoAdapter

        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                isRefresh = true
                tagViewModel.loadFistPage(tagId, targetUserId)
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                isRefresh = false
                tagViewModel.loadNextPage(tagId, targetUserId)
            }
        })
    }

    private fun initData() {
        isRefresh = true
        tagViewModel.loadFistPage(tagId, targetUserId)
    }

    private fun observe() {
        tagViewModel.tagVideo.observe(this, Observer<TagVideoListData> {
            // Stops the refresh or load-more animation; a null result is treated as having no next
            // page.
            PageRefreshLayoutHelper.finishRefresh(refreshLayout, it?.hasNext() ?: false)
            if (it != null) {
                if (isRefresh) {
                    tagVideoAdapter.clear()
                    // The empty view appears only for an empty first page; an empty later page
                    // leaves the list as it is.
                    if (it.dataList == null || it.dataList.isEmpty()) {
                        refreshLayout?.showEmptyView(EmptyViewData(R.string.no_video))
                    }
                }
                // Example: a refresh that returns 10 items clears the adapter and then adds 10
                // rows; a following load-more that returns 10 items brings the grid to 20 rows.
                if (it.dataList != null && !it.dataList.isEmpty()) {
                    tagVideoAdapter.addItemDataList(it.dataList)
                    tagVideoAdapter.notifyDataSetChanged()
                }
            }
        })

    }

    // 点赞状态变化时，同步更新被点击条目的点赞数
    @Subscribe
    fun onEvent(event: UpdateVideoPraiseEvent) {
        val data = event.videoData
        if (data != null) {
            val appManager = AppManager.get()
            val activityStack = appManager?.activityStack
            if (activityStack != null) {
                // Only the tapped video can be updated, because its row position is the one
                // remembered at click time.
                val videoData = clickData
                if (videoData != null) {
                    if (activityStack.size > 0) {
                        val stackSize = activityStack.size
                        // The update is applied once for each TagVideoListActivity in the
                        // AppManager stack, and each time it goes to this activity's own adapter
                        // and clicked row.
                        for (i in 0 until stackSize) {
                            val node = activityStack[i]
                            if (node is TagVideoListActivity) {
                                if (event.videoId == videoData.id) {
                                    var newLikeTotal = data.likeTotal
                                    // When the event's isLike is false the count goes up,
                                    // otherwise it goes down: a likeTotal of 10 becomes 11 or 9.
                                    if (!data.isLike) { //点赞自加
                                        newLikeTotal++
                                    } else {//取消点赞自减
                                        newLikeTotal--
                                    }
                                    // The new value is written into the stored clicked item, and
                                    // only that row is replaced; other rows are untouched.
                                    videoData.likesTotal = newLikeTotal
                                    tagVideoAdapter.updateData(clickPosition, videoData)
                                    tagVideoAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this)
    }

    private inner class TagVideoAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ItemHolder(viewGroup)
        }
    }

    inner class ItemHolder(viewGroup: ViewGroup?) :
            RecyclerViewHolder<TagVideoData>(viewGroup, R.layout.item_video_tag) {

        override fun onBind(item: TagVideoData?) {
            val imageCover = itemView.findViewById<ImageView>(R.id.imageCover)
            ImageLoadHelper.bindImageView(imageCover, PicResizeHelper.getW5Url(item?.video?.cover?.url
                    ?: ""), R.drawable.shape_black_holder)
            val textNum = itemView.findViewById<TextView>(R.id.textNum)
            textNum.text = item?.likesTotal.toString()
            itemView.setOnClickListener {
                // Remembered so that onEvent can later update this row when the player reports a
                // like change.
                clickPosition = adapterPosition
                clickData = item
                val intent = VideoPlayListActivity.createIntent(this@TagVideoListActivity, item?.tagId, item?.id, item?.userId)
                startActivity(intent)
            }
        }


    }

    companion object {
        /**
         * Builds the launch intent with the same three extra keys that onCreate reads.
         */
        fun createIntent(context: Context, tagId: Long?, tagName: String?, targetUserId: Long?): Intent {
            val intent = Intent(context, TagVideoListActivity::class.java)
            intent.putExtra("TAG_ID", tagId)
            intent.putExtra("TAG_NAME", tagName)
            intent.putExtra("USER_ID", targetUserId)
            return intent
        }
    }

}
