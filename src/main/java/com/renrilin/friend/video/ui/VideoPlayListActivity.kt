/*
 * Shows a swipeable list of one user's videos under one tag, with a progress bar, author info and
 * like, reply and menu controls for the video on screen. onCreate reads the ids from the intent,
 * wires the views and asks the view model for the tag's video ids. The observer then builds one
 * VideoPlayFragment per id and moves the pager to the starting video. Fragments report back
 * through EventBus events, and each event is handled only when its video id matches
 * videoIdList[currPosition]. Like and delete results come back through the view model and update
 * the lists and views.
 */
package com.renrilin.friend.video.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.arouter.friend.IFriendService
import com.renrilin.friend.common.arouter.message.IMessageService
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.arouter.user.UserRouter
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.helper.AppManager
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper
import com.renrilin.friend.common.helper.SoftKeyboardHelper
import com.renrilin.friend.common.helper.WebSiteUrlHelper
import com.renrilin.friend.common.videoplayer.CommonVideoPlayer
import com.renrilin.friend.common.widget.DragExitLayout
import com.renrilin.friend.common.widget.MoreMenuViewHolder
import com.renrilin.friend.video.R
import com.renrilin.friend.video.api.VideoData
import com.renrilin.friend.video.event.RenderVideoEvent
import com.renrilin.friend.video.event.SwitchVideoEvent
import com.renrilin.friend.video.event.UpdateDynamicVideoPraiseEvent
import com.renrilin.friend.video.event.UpdateVideoPraiseEvent
import com.renrilin.friend.video.event.UpdateVideoProgressEvent
import com.renrilin.friend.video.event.VideoPrepareEvent
import com.renrilin.friend.video.ui.dialog.ReplyVideoDialog
import com.renrilin.friend.video.viewmodel.VideoPlayListVideoModel
import com.renrilin.widget.MyToast

import kotlinx.android.synthetic.main.activity_video_play_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registered under this route path, so the screen can also be opened by router navigation. Any
 * caller must supply the same extra keys that onCreate reads.
 */
@Route(path = "/video/videoList")
class VideoPlayListActivity : BaseActivity() {

    /**
     * Filled from the intent extras in onCreate, where 0 is the fallback when an extra is missing.
     */
    var tagId = 0L
    /**
     * Empty until the tag list arrives. It is shown as "#" + tagName and passed to the fragments
     * and to sent replies.
     */
    var tagName = ""
    /**
     * Video to open first. When it is 0 or less the pager starts at page 0. When it is positive
     * but not in the loaded list, the screen exits.
     */
    var videoId = 0L
    var targetUserId = 0L
    /**
     * Logged-in user id. Comparing it with targetUserId decides the owner view: the delete item
     * and the like count are shown, and the reply bar is hidden.
     */
    var myUserId: Long? = 0
    /**
     * Kept index-aligned with fragmentList, so pager page i plays videoIdList[i]. Both lists are
     * rebuilt together and shrink together on delete.
     */
    var videoIdList = mutableListOf<Long>()
    var fragmentList = mutableListOf<VideoPlayFragment>()

    /**
     * Index of the page on screen. It is updated by page selection, by render events and by switch
     * events.
     */
    private var currPosition: Int = 0
    /**
     * Set only when a RenderVideoEvent for the current video arrives. Until then the keyboard and
     * drag listeners pause and resume nothing.
     */
    private var currFragment: VideoPlayFragment? = null
    /**
     * Data of the last rendered current video. renderPraise flips its like state in place and
     * hands it back to the current fragment.
     */
    private var videoData: VideoData? = null
    private var moreMenuViewHolder: MoreMenuViewHolder? = null
    private var praisedNum: Int = 0  //视频的点赞数
    /**
     * True between onResume and onPause. It chooses which data a like update renders.
     */
    private var isTop = false

