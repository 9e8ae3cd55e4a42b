/*
 * Shows one video from a swipeable list and reports what happens to it through EventBus. On view
 * creation it reads ids from dataProvider, builds a looping player helper and a fragment-scoped
 * view model, and asks the view model for the video. When the video data arrives, it picks the
 * cover and playback layout from the cover's aspect ratio, loads the cover and starts playing if
 * the fragment is visible. Prepare, progress and prev/next taps go out as events tagged with this
 * fragment's videoId. Visibility changes, setVideoResume and setVideoPause drive the same player.
 */
package com.renrilin.friend.video.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.renrilin.friend.common.base.BaseFragment
import com.renrilin.friend.common.helper.ClickHelper
import com.renrilin.friend.common.helper.NetHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ShowTypeEnum
import com.renrilin.friend.common.helper.VideoPlayerHelper
import com.renrilin.friend.common.videoplayer.CommonVideoPlayer
import com.renrilin.friend.video.R
import com.renrilin.friend.video.api.VideoData
import com.renrilin.friend.video.event.RenderVideoEvent
import com.renrilin.friend.video.event.SwitchVideoEvent
import com.renrilin.friend.video.event.UpdateVideoProgressEvent
import com.renrilin.friend.video.event.VideoPrepareEvent
import com.renrilin.friend.video.viewmodel.VideoPlayListVideoModel
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

import org.greenrobot.eventbus.EventBus

class VideoPlayFragment : BaseFragment() {

    private var videoListViewModel: VideoPlayListVideoModel? = null

    /**
     * Must be set before onViewCreated; if it is null or returns null, every id below stays 0 and
     * tagName stays empty.
     */
    var dataProvider: (() -> VideoPlayData?)? = null

    private var videoUrl: String? = null

    private var videoData: VideoData? = null

    private var tagId: Long =  0

    private var tagName: String = ""

    private var targetUserId: Long = 0L

    private var videoId: Long = 0L

    private var myUserId: Long = 0L

    private var videoPlayerHelper: VideoPlayerHelper? = null

    /**
     * Set together with coverScaleType by calculateShowType; the defaults apply until the video
     * data arrives.
     */
    private var videoShowType = ShowTypeEnum.TYPE_DEFAULT

