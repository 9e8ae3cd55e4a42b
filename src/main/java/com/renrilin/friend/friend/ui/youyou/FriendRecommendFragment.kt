/*
 * Shows a refreshable, paged list of recommended people, each drawn as a card whose horizontal
 * pager holds up to three pages: a text introduction, a portrait and a video. Loading runs through
 * the view model: initData pushes the current gender's sex value and starts an auto refresh, the
 * refresh or load-more listener asks for the first or next page, and the observed LiveData flows
 * into bindListResult, which replaces or appends items depending on isRefresh. Videos are started
 * by the scroll helper while the list scrolls and by checkVideoPlay when a card's pager reaches
 * its last page, and all videos are released when the fragment stops being visible. EventBus
 * events and the main tab listener, registered in onCreateView and unregistered in onDestroyView,
 * trigger reloads or toggle the portrait tip.
 */
package com.renrilin.friend.friend.ui.youyou

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.IMainTabListener
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.MainActivityListener
import com.renrilin.friend.common.helper.NetHelper
import com.renrilin.friend.common.helper.PageListHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ShowTypeEnum
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.helper.VideoPlayerHelper
import com.renrilin.friend.common.videoplayer.VideoScrollHelper
import com.renrilin.friend.common.widget.CircleOverlayView
import com.renrilin.friend.common.widget.PageRefreshLayout
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.common.widget.indicator.CircleIndicator
import com.renrilin.friend.common.widget.model.EmptyViewData
import com.renrilin.friend.common.widget.transformer.CardPageTransformer
import com.renrilin.friend.common.widget.viewPager.NestedViewPager
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Recommend
import com.renrilin.friend.friend.api.RecommendPageData
import com.renrilin.friend.friend.api.User
import com.renrilin.friend.friend.event.IntroduceChangeEvent
import com.renrilin.friend.friend.event.MainPageRefreshEvent
import com.renrilin.friend.friend.event.RecommendRefreshEvent
import com.renrilin.friend.friend.event.UserAvatarRealPersonStatusChangeEvent
import com.renrilin.friend.friend.helper.GuideHelper
import com.renrilin.friend.friend.helper.UserInfoFormatHelper
import com.renrilin.friend.friend.viewmodel.youyou.RecommendViewModel
import com.renrilin.friend.friend.widget.FocusNoLayoutManager
import com.renrilin.friend.friend.widget.RecommendVideoPlayer
import com.renrilin.friend.friend.youyou.holder.YouYouListFootItemHolder
import com.renrilin.friend.video.ui.VideoPlayListActivity
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.friend.ui.UserHomepageActivity
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.widget.RecyclerViewHolder

import kotlinx.android.synthetic.main.fragment_friendsfriend_container.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.util.LinkedHashMap

@SuppressLint("ClickableViewAccessibility")
class FriendRecommendFragment : BaseFragment() {

    companion object {
        /**
         * Log tag built from the class's simple name.
         */
        private val TAG = FriendRecommendFragment::class.java.simpleName
    }

    /**
     * Lazy, so the inner adapter is built on first use; the same instance backs the list, the page
     * helper and the holders' itemCount check for card backgrounds.
     */
    private val recommendAdapter: RecommendAdapter by lazy { RecommendAdapter() }
    /**
     * Created in initView; the load-finish observer uses it, so initView must run before
     * observerViewModel.
     */
    private lateinit var pageListHelper: PageListHelper
    private var emptyViewData: EmptyViewData? = null
    /**
     * Decides whether the next bound page replaces the list (true, set by the refresh listener) or
     * is appended (false, set by load more).
     */
    private var isRefresh = true
    private lateinit var scrollHelper: VideoScrollHelper
    /**
     * Starts as UNKNOWN and changes only through RecommendRefreshEvent; initData copies its sex
     * value into the view model before every reload.
     */
    private var currentGenderType = GenderType.UNKNOWN

    /**
     * Maps a list item position to the player found on that item's last pager page, so
     * checkVideoPlay can disable and release it when the card pages away from the video.
     */
    private val videoPlayers = LinkedHashMap<Int, RecommendVideoPlayer?>() // <playPosition, videoView>
    /**
     * One helper is shared by every generated video page; it binds each player to its URL and row
     * position.
     */
    private val videoPlayerHelper: VideoPlayerHelper by lazy {
        VideoPlayerHelper()
    }

