/*
 * Shows a paged feed of Recommend items in a pull-to-refresh RecyclerView, where each row renders
 * either a text introduction with an image grid or a video player with an optional tag. The
 * refresh and load-more listeners ask DynamicViewModel for pages, and two LiveData observers feed
 * the results back: one through bindListResult into the adapter, the other into PageListHelper to
 * end the refresh state. GuideHelper.hasDynamicData is set on each first page and gates both video
 * autoplay and how a tap on tab 0 behaves. clickVideoRecommend and clickVideoPosition record the
 * last video liked here, so an UpdateDynamicVideoPraiseEvent from elsewhere can update that row.
 * The tab listener lives from onCreateView to onDestroyView, while the EventBus subscription lasts
 * from onCreateView until onDestroy.
 */
package com.renrilin.friend.friend.ui.youyou

import android.app.Activity
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.extension.getColorValue
import com.renrilin.friend.common.helper.IMainTabListener
import com.renrilin.friend.common.helper.MainActivityListener
import com.renrilin.friend.common.helper.PageListHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.helper.StringHelper
import com.renrilin.friend.common.helper.VideoPlayerHelper
import com.renrilin.friend.common.helper.ViewHelper
import com.renrilin.friend.common.videoplayer.VideoScrollHelper
import com.renrilin.friend.common.widget.GridDivider
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Images
import com.renrilin.friend.friend.api.Recommend
import com.renrilin.friend.friend.api.RecommendPageData
import com.renrilin.friend.friend.event.MainPageRefreshEvent
import com.renrilin.friend.friend.helper.GuideHelper
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.helper.TextViewHelper
import com.renrilin.friend.friend.helper.UserInfoFormatHelper
import com.renrilin.friend.friend.ui.SelectCommonFriendDialogFragment
import com.renrilin.friend.friend.ui.adapter.ImageGridAdapter
import com.renrilin.friend.friend.viewmodel.youyou.DynamicViewModel
import com.renrilin.friend.friend.widget.FocusNoLayoutManager
import com.renrilin.friend.video.event.UpdateDynamicVideoPraiseEvent
import com.renrilin.widget.RecyclerViewHolder
import com.renrilin.widget.drawable.IconFontDrawable
import com.renrilin.widget.drawable.IconFontDrawableFactory