    private var coverScaleType = ImageView.ScaleType.FIT_CENTER

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_play, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because it creates the view model and fills the ids that
        // initVideoData and observeViewModel use.
        initView()
        initVideoData()
        observeViewModel()
    }

    private fun initView() {
        val  params  = dataProvider?.invoke()
        tagId = params?.tagId ?: 0L
        tagName = params?.tagName ?: ""
        targetUserId = params?.targetUserId  ?: 0L
        videoId = params?.videoId  ?: 0L
        myUserId = params?.myUserId ?: 0L
        videoPlayerHelper = VideoPlayerHelper()
        // The factory builds the model with its no-arg constructor; ViewModelProviders keeps one
        // instance per fragment across configuration changes.
        videoListViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory{
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return VideoPlayListVideoModel() as T
            }
        }).get(VideoPlayListVideoModel::class.java)
        videoPlayerHelper?.init(view!!.findViewById(R.id.videoPlayer))
        videoPlayerHelper?.setLoop(true)
        videoPlayerHelper?.setPrepareListener(object : CommonVideoPlayer.OnPrepareListener {
            override fun onPrepare() {
                Log.v("progress->","onPrepare ================  videoId=" + videoId)
                // Listeners compare videoId to tell which page's player became ready.
                EventBus.getDefault().post(VideoPrepareEvent(videoId))
            }
        })
        videoPlayerHelper?.setProgressListener { progress, currPosition, duration ->
            Log.v("progress->", "progress: $progress  currPosition: $currPosition  duration: $duration")
            EventBus.getDefault().post(UpdateVideoProgressEvent(videoId, progress))
        }

        // Taps for which ClickHelper.isFastClick(500) is true are dropped; false asks for the
        // previous video, true (skip) for the next.
        view!!.findViewById<View>(R.id.reverse).setOnClickListener {
                if (ClickHelper.isFastClick(500)) {
                    return@setOnClickListener
                }
                EventBus.getDefault().post(SwitchVideoEvent(videoId, false))
        }

        view!!.findViewById<View>(R.id.skip).setOnClickListener {
                if (ClickHelper.isFastClick(500)) {
                    return@setOnClickListener
                }
                EventBus.getDefault().post(SwitchVideoEvent(videoId, true))
        }
    }

    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, isResumeOrPause: Boolean) {
        super.onVisibleToUserChanged(isVisibleToUser, isResumeOrPause)
        if (isVisibleToUser) {
            // A player paused mid-video is resumed in place; any other state goes through
            // autoPlay, which restarts from the URL.
            if (view!!.findViewById<CommonVideoPlayer>(R.id.videoPlayer) != null && getCurrState() == GSYVideoView.CURRENT_STATE_PAUSE) {
                videoPlayerHelper?.onResume()
            } else {
                autoPlay()
            }
        } else {
            videoPlayerHelper?.onPause()
        }
    }

    private fun initVideoData() {
        videoListViewModel?.getVideo(targetUserId, videoId)
    }

    private fun observeViewModel() {
        // The observer is bound to this fragment's lifecycle and ignores null values.
        videoListViewModel?.videoData?.observe(this, Observer {
            if (it != null) {
                // This runs before loadCoverImage so the cover uses the scale type chosen for this
                // video, not the previous one.
                calculateShowType(it)
                videoData = it
                videoUrl = videoData?.video?.url
                videoPlayerHelper?.loadCoverImage(PicResizeHelper.getW5Url(it.video.cover.url), null, coverScaleType)
                renderVideoInfo(it)
                autoPlay()
            }
        })
    }

    private fun autoPlay() {
        if (isVisibleFragment()) {
            // Nothing plays until both visibility and a non-empty URL hold, so whichever of data
            // arrival or becoming visible comes last starts playback.
            if (videoUrl != null && videoUrl!!.isNotEmpty()) {
                EventBus.getDefault().post(RenderVideoEvent(videoData))
                startPlay()
            }
        }
    }

    private fun startPlay() {
        if (videoUrl != null) {
            // Playback starts only when the callback gets true; releasing first drops any earlier
            // playback before the URL is loaded.
            NetHelper.netStatusNotice(context) {
                if (it) {
                    videoPlayerHelper?.onRelease()
                    videoPlayerHelper?.startPlay(videoUrl.orEmpty(), false, videoShowType)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayerHelper?.onRelease()
    }

    private fun calculateShowType(videoData: VideoData?) {
        if (videoData != null) {
            // For example, a 720x1280 cover gives 0.5625 (at most 0.8), so it fills the view
            // (FIT_XY, TYPE_FULL); 1280x720 gives 1.78, so it stays centred. A zero height gives
            // Infinity or NaN, and both fall to the default branch.
            val radio= videoData.video.cover.width.toFloat() / videoData.video.cover.height
            if (radio <= 0.8f) {
                coverScaleType = ImageView.ScaleType.FIT_XY
                videoShowType = ShowTypeEnum.TYPE_FULL
            } else {
                coverScaleType = ImageView.ScaleType.FIT_CENTER
                videoShowType = ShowTypeEnum.TYPE_DEFAULT
            }
        }
    }

    /**
     * This only replaces videoData; videoUrl, the layout type and playback are unchanged.
     */
    fun setVideoData(videoData: VideoData?) {
        this.videoData = videoData
    }

    fun setVideoResume() {
        if (videoPlayerHelper != null && videoPlayerHelper!!.isOnPause()) {
            // A paused player still at position 0 has not really started, so it is started rather
            // than resumed.
            if (videoPlayerHelper!!.currentPlayingPosition == 0) {
                videoPlayerHelper!!.startPlay()
            } else {
                videoPlayerHelper!!.onResume()
            }
        } else {
            // If the helper is missing or not paused, playback restarts from videoUrl; this does
            // nothing while videoUrl is null.
            startPlay()
        }
    }

    fun setVideoPause() {
        videoPlayerHelper?.onPause()
    }

    private fun getCurrState(): Int {
        // Reads the state straight from the player view, so it needs the view to exist.
        return view!!.findViewById<CommonVideoPlayer>(R.id.videoPlayer).currentState
    }


    private fun renderVideoInfo(videoData: VideoData?) {
        EventBus.getDefault().post(RenderVideoEvent(videoData))
    }

}