    /**
     * Built through a factory that constructs VideoPlayListVideoModel directly. ViewModelProviders
     * keeps the instance tied to this activity across configuration changes.
     */
    private val videoListViewModel: VideoPlayListVideoModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return VideoPlayListVideoModel() as T
            }
        }).get(VideoPlayListVideoModel::class.java)
    }

    /**
     * Pauses the current video while the soft keyboard is open and resumes it when the keyboard
     * closes.
     */
    private val keyboardListener = object : SoftKeyboardHelper.ShowKeyboardListener {
        override fun onShowKeyboard(keyboardHeight: Int) {
            currFragment?.setVideoPause()
        }

        override fun onHideKeyboard() {
            currFragment?.setVideoResume()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play_list)
        // Registered before loading starts so fragment events are received. It is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this)
        tagId = intent.getLongExtra("TAG_ID", 0)
        videoId = intent.getLongExtra("VIDEO_ID", 0)
        targetUserId = intent.getLongExtra("USER_ID", 0)
        // Read from the user service and may be null. Where a plain Long is needed, 0 is used
        // instead.
        myUserId = ARouter.getInstance().navigation(IUserService::class.java).getUserId()

        SoftKeyboardHelper(rootLayout, keyboardListener)

        // The adapter reads fragmentList, which stays empty until the tag list is observed.
        viewPager.adapter = videoAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only records the index. The bottom info is refreshed later, by the RenderVideoEvent
            // the new page's fragment posts.
            override fun onPageSelected(position: Int) {
                currPosition = position
            }
        })

        imageAvatar.setOnClickListener {
            FriendRouter.goUserHome(targetUserId)
        }

        iconLike.setOnClickListener {
            praiseVideo()
        }

        iconClose.setOnClickListener {
            onBackPressed()
        }

        iconMore.setOnClickListener {
            // The holder exists only after initMenu has run for a loaded list, so before that a
            // tap does nothing. Offsets of -88dp and 10dp position the popup relative to iconMore.
            moreMenuViewHolder?.showMenuView(this, iconMore, -ScreenHelper.dp2px(88), ScreenHelper.dp2px(10))
        }

        linearReply.setOnClickListener {
            replyVideo(videoData)//回复视频
        }

        // Pauses playback while the layout is dragged and resumes it when the drag is released
        // back. Exit needs no work here.
        rootLayout.setOnDragStateListener(object : DragExitLayout.OnDragStateListener {
            override fun onDrag() {
                currFragment?.setVideoPause()
            }

            override fun onRecover() {
                currFragment?.setVideoResume()
            }

            override fun onExit() {
            }
        })
        // initData starts the load and observeViewModel attaches the observers right after.
        // LiveData delivers the result once it arrives.
        initData()
        observeViewModel()
    }

    companion object {

        /**
         * Codes passed to videoTagInfoChange that tell listeners whether a video was deleted,
         * liked or unliked.
         */
        const val EVENT_CODE_DELETE_VIDEO = 0
        const val EVENT_CODE_LIKE_VIDEO = 1
        const val EVENT_CODE_UNLIKE_VIDEO = 2


        /**
         * Puts the extras under the keys that onCreate reads back with getLongExtra.
         */
        fun createIntent(context: Context, tagId: Long?, videoId: Long?, userId: Long?): Intent {
            val intent = Intent(context, VideoPlayListActivity::class.java)
            intent.putExtra("TAG_ID", tagId)
            intent.putExtra("VIDEO_ID", videoId)
            intent.putExtra("USER_ID", userId)
            return intent
        }
    }

    private fun initData() {
        videoListViewModel.getTagList(tagId, targetUserId)
    }

    /**
     * 初始化菜单
     */
    internal fun initMenu() {
        // All items are rebuilt on every call, but only the first call's list is added to the
        // holder. Later calls only reset the reply bar visibility.
        val lookAllItem = MoreMenuViewHolder.MoreMenuItem(R.string.icon_watch_all, R.color.white,
                getString(R.string.look_all), {
                    val intent = TagVideoListActivity.createIntent(this, tagId, tagName, targetUserId)
                    startActivity(intent)
                })
        val deleteItem = MoreMenuViewHolder.MoreMenuItem(R.string.icon_delete_foreve, R.color.white,
                getString(R.string.delete), {
                    deleteVideo()
                })

        val reportVideoItem = MoreMenuViewHolder.MoreMenuItem(R.string.icon_report, R.color.white,
                getString(R.string.report_video), {
                    // The report page URL carries the target user's id.
                    UserRouter.goWebView(WebSiteUrlHelper.getCurrentWebSiteUrl() + "/report/index?user_id=" + targetUserId
                            , getString(R.string.report_video))
                })

        val menuItemList: List<MoreMenuViewHolder.MoreMenuItem>
        // Viewing someone else's videos shows the reply bar and no delete item. On one's own
        // videos the reply bar is hidden and delete is offered.
        if (targetUserId != myUserId) {
            linearReply.visibility = View.VISIBLE
            menuItemList = listOf(lookAllItem, reportVideoItem)
        } else {
            linearReply.visibility = View.GONE
            menuItemList = listOf(lookAllItem, deleteItem, reportVideoItem)
        }

        if (moreMenuViewHolder == null) {
            moreMenuViewHolder = MoreMenuViewHolder()
            moreMenuViewHolder?.addMenuItemList(menuItemList)
        }
    }

    private fun observeViewModel() {
        videoListViewModel.videoTagList.observe(this, Observer { output ->
            output?.let {
                tagName = it.tag.tagName
                videoIdList = it.ids
                videoProgressBar.setProgressCount(videoIdList.size)  //初始化进度条个数
                initMenu()
                fragmentList.clear()
                // Creates one new fragment per id. dataProvider is a lambda, so the fragment reads
                // tagName and the ids when it calls it.
                videoIdList.forEach { listVideoId ->
                    val fragment = VideoPlayFragment()
                    fragment.dataProvider = {
                        VideoPlayData(it.tag.id, tagName, targetUserId, myUserId
                                ?: 0, listVideoId)
                    }
                    fragmentList.add(fragment)
                }
                // Runs before the empty check, so the pager drops its old pages even when the
                // screen is about to exit.
                videoAdapter.notifyDataSetChanged()
                if (videoIdList.isEmpty()) {
                    exit()
                    return@Observer
                }
                // Example: with ids [5, 9, 12], videoId 9 opens page 1. videoId 7 gives -1, so the
                // deleted toast shows and the screen closes.
                if (videoId > 0) {
                    val current = videoIdList.indexOfFirst { listVideoId ->
                        videoId == listVideoId
                    }
                    if (current == -1) {
                        exit()
                        return@Observer
                    }
                    viewPager.currentItem = current
                } else {
                    viewPager.currentItem = 0
                }
            }
        })
        // A successful like request is rebroadcast as UpdateVideoPraiseEvent. This activity also
        // receives that event and renders it through renderPraise.
        videoListViewModel.praiseResult.observe(this, Observer {
            it?.let {
                if (it.status) {
                    EventBus.getDefault().post(UpdateVideoPraiseEvent(videoIdList[currPosition], videoData))
                }
            }
        })
        //删除视频
        videoListViewModel.deleteResult.observe(this, Observer {
            it?.let {
                // Other screens are told and refreshed first. The screen then closes if this was
                // the last video, or else removes the current entry.
                if (it.status == true) {
                    ARouter.getInstance().navigation(IFriendService::class.java).videoTagInfoChange(tagId, videoIdList[currPosition], EVENT_CODE_DELETE_VIDEO)
                    //刷新用户主页界面
                    ARouter.getInstance().navigation(IFriendService::class.java).refreshLoginUserHomepage()
                    MyToast.showMsg(getString(R.string.video_has_delete))  //删除视频成功
                    if (videoIdList.size == 1) {
                        finish()
                        return@Observer
                    }
                    // Both lists drop the same index so they stay aligned. Because getItemPosition
                    // returns POSITION_NONE, notifyDataSetChanged rebuilds every page.
                    videoIdList.removeAt(currPosition)
                    videoProgressBar.setProgressCount(videoIdList.size)
                    val removedFragment = fragmentList.removeAt(currPosition)
                    Log.v("RenderVideoEvent", "delete viewPager.remove start =========  currPosition" + currPosition)
                    viewPager.removeView(removedFragment.view)
                    Log.v("RenderVideoEvent", "delete viewPager.remove end =========  currPosition" + currPosition)
                    videoAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    @Subscribe
    fun onEvent(event: VideoPrepareEvent) {
        // The progress bar follows only the video at currPosition. Events from neighbouring pages
        // the pager keeps alive are ignored.
        if (event.videoId == videoIdList[currPosition]) {
            videoProgressBar.startProgress(currPosition)
        }
    }

    @Subscribe
    fun onEvent(event: UpdateVideoProgressEvent) {
        if (event.videoId == videoIdList[currPosition]) {
            videoProgressBar.updateProgress(event.progress)
        }
    }

    /**
     * When the current page's fragment delivers its video data, this fills the bottom info and
     * makes that fragment the one paused and resumed by the listeners.
     */
    @Subscribe
    fun onEvent(event: RenderVideoEvent) {
        currPosition = viewPager.currentItem  // a page shows before onPageSelected reports it
        val eventVideoData = event.videoData ?: return
        val video = eventVideoData.video
        if (video != null) {
            if (video.id == videoIdList[currPosition]) {
                videoData = event.videoData
                renderVideoInfo(videoData)
                currFragment = fragmentList[currPosition]
            }
        }
    }

    @Subscribe
    fun onEvent(event: SwitchVideoEvent) {
        // Moves the pager one page when the current video asks. At either end it stays put: with 3
        // videos at index 2, a next request does nothing.
        if (event.videoId == videoIdList[currPosition]) {
            if (event.isNext) {  //播放下一个视频
                if (currPosition < videoIdList.size - 1) {
                    currPosition++
                    viewPager.currentItem = currPosition
                }
            } else {
                if (currPosition > 0) {
                    currPosition--
                    viewPager.currentItem = currPosition
                }
            }
        }
    }

    @Subscribe
    fun onEvent(event: UpdateVideoPraiseEvent) {
        // Reacts only to the video on screen. When not in front it renders the event's data, and
        // when in front it renders the videoData field.
        if (event.videoId == videoIdList[currPosition]) {
            // While another screen is in front, each VideoPlayListActivity in the stack updates only
            // its own like state. In front, only this screen updates.
            if (!isTop) {    //不在当前页面去同步其他页面的点赞状态
                val activityStack = AppManager.get()?.activityStack ?: return
                val size = activityStack.size
                if (size > 0) {
                    for (i in 0 until size) {
                        val activity = activityStack.get(i)
                        if (activity === this) {
                            activity.renderPraise(event.videoData)
                        }
                    }
                }
            } else {  //在当前页更行点赞状态
                renderPraise(videoData)
            }
        }
    }

    /**
     * Lazy, so supportFragmentManager is first read when onCreate sets the adapter.
     */
    private val videoAdapter by lazy {
        VideoAdapter(supportFragmentManager)
    }

    /**
     * Pages come straight from fragmentList. Returning POSITION_NONE tells the pager that every
     * page changed, so after a delete all pages are recreated from the shorter list.
     */
    inner class VideoAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    /**
     * 点赞视频
     */
    private fun praiseVideo() {
        // Does nothing before the list is loaded. It sends 1 only when videoData is known to be
        // not liked, and sends 0 otherwise, including while videoData is null.
        val currVideoId = videoIdList.getOrNull(currPosition) ?: return
        videoListViewModel.praiseVideo(currVideoId, targetUserId, if (videoData?.isLike == false) 1 else 0)
    }

    /**
     * 删除视频
     */
    private fun deleteVideo() {
        // Asks for confirmation first. On confirm, the player found by id is released before the
        // delete request, and the result arrives in the deleteResult observer.
        AlertDialog.Builder(this)
                .setTitle("删除视频")
                .setMessage(getString(R.string.confirm_delete_video))
                .setPositiveButton(getString(R.string.confirm), { dialog, _ ->
                    dialog.dismiss()
                    findViewById<CommonVideoPlayer>(R.id.videoPlayer).release()
                    videoListViewModel.deleteVideo(videoIdList[currPosition])
                }).setNegativeButton(getString(R.string.cancel), { dialog, _ ->
                    dialog.dismiss()
                }).create().show()
    }

    /**
     * 回复视频
     */
    private fun replyVideo(videoData: VideoData?) {
        // Does nothing until a video has been rendered. Empty text only shows a toast. Otherwise
        // the message service sends the reply with the tag and video cover, and the callback's
        // boolean chooses the success or failure toast.
        videoData?.let {
            ReplyVideoDialog.show(this, videoData.user.nickname, object : ReplyVideoDialog.DialogCallback {
                override fun positive(text: String) {
                    if (TextUtils.isEmpty(text)) {
                        MyToast.showMsg(getString(R.string.reply_not_emplty))  //回复内容不能为空
                        return
                    }
                    ARouter.getInstance().navigation(IMessageService::class.java).
                            sendVideoMessage(videoData.user.accId, myUserId
                                    ?: 0, videoData.user.userId, text, tagId, tagName,
                                    videoData.video.id, videoData.video.cover.url, {
                                        if (it == true) {
                                            MyToast.showMsg(getString(R.string.reply_success))  //回复成功
                                        } else {
                                            MyToast.showMsg(getString(R.string.reply_failed))  //回复失败
                                        }
                                    })
                }
            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderVideoInfo(videoData: VideoData?) {
        // Fills the avatar, name, "#tagName", reply hint and like icon from the rendered video.
        // The count text depends on renderPraiseNum's owner check.
        videoData?.let {
            //加载头像
            ImageLoadHelper.bindImageView(imageAvatar, PicResizeHelper.getItemAvatar(videoData.user.avatar))
            //名字
            textName.text = videoData.user.nickname
            //主题名称
            textSubContent.text = "#" + tagName
            //留言提示
            editInput.text = getString(R.string.reply) + videoData.user.nickname

            //点赞相关
            praisedNum = videoData.likeTotal
            renderPraiseNum(praisedNum)
            if (videoData.isLike) {
                iconLike.text = getString(R.string.icon_like_solid)
            } else {
                iconLike.text = getString(R.string.icon_like_hollow)
            }
        }
    }

    /**
     * 更新点赞UI
     */
    private fun renderPraise(data: VideoData?) {
        // Toggles the like state of videoData. If it was not liked, it becomes liked and the count
        // rises by one; otherwise it becomes not liked and the count falls by one. Example:
        // likeTotal 4, not liked, becomes liked with 5.
        praisedNum = videoData?.likeTotal ?: 0
        //自己为新增赞/或之前没有赞的状态下刷新点赞的状态
        if (videoData?.isLike == false) {
            videoData?.isLike = true
            iconLike.text = getString(R.string.icon_like_solid)
            praisedNum++
            ARouter.getInstance().navigation(IFriendService::class.java).videoTagInfoChange(tagId, videoIdList[currPosition], EVENT_CODE_LIKE_VIDEO)
        } else {
            videoData?.isLike = false
            iconLike.text = getString(R.string.icon_like_hollow)
            praisedNum--
            ARouter.getInstance().navigation(IFriendService::class.java).videoTagInfoChange(tagId, videoIdList[currPosition], EVENT_CODE_UNLIKE_VIDEO)
        }
        renderPraiseNum(praisedNum)
        // Posted so other screens showing this video can update their like state.
        EventBus.getDefault().post(UpdateDynamicVideoPraiseEvent(videoIdList[currPosition], videoData?.isLike))
        // The new count is stored back on videoData before the fragment receives it, so a later
        // render starts from it.
        videoData?.likeTotal = praisedNum
        fragmentList[currPosition].setVideoData(videoData)
    }

    /**
     * 更新点赞数字
     */
    private fun renderPraiseNum(praisedNum: Int) {
        // Only the owner sees the count, and a count of 0 or less shows as empty text.
        if (targetUserId != myUserId) {
            textPraiseCount.visibility = View.GONE
            textPraiseCount.text = ""
        } else {
            textPraiseCount.visibility = View.VISIBLE
            textPraiseCount.text = if (praisedNum > 0) praisedNum.toString() else ""
        }
    }

    /**
     * Shows the deleted-video toast and closes the screen 300 ms later.
     */
    internal fun exit() {
        MyToast.showMsg(getString(R.string.video_has_delete))
        rootLayout.postDelayed({
            finish()
        }, 300)
    }

    override fun onResume() {
        super.onResume()
        isTop = true
    }

    override fun onPause() {
        super.onPause()
        isTop = false
    }

    /**
     * Finishes through ActivityCompat.finishAfterTransition, which runs the return transition when
     * one is set.
     */
    override fun onBackPressed() {
        ActivityCompat.finishAfterTransition(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