import kotlinx.android.synthetic.main.fragment_dynamic_list.*
import kotlinx.android.synthetic.main.item_dynamic.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FriendDynamicFragment : BaseFragment() {
    companion object {
        private val TAG = FriendDynamicFragment::class.java.simpleName
    }

    /**
     * Built on first access and kept for the life of this fragment instance, so it outlives any
     * single view and still holds the paging state when the view is recreated.
     */
    internal val viewModel: DynamicViewModel by lazy { DynamicViewModel() }
    internal val videoPlayerHelper: VideoPlayerHelper by lazy { VideoPlayerHelper() }
    /**
     * Assigned in initView. The loadFinish observer uses it, so observerViewModel must run after
     * initView.
     */
    private lateinit var pageListHelper: PageListHelper
    private lateinit var scrollHelper: VideoScrollHelper
    /**
     * One adapter per fragment instance, attached to each new recyclerView in initView, so its
     * items outlive a recreated view.
     */
    private val dynamicAdapter: DynamicListAdapter by lazy { DynamicListAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with unregisterTabListener in onDestroyView, so a tab click never reaches a
        // fragment that has no view.
        MainActivityListener.registerTabListener(activityListener)
        // the view can be recreated while the fragment itself stays registered
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(R.layout.fragment_dynamic_list, container, false)
    }

    /**
     * The order matters: initView creates scrollHelper and pageListHelper, which the observers and
     * autoPlayVideo need later, and initData only asks the layout to refresh.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageStatistic()
        initView()
        initData()
        observerViewModel()
    }

    private fun pageStatistic() {
        StatisticsHelper.addEvent("main-event")
    }

    private fun initView() {
        // onEvent casts this manager to LinearLayoutManager, so FocusNoLayoutManager must stay a
        // subclass of it. The context must also be an Activity.
        recyclerView.layoutManager = FocusNoLayoutManager(context as Activity)
        recyclerView.adapter = dynamicAdapter
        recyclerView.addItemDecoration(InitViewItemDecoration())
        // Autoplay finds the player in each row by the R.id.videoPlayer view id, so item_dynamic
        // must keep that id on its player.
        scrollHelper = VideoScrollHelper(R.id.videoPlayer)
        scrollHelper.initRecycleViewAutoPlay(activity, this.recyclerView)
        pageListHelper = PageListHelper(recyclerView, dynamicAdapter, refreshLayout)
        // Keeps the list scrollable and clickable while a refresh or load-more is running.
        refreshLayout.setDisableContentWhenRefresh(false)
        refreshLayout.setDisableContentWhenLoading(false)
        refreshLayout.setEnableAutoLoadMore(true)
        // A pull reloads the first page and also posts MainPageRefreshEvent, so other subscribers
        // can refresh with this tab.
        refreshLayout.setOnRefreshListener { _ ->
            viewModel.loadFirstData()
            EventBus.getDefault().post(MainPageRefreshEvent())
        }
        refreshLayout.setOnLoadMoreListener {
            viewModel.loadNextData()
        }
    }

    private fun observerViewModel() {
        // The observers below are bound to the fragment, not to its view, so they are removed
        // first. Otherwise each recreated view would add another pair to the same viewModel and
        // every page would be bound more than once.
        viewModel.dataSourceLiveData.removeObservers(this)
        viewModel.loadFinishLiveData.removeObservers(this)
        viewModel.dataSourceLiveData.observe(this, Observer { data ->
            if (data != null) {
                // An empty result shows the empty view only when it is the first page. An empty
                // later page leaves the list and the empty view as they were.
                if (data.isFirstPage) {
                    val dataList = data.dataList
                    if (dataList == null || dataList.isEmpty()) {
                        refreshLayout.showEmptyView(EmptyViewData(R.string.no_more_dynamic_data))
                    }
                }
                if (!data.dataList.isEmpty()) {
                    refreshLayout.hideEmptyView()
                    bindListResult(data)
                }
            }
        })
        viewModel.loadFinishLiveData.observe(this, Observer { info ->
            if (null != info) {
                // hasNextPage lets the helper end both refresh and load-more and decide whether
                // more pages can still be loaded.
                pageListHelper.finishRefresh(info.hasNextPage)
            }
        })
    }

    private fun initData() {
        // Starts a refresh through the layout itself, so the refresh indicator shows and the
        // refresh listener set in initView loads the first page. The tab listener calls this again
        // on a re-tap.
        refreshLayout.autoRefresh(500)
    }

    private fun bindListResult(data: RecommendPageData) {
        // A null or empty bottomAtTime from the viewModel marks the result as a first page. Any
        // other value appends the result as a later page.
        val bottomTime = viewModel.bottomAtTime
        if (bottomTime.isNullOrEmpty()) {
            dynamicAdapter.clear()
            // Must run before autoPlayVideo, because autoPlayVideo reads the flag this sets.
            handleHasData(data)
            if (!data.dataList.isEmpty()) {
                dynamicAdapter.addItemDataList(data.dataList)
                autoPlayVideo()
            }
        } else {
            dynamicAdapter.addItemDataList(data.dataList)
        }
        dynamicAdapter.notifyDataSetChanged()
    }

    private fun handleHasData(data: RecommendPageData) {
        if (data.isOnlyHelper == true) {
            YouYouLog.i(TAG, "guide:", "handleHasData isOnlyHelper=${data.isOnlyHelper}")
        }
        //只有小助手的时候返回false
        GuideHelper.hasDynamicData = !data.dataList.isEmpty() && data.isOnlyHelper != true
    }

    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, isResumeOrPause: Boolean) {
        super.onVisibleToUserChanged(isVisibleToUser, isResumeOrPause)
        // GSYVideoManager.releaseAllVideos releases players globally, not just this list's.
        // Becoming visible again restarts playback only through the autoplay gate.
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos()
        } else {
            autoPlayVideo()
        }
    }

    private fun autoPlayVideo() {
        // The flag is nullable, so autoplay is skipped both when it is false and when no first
        // page has set it yet.
        if (GuideHelper.hasDynamicData == true) {
            scrollHelper.playVideoDelayed()
        }
    }

    private val activityListener = object : IMainTabListener {
        override fun clickTab(fromPosition: Int, toPosition: Int) {
            // Acts only on a switch to tab 0 while the fragment is visible, and only if the feed
            // has no data or tab 0 was already selected. For example, 0→0 scrolls to the top and
            // refreshes, while 2→0 with data does nothing.
            if (toPosition == 0 && (GuideHelper.hasDynamicData != true || fromPosition == 0) && isVisibleFragment()) {
                recyclerView.scrollToPosition(0)
                initData()
            }
        }
    }

    /**
     * EventBus stays registered past this point until onDestroy, which is why onEvent checks for a
     * null view.
     */
    override fun onDestroyView() {
        MainActivityListener.unregisterTabListener(activityListener)
        super.onDestroyView()
    }

    private class InitViewItemDecoration : RecyclerView.ItemDecoration()

    inner class DynamicListAdapter : ListRecyclerViewAdapter() {
        /**
         * The image grid and background are set up once per holder here, not on every bind, so
         * recycled holders reuse them.
         */
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            val holder = DynamicHolder(viewGroup, R.layout.item_dynamic)
            holder.initImageRecyclerView()
            holder.bindItemViewBackground()
            return holder
        }
    }

    /**
     * An inner class, so it reaches the fragment's viewModel, activity, childFragmentManager and
     * the click-tracking fields.
     */
    inner class DynamicHolder(viewGroup: ViewGroup?, layoutRes: Int)
        : RecyclerViewHolder<Recommend>(viewGroup, layoutRes) {
        private var imageAdapter: ImageGridAdapter? = null

        /**
         * Head and foot are drawn for every item. The body is chosen by video URL: a null or empty
         * URL gives the introduction layout, otherwise the video. Each path sets the visibility of
         * the other's views, because holders are recycled.
         */
        override fun onBind(recommend: Recommend?) {
            renderHead(recommend)
            renderFoot(recommend)
            if (recommend?.comment?.video?.videoUrl.isNullOrEmpty()) {
                renderIntroduce(recommend)
            } else {
                renderVideo(recommend)
            }
        }

        fun bindItemViewBackground() {
            with(itemView) {
                layoutContent.background =
                        ViewHelper.buildDrawable(
                                0, 0, getColorValue(R.color.gray_f5f6f9), ScreenHelper.dip2px(10.0f)
                        )
            }
        }

        /**
         * The guard makes a repeat call do nothing, so the grid never gets a second divider or
         * adapter. Images are laid out in 3 columns.
         */
        fun initImageRecyclerView() {
            if (imageAdapter != null) {
                return
            }
            imageAdapter = ImageGridAdapter()
            with(itemView) {
                imageRecyclerView.layoutManager = GridLayoutManager(this@FriendDynamicFragment.context, 3)
                imageRecyclerView.addItemDecoration(GridDivider(this@FriendDynamicFragment.context, 10, 0))
                imageRecyclerView.adapter = imageAdapter
            }
        }

        private fun renderHead(recommend: Recommend?) {
            with(itemView) {
                ImageLoadHelper.bindImageView(imagePortrait, PicResizeHelper.getItemAvatar(recommend?.avatar))
                textName.text = recommend?.name
                textAgeSex.text = UserInfoFormatHelper.formatUserInfo(recommend?.age, recommend?.sex, recommend?.city)
                val time = recommend?.comment?.createTime
                // createTime is multiplied by 1000 before formatting, so it is treated as seconds.
                // For example, 60 becomes 60000 ms.
                textTime.text =
                        if (time != null) StringHelper.getDateToString(time.toLong() * 1000) else ""
                val isHelper = recommend?.isHelper
                // Helper items never show the common-friends line.
                if (isHelper == ApiConstant.CODE_IS_HELPER) {
                    textFriendNames.visibility = View.GONE
                    textDes.visibility = View.GONE
                } else {
                    val nickNameList = mutableListOf<String>()
                    // At most 3 names are shown. For example, 5 friends give the first 3 names
                    // joined with "、". Visibility and wording follow total, not the list size:
                    // total 5 uses the "more than three" string with 5, and total 2 uses the plain
                    // string.
                    val nameSize =
                            if ((recommend?.commonFriends?.list?.size ?: 0) > 3) 3 else recommend?.commonFriends?.list?.size
                                    ?: 0
                    for (i in 0 until nameSize) {
                        nickNameList.add(recommend?.commonFriends?.list?.get(i)?.nickName ?: "")
                    }
                    val names = nickNameList.joinToString("、")
                    val total = recommend?.commonFriends?.total ?: 0
                    if (total > 0) {
                        textFriendNames.visibility = View.VISIBLE
                        textDes.visibility = View.VISIBLE
                        textFriendNames.text = names
                        if (total > 3) {
                            textDes.text = getString(R.string.who_friends_number_more_three, total)
                        } else {
                            textDes.text = getString(R.string.who_friends_number)
                        }
                    } else {
                        textFriendNames.visibility = View.GONE
                        textDes.visibility = View.GONE
                    }
                }
                // A new listener is set on each bind, so it always holds the item currently shown
                // in this row.
                imagePortrait.setOnClickListener(RenderHeadClickListener(recommend))
            }
        }

        inner class RenderHeadClickListener(private val data: Recommend?) : View.OnClickListener {
            override fun onClick(v: View?) {
                showSelectedCommonFriendDialog(
                        data?.userId, data?.yunxinAccount?.accid, data?.avatar, data?.sex, data?.name
                )
            }
        }

        /**
         * Opened from both the avatar and the "want to know" button. It is shown through
         * childFragmentManager, so it belongs to this fragment.
         */
        internal fun showSelectedCommonFriendDialog(
                userId: Long?, userAccId: String?, userAvatar: String?, userGender: Int?,
                userNickname: String?
        ) {
            SelectCommonFriendDialogFragment
                    .createFragment(userId, userAccId, userAvatar, userGender, userNickname)
                    .show(childFragmentManager, "")
        }

        private fun renderFoot(recommend: Recommend?) {
            with(itemView) {
                // Helper items hide the whole footer, so they can be neither liked nor asked
                // about.
                if (recommend?.isHelper != ApiConstant.CODE_IS_HELPER) {
                    dynamic_foot.visibility = View.VISIBLE
                    iconTextTwo.visibility = View.VISIBLE
                    iconTextOne.text = getString(R.string.want_to_know)
                    iconTextOne.setCompoundDrawablesWithIntrinsicBounds(
                            createDrawable(R.string.icon_want_to_know, R.color.gray_50_222222),
                            null, null, null
                    )
                    // Redraws the like state for the bound item, so a recycled row never keeps the
                    // previous item's label or color.
                    praiseTextStatus(recommend)
                    iconTextOne.setOnClickListener(WantToKnowClickListener(this@DynamicHolder, recommend))
                    iconTextTwo.setOnClickListener(PraiseClickListener(this@DynamicHolder, recommend))
                } else {
                    dynamic_foot.visibility = View.GONE
                }
            }
        }

        /**
         * Video items always show the thumb label and change only color and icon. Text items
         * switch between the agree and has-agree labels. Red with a solid icon means liked, and
         * gray with an outline icon means not liked.
         */
        internal fun praiseTextStatus(recommend: Recommend?) {
            with(itemView) {
                if (recommend?.comment?.isLike == true) {
                    iconTextTwo.text = getString(
                            if (!recommend.comment?.video?.videoUrl.isNullOrEmpty()) R.string.thumb else R.string.has_agree
                    )
                    iconTextTwo.setTextColor(getColorValue(R.color.red_f85d5d))
                    iconTextTwo.setCompoundDrawablesWithIntrinsicBounds(
                            createDrawable(R.string.icon_like_solid, R.color.red_f85d5d),
                            null, null, null
                    )
                } else {
                    iconTextTwo.text = getString(
                            if (!recommend?.comment?.video?.videoUrl.isNullOrEmpty()) R.string.thumb else R.string.agree
                    )
                    iconTextTwo.setTextColor(getColorValue(R.color.gray_50_222222))
                    iconTextTwo.setCompoundDrawablesWithIntrinsicBounds(
                            createDrawable(R.string.icon_like, R.color.gray_50_222222),
                            null, null, null
                    )
                }
            }
        }

        /**
         * 视频可以点赞和取消，介绍只能点赞
         */
        internal fun praise(recommend: Recommend) {
            // Runs after PraiseClickListener has flipped isLike, so the flag already holds the new
            // state. A video sends 1 when it is now liked and 0 when not, after storing the item
            // and its position for onEvent. A text item sends a request only when it is now liked.
            val comment = recommend.comment ?: return
            if (!comment.video?.videoUrl.isNullOrEmpty()) {
                clickVideoRecommend = recommend
                clickVideoPosition = adapterPosition
                viewModel.praiseVideo(comment.video?.id, recommend.userId, if (comment.isLike == true) 1 else 0, null)
            } else if (comment.isLike == true) {
                viewModel.praiseIntroduce(recommend.userId, comment.introduceId, null)
            }
        }

        private fun renderIntroduce(recommend: Recommend?) {
            with(itemView) {
                textContent.visibility = View.VISIBLE
                textFromUser.visibility = View.VISIBLE
                groupVideo.visibility = View.GONE
                // Lets link spans in the text respond to taps.
                textContent.movementMethod = LinkMovementMethod.getInstance() //支持 textview的点击
                // Collapses long text to 4 lines, with a green label to expand it.
                TextViewHelper().toggleEllipsize(
                        textContent, 4, recommend?.comment?.text ?: "",
                        getString(R.string.more_text_hide),
                        R.color.green_08cf4e, false
                )
                // renderImage skips a null list, but enableImage still hides the grid then, so old
                // images left in a recycled adapter are not shown.
                renderImage(recommend?.comment?.images)
                enableImage(recommend?.comment?.images)
                // The source line is hidden for helper items. Otherwise it reads as a
                // self-introduction or names the friend who wrote it.
                if (recommend?.isHelper != ApiConstant.CODE_IS_HELPER) {
                    textFromUser.visibility = View.VISIBLE
                    if (recommend?.comment?.isSelf == ApiConstant.CODE_IS_SELF_INTRODUCE) {
                        textFromUser.text = getString(R.string.self_introduce_with_dash)
                    } else {
                        textFromUser.text =
                                getString(R.string.dash_from_introduce, recommend?.comment?.nickname)
                    }
                } else {
                    textFromUser.visibility = View.GONE
                }
            }
        }

        /**
         * Hides the grid for a null or empty list and returns whether any images exist.
         * renderIntroduce ignores the return value.
         */
        private fun enableImage(images: List<Images>?): Boolean {
            val dataListEmpty = images == null || images.isEmpty()
            with(itemView) {
                imageRecyclerView.visibility = if (dataListEmpty) View.GONE else View.VISIBLE
            }
            return !dataListEmpty
        }

        private fun renderImage(images: List<Images>?) {
            if (images == null) {
                return
            }
            // The list is handed over both through setImageList and as the adapter's items,
            // replacing any images from the row's previous item.
            imageAdapter?.setImageList(images)
            imageAdapter?.removeItemList()
            imageAdapter?.addItemDataList(images)
            imageAdapter?.notifyDataSetChanged()
        }

        private fun renderVideo(recommend: Recommend?) {
            with(itemView) {
                groupVideo.visibility = View.VISIBLE
                textContent.visibility = View.GONE
                textFromUser.visibility = View.GONE
                imageRecyclerView.visibility = View.GONE
                // The cover is loaded as a W5-sized URL with a gray placeholder and center-crop
                // scaling.
                val w5Cover = PicResizeHelper.getW5Url(recommend?.comment?.video?.covers?.url)
                videoPlayer.loadCoverImage(
                        w5Cover, R.color.gray_holder, ImageView.ScaleType.CENTER_CROP
                )
                // The player is bound with the holder's current adapterPosition, so it is tied to
                // this row's position at bind time.
                videoPlayerHelper.bindHolder(
                        activity, videoPlayer, recommend?.comment?.video?.videoUrl,
                        adapterPosition, true
                )
                videoPlayer.setVideoAllCallBack(RenderVideoCallBack(this@DynamicHolder))
                // The tag label and its click listener appear only when the comment has a tag.
                // Otherwise the label is hidden, so a recycled row never shows an old tag.
                if (recommend?.comment?.tag != null) {
                    textVideoTag.visibility = View.VISIBLE
                    textVideoTag.text = getString(R.string.tag_name, recommend.comment?.tag?.name)
                    textVideoTag.setOnClickListener(RenderVideoTagClickListener(this@DynamicHolder, recommend))
                } else {
                    textVideoTag.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Same dialog as tapping the avatar, opened through the holder because this class is not
     * inner.
     */
    private class WantToKnowClickListener(
            private val holder: DynamicHolder, private val data: Recommend?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            holder.showSelectedCommonFriendDialog(
                    data?.userId, data?.yunxinAccount?.accid, data?.avatar, data?.sex, data?.name
            )
        }
    }

    /**
     * Keeps the holder so it can redraw that row's footer and send the like without going through
     * the adapter.
     */
    private class PraiseClickListener(
            private val holder: DynamicHolder, private val data: Recommend?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val comment = data?.comment ?: return
            if (comment.video?.videoUrl.isNullOrEmpty() && comment.isLike == true) return
            // A null comment, or a text item already liked, does nothing. Otherwise the like flag
            // flips, only this footer's label and icon are redrawn, and the like is sent to the server.
            comment.isLike = comment.isLike != true
            holder.praiseTextStatus(data)
            holder.praise(data)
        }
    }

    private class RenderVideoCallBack(private val holder: DynamicHolder) : GSYSampleCallBack()

    private class RenderVideoTagClickListener(
            private val holder: DynamicHolder, private val data: Recommend?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    /**
     * Written only by praise for video items and read by onEvent. Until the first video like, the
     * item is null and the position is 0.
     */
    private var clickVideoRecommend: Recommend? = null //记录点赞内容的实体
    private var clickVideoPosition = 0 //点赞的position

    /**
     * Builds a left-hand footer icon from an icon-font string resource and a color, sized with
     * R.dimen.sp_16 and R.dimen.dp_16.
     */
    private fun createDrawable(iconTextRes: Int, textColorRes: Int): IconFontDrawable {
        return IconFontDrawableFactory.createIconFontDrawable(
                context, iconTextRes, R.dimen.sp_16, textColorRes, R.dimen.dp_16
        )
    }

    @Subscribe
    fun onEvent(event: UpdateDynamicVideoPraiseEvent) {
        // The event can arrive after onDestroyView, since the subscription lasts until onDestroy,
        // so a missing view ends the handler early.
        if (view == null) return
        with(recyclerView.layoutManager as LinearLayoutManager) {
            val firstVisibleItemPosition = findFirstVisibleItemPosition()
            // Skips rows above the first visible one. For example, a click at position 2 with
            // position 5 first visible stops here, while a click at position 7 continues.
            if (clickVideoPosition - firstVisibleItemPosition < 0) {
                return
            }
            val videoId = clickVideoRecommend?.comment?.video?.id
            // Only the remembered item is updated, and only when its video id matches the event,
            // so events for other videos are ignored.
            if (videoId != null && videoId == event.videoId) {
                clickVideoRecommend?.comment?.isLike = event.isLike
                dynamicAdapter.updateData(clickVideoPosition, clickVideoRecommend)
                dynamicAdapter.notifyItemChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the isRegistered-guarded register in onCreateView, so the subscription ends
        // only when the fragment itself is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
