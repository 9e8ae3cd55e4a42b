/*
 * Shows a user's videos grouped by tag: a vertical list of tag rows, each holding a horizontal
 * strip of video covers, with pages loaded through UserHighlightViewModel. onViewCreated reads the
 * arguments set by createHighlightListFragment, then sets up views and observers before the first
 * load. View model LiveData pushes pages into TagWithVideosAdapter, whose holders pass each tag's
 * videos to a nested VideoListAdapter. EventBus events received while the view exists either
 * reload the list or patch single rows after deletes and like changes. Upload-status tracking, the
 * add hint and long-press delete are active only on the user's own profile when adding is allowed.
 */
package com.renrilin.friend.friend.ui.home

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.makeramen.roundedimageview.RoundedImageView
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.arouter.video.IVideoService
import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.SexHelper
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.widget.holder.ListRecyclerViewAdapter
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.HomepageVideoData
import com.renrilin.friend.friend.api.VideoListWithTagData
import com.renrilin.friend.friend.event.UserHomeRefreshEvent
import com.renrilin.friend.friend.event.VideoTagInfoChangeEvent
import com.renrilin.friend.friend.event.VideoTagInfoChangeEvent.VideoTagInfoChangeType
import com.renrilin.friend.friend.helper.VideoTagHelper
import com.renrilin.friend.friend.viewmodel.UserHighlightViewModel
import com.renrilin.friend.friend.viewmodel.UserRelationType
import com.renrilin.friend.video.database.VideoUpload
import com.renrilin.friend.video.database.VideoUploadStatus
import com.renrilin.widget.MyToast
import com.renrilin.widget.RecyclerViewHolder
import com.renrilin.widget.drawable.IconFontDrawableFactory

import kotlinx.android.synthetic.main.item_user_highlight.view.*
import kotlinx.android.synthetic.main.item_user_highlight_by_tag.view.*
import kotlinx.android.synthetic.main.layout_video_recycleview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 视频
 */
class UserHighlightFragment : BaseFragment() {
    /**
     * Created in initView; events that arrive between onCreateView and initView find it null, and
     * the safe calls then do nothing.
     */
    private var listAdapter: TagWithVideosAdapter? = null
    private var userId: Long? = null
    /**
     * Set in initData by comparing the logged-in user's id from IUserService with userId.
     */
    private var isSelf: Boolean? = null
    private var userRelationType = UserRelationType.UNKNOWN
    private var gender: Int? = GenderType.UNKNOWN.sex
    /**
     * Invoked by the outer adapter only when a whole tag row is removed, not when one video leaves
     * a tag that still has others.
     */
    private var videoDeleteListener: (() -> Unit)? = null
    private var allowAddVideo: Boolean? = false
    /**
     * The upload record and status are updated only while enableAddVideoFunction holds. A null
     * status means no upload record, which permits both adding and deleting.
     */
    private var videoUpload: VideoUpload? = null
    private var videoUploadStatus: VideoUploadStatus? = null