    /**
     * The factory always builds a plain RecommendViewModel; ViewModelProviders scopes it to this
     * fragment, so the factory only runs when no stored instance exists yet.
     */
    private val viewModel: RecommendViewModel by lazy {
        val viewModelFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return RecommendViewModel() as T
            }
        }
        ViewModelProviders.of(this, viewModelFactory).get(RecommendViewModel::class.java)
    }

    private val activityListener = object : IMainTabListener {
        override fun clickTab(fromPosition: Int, toPosition: Int) {
            // Reloads only when tab 0 is the target, the fragment is visible, and either plaza
            // data is missing or the selected tab was tapped again; e.g. moving from tab 2 to tab
            // 0 with data does nothing, while tapping tab 0 twice scrolls up and refreshes.
            if(toPosition == 0
                    && (GuideHelper.hasPlazaData != true || fromPosition == toPosition)
                    && isVisibleFragment()){
                recyclerView.scrollToPosition(0)
                initData()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both registrations are undone in onDestroyView, so each created view holds one
        // subscription and one tab listener.
        EventBus.getDefault().register(this)
        MainActivityListener.registerTabListener(activityListener)
        return inflater.inflate(R.layout.fragment_friendsfriend_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: views and the page helper are set up before the observers use them, and
        // observers are attached before initData starts the first load.
        super.onViewCreated(view, savedInstanceState)
        pageStatistic()
        initView()
        observerViewModel()
        initData()
    }

    private fun pageStatistic() {
        StatisticsHelper.addEvent("main-person")
    }

    private fun initView() {
        recyclerView.layoutManager = FocusNoLayoutManager(context as Activity)
        recyclerView.adapter = recommendAdapter
        pageListHelper = PageListHelper(recyclerView, recommendAdapter, refreshLayout)
        emptyViewData = EmptyViewData(R.string.no_more_friend_data)
        // Content stays touchable during refresh and load more, so the list and its videos remain
        // usable while a request runs.
        refreshLayout.setDisableContentWhenRefresh(false)
        refreshLayout.setDisableContentWhenLoading(false)
        recyclerView.setHasFixedSize(true)
        refreshLayout.setEnableAutoLoadMore(true)

        // A pull and an autoRefresh both land here: the next bound page replaces the list, and
        // other main-page parts are told to refresh through MainPageRefreshEvent.
        refreshLayout.setOnRefreshListener { _ ->
            isRefresh = true
            viewModel.loadFirstData()
            EventBus.getDefault().post(MainPageRefreshEvent())
        }

        refreshLayout.setOnLoadMoreListener { _ ->
            isRefresh = false
            viewModel.loadNextData()
            // The load-more indicator is closed after 500 ms whatever the response; the
            // load-finish observer separately reports whether more pages exist.
            refreshLayout.finishLoadmore(500)
        }

        portraitTips.setOnClickListener {
            // A tap within 500 ms of the previous one is ignored, as in the other click handlers
            // below.
            if (ClickHelper.isFastClick(500)) return@setOnClickListener
            UserRouter.goModifyInfoActivity()
        }

        // Given the id of the player view inside video pages and attached to the list to drive
        // auto-play while scrolling.
        scrollHelper = VideoScrollHelper(R.id.recomVideoPlayer)
        scrollHelper.initRecycleViewAutoPlay(activity, recyclerView)
    }

    /**
     * Every reload path ends here (tab click, gender event, new introduction): the gender filter
     * is pushed and a refresh starts after 500 ms, which runs the refresh listener.
     */
    private fun initData() {
        viewModel.sex = currentGenderType.sex
        refreshLayout.autoRefresh(500)
    }

    private fun observerViewModel() {
        // Observers are bound to the view lifecycle, so they stop with the view and are added
        // again for each new view.
        viewModel.dataSourceLiveData.observe(viewLifecycleOwner, Observer<RecommendPageData> {
            bindListResult(it)
        })
        viewModel.loadFinishLiveData.observe(viewLifecycleOwner, Observer {
            it?.let {
                // A null finish signal is ignored; otherwise hasNextPage is handed to the page
                // helper to end the refresh state.
                pageListHelper.finishRefresh(it.hasNextPage)
            }
        })
    }

    /**
     * Null data is ignored. The portrait tip is hidden only when isReallyPortrait is exactly true,
     * so null counts as not verified.
     */
    private fun bindListResult(data: RecommendPageData?) {
        data?.let {
            portraitTips.visibility = if (it.isReallyPortrait == true) View.GONE else View.VISIBLE
            // On refresh the old items are cleared and the plaza flag recomputed before the page
            // is appended below; on load more the page is only appended.
            if (isRefresh) {
                recommendAdapter.clear()
                handleHasData(it)
                if (it.dataList.isNullOrEmpty()) {
                    refreshLayout.showEmptyView(YouYouListFootItemHolder(refreshLayout.mViewMaskContainer), false, true)
                } else {
                    refreshLayout.hideEmptyView()
                    // Auto-play is tried only for a non-empty refresh, and only if handleHasData
                    // marked real plaza data.
                    autoPlayVideo()
                }
            }
            // Runs for refresh and load more alike; the full notify rebinds every visible holder,
            // giving each a new card pager.
            recommendAdapter.addItemDataList(it.dataList)
            recommendAdapter.notifyDataSetChanged()
        }
    }

    /**
     * hasPlazaData becomes true only for a non-empty list not flagged as helper-only; e.g. a list
     * of one helper item gives false, which keeps auto-play off and lets every tab-0 click reload.
     */
    private fun handleHasData(data: RecommendPageData) {
        if (data.isOnlyHelper == true) {
            YouYouLog.i(TAG, "guide:", "handleHasData isOnlyHelper=${data.isOnlyHelper}")
        }
        GuideHelper.hasPlazaData = data.dataList.isNotEmpty() && data.isOnlyHelper != true
    }

    /**
     * Gender change: the new gender is stored and the list jumps to the top before reloading.
     */
    @Subscribe
    fun refreshRecommend(event: RecommendRefreshEvent){
        currentGenderType = event.genderType
        recyclerView.scrollToPosition(0)
        initData()
    }

    /**
     * Updates the tip as soon as the avatar's real-person status changes, without reloading.
     */
    @Subscribe
    fun handlePortaitTipVisibility(statusChangeEvent: UserAvatarRealPersonStatusChangeEvent) {
        portraitTips.visibility = if (statusChangeEvent.isRealPerson) View.GONE else View.VISIBLE
    }

    /**
     * Only added introductions trigger a reload; other actions are ignored.
     */
    @Subscribe
    fun refreshAfterIntroduce(event: IntroduceChangeEvent) {
        if (event.actionType == IntroduceChangeEvent.ACTION_ADD) {
            initData()
        }
    }

    /**
     * Hiding the fragment releases all videos; showing it again tries auto-play, which still needs
     * plaza data.
     */
    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, isResumeOrPause: Boolean) {
        super.onVisibleToUserChanged(isVisibleToUser, isResumeOrPause)
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos()
        } else {
            autoPlayVideo()
        }
    }

    private fun autoPlayVideo() {
        if (GuideHelper.hasPlazaData == true) {
            scrollHelper.playVideoDelayed()
        }
    }

    /**
     * Undoes the registrations made in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        MainActivityListener.unregisterTabListener(activityListener)
    }

    /**
     * Called from a card's page-change listener with the selected pager page and the list item's
     * position. Since the video page is always last, reaching count - 1 means the video is shown.
     * Example: introduction plus video gives count 2 and hasVideo true; page 1 starts the video,
     * page 0 releases the player stored for that item.
     */
    internal fun checkVideoPlay(viewPager: ViewPager, pagerPosition: Int, itemPosition: Int) {
        val cardPageAdapter = viewPager.adapter as CardPageAdapter
        val view =  cardPageAdapter.childViewMap.get(pagerPosition)
        Log.v(TAG, "checkVideo  check: count=${cardPageAdapter.count}" +
                "  page=$pagerPosition" +
                "  playPosition=$itemPosition")
        // Two pages without video (introduction and portrait) and single-page cards are skipped
        // entirely.
        if (cardPageAdapter.count == 3 || (cardPageAdapter.count == 2 && cardPageAdapter.hasVideo())) {
            if (pagerPosition == cardPageAdapter.count - 1) {
                // Pages are cached by position when instantiated; the view is null if that page
                // was never created, and each following step tolerates null.
                val videoPlayer = view?.findViewById<RecommendVideoPlayer>(R.id.recomVideoPlayer)
                videoPlayer?.enablePlay = true
                val rect = Rect()
                videoPlayer?.getLocalVisibleRect(rect)
                val height = videoPlayer?.measuredHeight ?: 0
                // The player counts as fully on screen only when its visible rect spans its whole
                // measured height from the top; a partly scrolled-off player is enabled and stored
                // but not started.
                if (rect.top == 0 && height > 0 && rect.bottom == height) {
                    // Playback waits on the network check; on a positive answer all other videos
                    // are released first so only this one plays.
                    NetHelper.netStatusNotice(context) {
                        if (it) {
                            VideoPlayerHelper.releaseAllVideos()
                            videoPlayer?.startPlay()
                        }
                    }
                    Log.v(TAG, "checkVideo  playVideo: play ===============")
                }

                // Stored even when not started, so paging back can still release it.
                videoPlayers.put(itemPosition, videoPlayer)
            } else {
                // Leaving the last page disables and releases the player remembered for this item;
                // an item with no stored player is skipped.
                videoPlayers.get(itemPosition)?.enablePlay = false
                videoPlayers.get(itemPosition)?.release()
                Log.v(TAG, "checkVideo  playVideo: release ***************")
            }
        }
    }

    /**
     * Every row is built as an ImageTextHolder on the recomend_item layout.
     */
    inner class RecommendAdapter : ListRecyclerViewAdapter() {

        override fun onCreateItemViewHolder(parent: ViewGroup?): android.support.v7.widget.RecyclerView.ViewHolder {
            return ImageTextHolder(parent, R.layout.recomend_item)
        }
    }

    /**
     * Builds the pages of one card from a single recommend. getCount sets pageCount and the has
     * flags that instantiateItem and checkVideoPlay read, so it must have run before pages are
     * created.
     */
    inner class CardPageAdapter(private val recommend: Recommend?, private val playPosition: Int) : PagerAdapter() {
        private var pageCount = 0
        private var hasIntroduce = false
        private var hasPortrait = false
        private var hasVideo = false
        /**
         * Page views keyed by pager position, written in instantiateItem and read by
         * checkVideoPlay; entries are overwritten on recreation and not removed on destroy.
         */
        val childViewMap = LinkedHashMap<Int, View>()

        fun hasVideo(): Boolean = hasVideo

        override fun isViewFromObject(view: View, obj: Any) = view == obj

        /**
         * Recounts on every call: one page each for non-empty comment text, a non-empty avatar and
         * a video with covers. E.g. text and avatar without video gives 2 with hasIntroduce and
         * hasPortrait set. The flags are only ever set, never cleared.
         */
        override fun getCount(): Int {
            pageCount = 0
            if (recommend?.comment?.text.isNullOrEmpty().not()) {
                pageCount++
                hasIntroduce = true
            }
            if (recommend?.avatar.isNullOrEmpty().not()) {
                pageCount++
                hasPortrait = true
            }
            if (recommend?.comment?.video?.covers != null) {
                pageCount++
                hasVideo = true
            }
            return pageCount
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            lateinit var view: View
            // Page layout by count. Present pages always follow the order introduce, portrait,
            // video. With 3 pages it is introduce, portrait, video.
            when (pageCount) {
                // With one page the present kind is built; portrait is the fallback when neither
                // text nor video exists.
                1 -> view = if (hasIntroduce) generateTextIntroduceView(recommend)
                    else if (hasVideo) generateVideoView(recommend, playPosition)
                    else generateUserPortraitView(recommend)
                // With two pages and an introduction, page 0 is the text and page 1 is whichever
                // of portrait or video exists; without an introduction the pair is portrait then
                // video.
                2 -> view = if (hasIntroduce) {
                    if (position == 0) generateTextIntroduceView(recommend)
                    else if (hasPortrait) generateUserPortraitView(recommend)
                    else generateVideoView(recommend, playPosition)
                } else {
                    if (position == 0) generateUserPortraitView(recommend) else generateVideoView(recommend, playPosition)
                }
                3 -> view = when (position) {
                    0 -> generateTextIntroduceView(recommend)
                    1 -> generateUserPortraitView(recommend)
                    else -> generateVideoView(recommend, playPosition)
                }
            }
            // The page is attached and returned as its own key, matching isViewFromObject's
            // identity check.
            container.addView(view)
            childViewMap.put(position, view)
            return view
        }

        /**
         * Returning POSITION_NONE makes the ViewPager destroy and rebuild every page whenever the
         * adapter reports a change.
         */
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }
    }

    inner class ImageTextHolder(viewGroup: ViewGroup?, layoutRes: Int) :
            RecyclerViewHolder<Recommend>(viewGroup, layoutRes) {

        override fun onBind(recommend: Recommend?) {
            renderCardBackground()
            renderUserInfo(recommend)
            renderViewPager(recommend)
        }

        /**
         * Row 0 gets the top background, the last row the bottom one, the rest the center; with
         * itemCount 5, rows 0, 4 and 1 to 3 respectively. A single row matches 0 first and gets
         * the top one.
         */
        private fun renderCardBackground() {
            val background = when (adapterPosition) {
                0 -> R.drawable.iv_card_bg_top
                recommendAdapter.itemCount - 1 -> R.drawable.iv_card_bg_bottom
                else -> R.drawable.iv_card_bg_center
            }
            itemView.findViewById<LinearLayout>(R.id.linearRoot).background =
                    ContextCompat.getDrawable(context as Activity, background)
        }

        private fun renderUserInfo(recommend: Recommend?) {
            itemView.findViewById<TextView>(R.id.nickName).text = recommend?.name
            itemView.findViewById<TextView>(R.id.ageSexAddress).text = UserInfoFormatHelper
                    .formatUserInfo(recommend?.age, recommend?.sex, recommend?.city)

            // Null when the recommend has no common-friends list; it is handed to the overlay as
            // is.
            val avatarList = recommend?.commonFriends?.list?.map { user: User ->  user.avatar }
            // Helper recommends hide the common-friends text and avatars; others show them and
            // open the user's home on the friend tab when tapped.
            if (recommend?.isHelper == ApiConstant.CODE_IS_HELPER) {
                itemView.findViewById<TextView>(R.id.textCommonFriends).visibility = View.GONE
                itemView.findViewById<CircleOverlayView>(R.id.circleOverlayView).visibility = View.GONE

            } else {
                itemView.findViewById<TextView>(R.id.textCommonFriends).visibility = View.VISIBLE
                itemView.findViewById<CircleOverlayView>(R.id.circleOverlayView).visibility = View.VISIBLE
                itemView.findViewById<CircleOverlayView>(R.id.circleOverlayView).setRightMargin(5f)
                itemView.findViewById<CircleOverlayView>(R.id.circleOverlayView).addImageList(avatarList)

                itemView.findViewById<CircleOverlayView>(R.id.circleOverlayView).setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (ClickHelper.isFastClick(500)) return
                                FriendRouter.goUserHome(recommend?.userId, HomeTabType.FRIEND)
                            }
                        })
            }
        }

        /**
         * One listener per holder; adapterPosition is read when a page is selected, so it reflects
         * the holder's current row.
         */
        private val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageSelected(pagerPosition: Int) {
                val viewPager = itemView.findViewById<NestedViewPager>(R.id.viewPager)
                checkVideoPlay(viewPager, pagerPosition, adapterPosition)
            }
        }

        private fun renderViewPager(recommend: Recommend?) {
            itemView.findViewById<NestedViewPager>(R.id.viewPager).setPageTransformer(true, CardPageTransformer())
            // A new adapter is built on every bind, capturing the row position as the play
            // position for its video page.
            itemView.findViewById<NestedViewPager>(R.id.viewPager).adapter = CardPageAdapter(recommend, adapterPosition)
            itemView.findViewById<CircleIndicator>(R.id.indicator).setUpViewPager(itemView.findViewById<NestedViewPager>(R.id.viewPager))
            // Removing first keeps the same listener from being attached twice when the holder is
            // rebound.
            itemView.findViewById<NestedViewPager>(R.id.viewPager).removeOnPageChangeListener(pageChangeListener)
            itemView.findViewById<NestedViewPager>(R.id.viewPager).addOnPageChangeListener(pageChangeListener)
        }
    }

    private fun generateTextIntroduceView(recommend: Recommend?): View {
        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(context).inflate(R.layout.view_recommend_text_introduce, null)

        val textIntroduce = view.findViewById<TextView>(R.id.textIntroduce)
        val fromUserName = view.findViewById<TextView>(R.id.fromUserName)
        textIntroduce.text = recommend?.comment?.text
        // The signature depends on the item: helper items get the helper label, self-written
        // introductions the self label, and others the author's nickname.
        if (recommend?.isHelper == ApiConstant.CODE_IS_HELPER) {
            fromUserName.text = getString(R.string.dash_youyou_helper)
        } else if (recommend?.comment?.isSelf == ApiConstant.CODE_IS_SELF_INTRODUCE) {
            fromUserName.text = getString(R.string.self_introduce_with_dash)
        } else {
            fromUserName.text = getString(R.string.dash_from, recommend?.comment?.nickname)
        }
        // Tapping the introduction opens the recommended user's homepage, as the portrait page
        // does.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickHelper.isFastClick(500)) return
                UserHomepageActivity.startActivity(view.context, recommend?.userId)
            }
        })
        return view
    }

    private fun generateUserPortraitView(recommend: Recommend?): View {
        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(context).inflate(R.layout.view_recommend_user_portrait, null)

        val userPortrait = view.findViewById<ImageView>(R.id.userPortrait)
        // Loads the resized avatar with a gray placeholder while it loads.
        ImageLoadHelper.bindImageView(userPortrait,
                PicResizeHelper.getW6Url(recommend?.avatar), R.color.gray_holder)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickHelper.isFastClick(500)) return
                UserHomepageActivity.startActivity(view.context, recommend?.userId)
            }
        })
        return view
    }

    private fun generateVideoView(recommend: Recommend?, playPosition: Int): View {
        @SuppressLint("InflateParams") val view =
                LayoutInflater.from(context).inflate(R.layout.view_recommend_video, null)

        val textVideoTag = view.findViewById<TextView>(R.id.textVideoTag)
        val videoPlayer = view.findViewById<RecommendVideoPlayer>(R.id.recomVideoPlayer)
        // No tag gives an empty label.
        if (recommend?.comment?.tag == null) {
            textVideoTag.text = ""
        } else {
            textVideoTag.text = getString(R.string.tag_name, recommend?.comment?.tag?.name)
        }

        // Starts with enablePlay false; checkVideoPlay sets it true once this card's video page is
        // selected.
        videoPlayer.enablePlay = false
        videoPlayer.loadCoverImage(
                PicResizeHelper.getW5Url(recommend?.comment?.video?.covers?.url), R.color.gray_holder,
                ImageView.ScaleType.CENTER_CROP)
        val videoUrl = recommend?.comment?.video?.videoUrl
        videoPlayerHelper.bindHolder(activity, videoPlayer, videoUrl, playPosition, true)
        // Only onPrepared is overridden; once a video is prepared the shared helper is set to
        // muted and full show type.
        videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            //重点设置，播放过程中的回调设置静音
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                videoPlayerHelper.setNeedMute(true)
                videoPlayerHelper.setShowType(ShowTypeEnum.TYPE_FULL)
            }
        })

        // Opens the video play list for the tag, video and user; nothing happens when the fragment
        // has no context.
        textVideoTag.setOnClickListener {
            if (ClickHelper.isFastClick(500)) return@setOnClickListener
            context?.let {
                it.startActivity(VideoPlayListActivity
                        .createIntent(it, recommend?.comment?.tag?.id, recommend?.comment?.video?.id, recommend?.userId))
            }
        }

        return view
    }
}