    companion object {

        /**
         * Only relation type and the add flag use these constants; user id and gender are stored
         * under the literal keys "USER_ID" and "FROM_USER_SEX", which initData must match.
         */
        private const val KEY_USER_RELATION_TYPE = "key_user_relation_type"
        private const val KEY_ALLOW_ADD_VIDEO = "key_allow_add_video"

        /**
         * Nulls are replaced before storing: a null userId becomes 0, a null gender becomes the
         * unknown sex, and a null allowAddVideo becomes false.
         */
        fun createHighlightListFragment(
                userId: Long?,
                relationType: UserRelationType,
                gender: Int?,
                allowAddVideo: Boolean? = false
        ): UserHighlightFragment {
            val args = Bundle()
            args.putLong("USER_ID", userId ?: 0L)
            args.putSerializable(KEY_USER_RELATION_TYPE, relationType)
            args.putInt("FROM_USER_SEX", gender ?: GenderType.UNKNOWN.sex)
            args.putBoolean(KEY_ALLOW_ADD_VIDEO, allowAddVideo ?: false)
            return UserHighlightFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * The provider is first queried only when the view model is used. The factory ignores
     * modelClass and always builds UserHighlightViewModel, which ViewModelProviders then keeps for
     * this fragment's scope.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return UserHighlightViewModel() as T
            }
        }).get(UserHighlightViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration here is paired with unregistration in onDestroyView, so subscriber methods
        // run only while a view exists, and every recreated view registers again.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.layout_video_recycleview, container, false)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run first because the later steps read userId, isSelf, gender and the
        // relation type. loadData runs last, so the observers are already attached when results
        // arrive.
        initData()
        initView()
        initNoDataRemind()
        observeViewModel()
        initStatistics()
        bindAddVideoHintClickAction()
        loadData()
    }

    private fun initData() {
        userId = arguments?.getLong("USER_ID")
        allowAddVideo = arguments?.getBoolean(KEY_ALLOW_ADD_VIDEO, false)
        // The cast expects the relation type argument to be present, as
        // createHighlightListFragment always stores it.
        userRelationType = arguments?.getSerializable(KEY_USER_RELATION_TYPE) as UserRelationType
        gender = arguments?.getInt("FROM_USER_SEX")
        isSelf = ARouter.getInstance().navigation(IUserService::class.java).getUserId() == userId
    }

    /**
     * Records at most one event. A viewer who is not the owner and is not a first- or
     * second-degree friend records none.
     */
    private fun initStatistics() {
        if (isSelf == true) {
            StatisticsHelper.addEvent("profile-me-video")
        } else if (userRelationType == UserRelationType.FIRST_DEGREE_FRIEND) {
            StatisticsHelper.addEvent("profile-1-video")
        } else if (userRelationType == UserRelationType.SECOND_DEGREE_FRIEND) {
            StatisticsHelper.addEvent("profile-2-video")
        }
    }

    private fun initView() {
        listAdapter = TagWithVideosAdapter()
        recyclerView.setHasFixedSize(true)
        // Zero durations plus disabled change animations make the notifyItemChanged calls after a
        // like or delete redraw rows in place without animation.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.itemAnimator?.removeDuration = 0
        recyclerView.itemAnimator?.addDuration = 0
        (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        recyclerView.adapter = listAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(HighlightItemDecoration())
        // Scrolling to the end asks the view model for the next page. Pull-to-refresh is off, so a
        // full reload comes only from UserHomeRefreshEvent.
        pageRefreshLayout.setOnLoadMoreListener { viewModel.loadNextData() }
        pageRefreshLayout.setEnableRefresh(false)
        pageRefreshLayout.setEnableAutoLoadMore(true)
    }

    private fun observeViewModel() {
        // A first page clears old rows and toggles the empty view; later pages are appended.
        // finishLoadMore and the append run even when the value is null.
        viewModel.dataSourceLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.isFirstPage) {
                    listAdapter?.removeItemList()
                    handleEmptyView(it.dataList.isNullOrEmpty())
                }
            }
            pageRefreshLayout.finishLoadMore()
            listAdapter?.addItemDataList(it?.dataList)
            listAdapter?.notifyDataSetChanged()
        })
        viewModel.loadFinishLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Load-more stays enabled only while the view model reports another page.
                pageRefreshLayout.setEnableLoadMore(it.hasNextPage)
            }
        })
        // Observed only on the user's own profile with adding allowed; otherwise videoUploadStatus
        // stays null.
        if (enableAddVideoFunction()) {
            viewModel.getVideoUploadLiveData(userId).observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    videoUpload = it
                    // Maps the raw upload status code to the enum entry whose value equals it.
                    videoUploadStatus = VideoUploadStatus.values().first { uploadStatus -> uploadStatus.value == it.uploadStatus }
                } else {
                    videoUploadStatus = null
                }
            })
        }
    }

    private fun enableAddVideoFunction(): Boolean {
        return isSelf == true && allowAddVideo == true
    }

    private fun bindAddVideoHintClickAction() {
        textViewAddHighlight.setOnClickListener { openVideoRecord() }
    }

    private fun enableAddVideoClick(): Boolean {
        // Adding is allowed when there is no upload record, or when the last status is SUBMIT or
        // FAILURE. Any other status counts as an upload in progress, and openVideoRecord shows the
        // uploading toast instead.
        return enableAddVideoFunction() && (videoUploadStatus == null || videoUploadStatus == VideoUploadStatus.SUBMIT || videoUploadStatus == VideoUploadStatus.FAILURE)
    }

    private fun openVideoRecord() {
        if (enableAddVideoClick()) {
            addVideoTag()
        } else {
            MyToast.showMsg(R.string.video_is_uploading)
        }
    }

    /**
     * Called here only without a tag id, so VideoTagHelper receives null.
     */
    private fun addVideoTag(tagId: Long? = null) {
        VideoTagHelper.addVideoTag(this.context, tagId)
    }

    private fun initNoDataRemind() {
        if (isSelf == true) {
            textEmpty.text = getString(R.string.myself_no_highlight_video_remind)
        } else {
            // The pronoun from SexHelper for this gender fills both placeholders of the string.
            textEmpty.text = getString(R.string.other_user_no_highlight_video_remind, SexHelper.getTaBySex(gender
                    ?: GenderType.UNKNOWN.sex), SexHelper.getTaBySex(gender ?: GenderType.UNKNOWN.sex))
        }
    }

    /**
     * Ignores refreshes meant for other users or other tabs; a match simply calls loadData again.
     */
    @Subscribe
    fun refresh(event: UserHomeRefreshEvent) {
        if (userId == event.userId && event.tabType == HomeTabType.VIDEO) {
            loadData()
        }
    }

    fun bindVideoDeleteListener(videoDeleteListener: (() -> Unit)?) {
        this.videoDeleteListener = videoDeleteListener
    }

    private fun loadData() {
        viewModel.loadVideoTagList(userId)
    }

    private fun handleEmptyView(isDataListEmpty: Boolean) {
        textEmpty.visibility = if (isDataListEmpty) View.VISIBLE else View.GONE
        // The add hint appears only when the list is empty and the add function is enabled; the
        // empty text shows for any empty list.
        textViewAddHighlight.visibility = if (isDataListEmpty && enableAddVideoFunction()) View.VISIBLE else View.GONE
    }

    /**
     * Only exactly 1 counts: null, 0 or 2 all give false.
     */
    private fun isSingleVideoLeft(videoCount: Int?): Boolean {
        return videoCount != null && videoCount == 1
    }

    @Subscribe
    fun videoTagCoverChangeEvent(event: VideoTagInfoChangeEvent) {
        when (event.eventType) {
            VideoTagInfoChangeType.DELETE -> listAdapter?.updateAfterVideoHasDeleted(event.tagId, event.videoId)
            VideoTagInfoChangeType.LIKE -> listAdapter?.updateAfterVideoLikeChange(event.tagId, event.videoId, true)
            VideoTagInfoChangeType.UNLIKE -> listAdapter?.updateAfterVideoLikeChange(event.tagId, event.videoId, false)
            else -> {
            }
        }
    }

    /**
     * Used by the delete dialog, which can pass the tapped position so the adapter need not search
     * by id.
     */
    private val needDeleteTagListener: ((videoTagId: Long?, videoId: Long?, position: Int?) -> Unit) = { videoTagId: Long?, videoId: Long?, position: Int? ->
        listAdapter?.updateAfterVideoHasDeleted(videoTagId, videoId, position)
    }

    /**
     * Off the own-profile add mode, deletion is never allowed. Otherwise it is allowed when no
     * upload is in progress, or when the tag differs from the uploading record's tag. Example:
     * with an upload to tag 7 in a status other than SUBMIT or FAILURE, videos in tag 7 cannot be
     * deleted but those in tag 8 can.
     */
    private fun enableDeleteVideo(videoTagId: Long?): Boolean {
        return if (enableAddVideoFunction()) {
            videoUploadStatus == null || videoUploadStatus == VideoUploadStatus.SUBMIT || videoUploadStatus == VideoUploadStatus.FAILURE || videoTagId != videoUpload?.tagId
        } else {
            false
        }
    }

    private fun deleteVideo(videoId: Long?, successCallback: (() -> Unit)) {
        // successCallback runs only when the view model invokes its completion lambda.
        viewModel.deleteVideo(videoId) { successCallback.invoke() }
    }

    inner class TagWithVideosAdapter : ListRecyclerViewAdapter() {
        /**
         * A row's id is its tag id, or 0 when the data is not tag data or has no tag id.
         */
        override fun getViewId(data: Any?): Long {
            return if (data is VideoListWithTagData) {
                data.tagId ?: 0L
            } else 0L
        }

        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            // Each tag holder gets its own nested adapter once, at creation; later binds only swap
            // its data.
            val holder = TagWithVideosHolder(parent)
            holder.initRecyclerViewVideo()
            return holder
        }

        /**
         * 更新视频标签数据
         * 1.如果tag下只有1个视频，则删除整个tag
         * 2.如果tag下大于1个视频，则删除该视频并更新该视频所在的tag数据
         * @param tagId 视频所在标签ID
         * @param videoId 要删除的视频ID
         */
        fun updateAfterVideoHasDeleted(tagId: Long?, videoId: Long?, videoPosition: Int? = null) {
            if (tagId != null) {
                val existPosition = findItemPosition(tagId)
                if (validatePosition(existPosition)) {
                    val existData = getItem(existPosition) as VideoListWithTagData
                    // Decides by the loaded videoList size, not by videoTotal. Example: a row with
                    // one loaded video is removed and the listener fires. With three loaded
                    // videos, only the matching one is removed and the row is redrawn.
                    if (isSingleVideoLeft(existData.videoList?.size)) {
                        remove(existPosition)
                        notifyItemRemoved(existPosition)
                        videoDeleteListener?.invoke()
                    } else {
                        // A supplied position takes priority over searching by id; a search result
                        // of -1 skips removal.
                        val videoPositionInTag = (videoPosition ?: findVideoPositionById(existData.videoList, videoId))
                        if (videoPositionInTag >= 0) {
                            existData.videoList?.removeAt(videoPositionInTag)
                            notifyItemChanged(existPosition)
                        }
                    }
                    // The total is lowered by one in both branches; a null total stays null.
                    existData.videoTotal = existData.videoTotal?.minus(1)
                    val itemDataList = getItemDataList()
                    // An empty list shows the empty text and, on an own profile with adding
                    // allowed, the add hint.
                    handleEmptyView(itemDataList.isNullOrEmpty())
                }
            }
        }

        fun updateAfterVideoLikeChange(tagId: Long?, videoId: Long?, isToLike: Boolean, videoPosition: Int? = null) {
            if (tagId != null) {
                val existPosition = findItemPosition(tagId)
                if (validatePosition(existPosition)) {
                    val existData = getItem(existPosition)
                    if (existData is VideoListWithTagData) {
                        // Same order as in deletion: a supplied position first, otherwise a search
                        // by id. The count change below alters only this row's data before the row
                        // is redrawn.
                        val videoPositionInTag = (videoPosition ?: findVideoPositionById(existData.videoList, videoId))
                        if (videoPositionInTag >= 0) {
                            val existVideoData = existData.videoList?.get(videoPositionInTag)
                            existVideoData?.apply {
                                // The count moves by one in the direction of isToLike, and isLike
                                // is set to isToLike.
                                apply {
                                    likesTotal = if (isToLike) {
                                        likesTotal?.plus(1)
                                    } else {
                                        likesTotal?.minus(1)
                                    }
                                }
                                isLike = isToLike
                            }
                            // Redrawing the tag row rebinds its holder, which reloads the whole
                            // nested strip from the changed list.
                            notifyItemChanged(existPosition)
                        }
                    }
                }
            }
        }

        /**
         * Linear scan that returns the first index whose id equals videoId, or -1 when none
         * matches; a null list gives -1.
         */
        private fun findVideoPositionById(videoList: ArrayList<HomepageVideoData>?, videoId: Long?): Int {
            var videoPositionInTag = -1
            for (i in 0 until (videoList?.size ?: 0)) {
                val video = videoList?.get(i)
                if (video?.id == videoId) {
                    videoPositionInTag = i
                    break
                }
            }
            return videoPositionInTag
        }
    }

    inner class TagWithVideosHolder(parent: ViewGroup?) : RecyclerViewHolder<VideoListWithTagData>(parent, R.layout.item_user_highlight) {
        private var videoListAdapter: VideoListAdapter? = null

        /**
         * Each bind replaces the nested list's contents completely. It also hands over the tag id
         * that the nested rows use for delete and playback.
         */
        override fun onBind(tagWithVideos: VideoListWithTagData?) {
            if (tagWithVideos != null) {
                itemView.textViewTagName.text = itemView.context.getString(R.string.tag_name, tagWithVideos.tagName)
                itemView.textViewVideoNumber.text = tagWithVideos.videoTotal.toString()
                setVideoNumberViewLeftDrawable()
                videoListAdapter?.bindTagId(tagWithVideos.tagId)
                videoListAdapter?.removeItemList()
                videoListAdapter?.addItemDataList(tagWithVideos.videoList)
                videoListAdapter?.notifyDataSetChanged()
            }
        }

        /**
         * The null check keeps repeated calls from replacing the adapter. Nested scrolling is off,
         * so the horizontal strip does not take part in the outer list's scrolling.
         */
        fun initRecyclerViewVideo() {
            if (videoListAdapter == null) {
                videoListAdapter = VideoListAdapter()
                itemView.recyclerViewVideo.adapter = videoListAdapter
                itemView.recyclerViewVideo.isNestedScrollingEnabled = false
                itemView.recyclerViewVideo.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                itemView.recyclerViewVideo.setHasFixedSize(true)
                itemView.recyclerViewVideo.itemAnimator?.changeDuration = 0
                itemView.recyclerViewVideo.itemAnimator?.removeDuration = 0
                itemView.recyclerViewVideo.itemAnimator?.addDuration = 0
                (itemView.recyclerViewVideo.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
                itemView.recyclerViewVideo.addItemDecoration(VideoItemDecoration())
            }
        }

        private fun setVideoNumberViewLeftDrawable() {
            val videoNumberDrawable = IconFontDrawableFactory.createIconFontDrawable(itemView.context, R.string.icon_video_camera, R.dimen.sp_14, R.color.gray_31_222222, R.dimen.dp_14)
            itemView.textViewVideoNumber.setCompoundDrawablesWithIntrinsicBounds(videoNumberDrawable, null, null, null)
        }
    }

    inner class VideoListAdapter : ListRecyclerViewAdapter() {
        private var tagId: Long? = null

        /**
         * A nested row's id is the video id, or 0 when the data is not a video or has no id.
         */
        override fun getViewId(data: Any?): Long {
            return if (data is HomepageVideoData) {
                data.id ?: 0L
            } else 0L
        }

        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return VideoItemHolder(parent)
        }

        fun bindTagId(tagId: Long?) {
            this.tagId = tagId
        }

        /**
         * After the base binding, adds long-press delete and tap-to-play. These use the tag id
         * from bindTagId and the position at bind time.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(viewHolder, position)
            val videoHolder = viewHolder as VideoItemHolder
            val video = getItem(position) as HomepageVideoData
            // 绑定标记删除事件
            videoHolder.bindItemLongClickAction(tagId) {
                if (enableDeleteVideo(tagId)) {
                    showDeleteConfirmDialog(tagId, video.id, position)
                }
            }
            // 绑定视频播放点击事件
            videoHolder.bindItemClickAction(tagId, video.id)
        }

        private fun showDeleteConfirmDialog(tagId: Long?, videoId: Long?, position: Int) {
            // itemCount is the size of this tag's nested list. With one video left, the dialog
            // warns that the tag is deleted too.
            val alertDialogTitle = if (isSingleVideoLeft(itemCount)) getString(R.string.delete_video_and_tag) else getString(R.string.delete_video)
            val alertDialogMessage = if (isSingleVideoLeft(itemCount)) getString(R.string.confirm_delete_video_and_its_tag) else getString(R.string.comfirm_delete_this_video)
            AlertDialog.Builder(this@UserHighlightFragment.context)
                    .setTitle(alertDialogTitle)
                    .setMessage(alertDialogMessage)
                    .setPositiveButton(getString(R.string.confirm)) { _, _ ->
                        deleteVideo(videoId) {
                            // itemCount is checked again when the delete succeeds. With one video,
                            // a null position lets the outer adapter remove the whole row;
                            // otherwise the tapped position picks the video to drop.
                            if (isSingleVideoLeft(itemCount)) {
                                needDeleteTagListener.invoke(tagId, videoId, null)
                            } else {
                                needDeleteTagListener.invoke(tagId, videoId, position)
                            }
                        }
                    }
                    .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                    .create()
                    .show()
        }
    }

    inner class VideoItemHolder(parent: ViewGroup?) : RecyclerViewHolder<HomepageVideoData>(parent, R.layout.item_user_highlight_by_tag) {

        override fun onBind(videoData: HomepageVideoData?) {
            if (videoData != null) {
                bindLikeView(relationType = userRelationType, video = videoData)
                bindCover(coverUrl = videoData.cover?.url)
            }
        }

        /**
         * The listener is attached only if deletion is allowed at bind time. onBindViewHolder's
         * callback checks enableDeleteVideo again before showing the dialog.
         */
        fun bindItemLongClickAction(tagId: Long?, successCallback: () -> Unit) {
            if (enableDeleteVideo(tagId)) {
                itemView.setOnLongClickListener {
                    successCallback.invoke()
                    true
                }
            }
        }

        fun bindItemClickAction(tagId: Long?, videoId: Long?) {
            itemView.setOnClickListener { openVideoPlayPage(tagId, videoId) }
        }

        private fun bindLikeView(relationType: UserRelationType, video: HomepageVideoData) {
            setLikeViewLeftDrawable(video.isLike)
            // The like count appears only when the relation type is MY_SELF; for other viewers the
            // text is blank and only the icon shows.
            setLikeNumber(video.likesTotal, relationType == UserRelationType.MY_SELF)
        }

        private fun setLikeViewLeftDrawable(isLike: Boolean?) {
            val likeIcon = if (isLike == true) {
                R.string.icon_like_solid
            } else {
                R.string.icon_like_hollow
            }
            val likeDrawable = IconFontDrawableFactory.createIconFontDrawable(itemView.context, likeIcon, R.dimen.sp_14, R.color.white, R.dimen.dp_14)
            itemView.textViewLike.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null)
        }

        private fun setLikeNumber(likeNumber: Int?, needShowLikeNumber: Boolean) {
            itemView.textViewLike.text = if (needShowLikeNumber) likeNumber.toString() else ""
        }

        private fun bindCover(coverUrl: String?) {
            val coverImg = itemView.findViewById<RoundedImageView>(R.id.imageViewCover)
            // The cover loads from the URL returned by PicResizeHelper.getW4Url for the cover URL.
            ImageLoadHelper.bindImageView(coverImg, PicResizeHelper.getW4Url(coverUrl))
        }

        private fun openVideoPlayPage(tagId: Long?, videoId: Long?) {
            // Needs an attached activity; without one the tap does nothing. The page receives the
            // tag, user and video ids plus the tapped item view.
            activity?.let {
                ARouter.getInstance().navigation(IVideoService::class.java).startVideoPage(it, tagId, userId, videoId, itemView)
            }
        }
    }
}
