/*
 * Drives a TXVideoEditer that previews one video inside a FrameLayout, keeping the play window
 * (startTime, endTime) and play state. initVideo or bindVideoView must run first: it stores the
 * editer, sets the source path, attaches the preview listener and the render view, and every later
 * play, pause or stop call goes to that editer. Setting a path reads the video info on a
 * background coroutine, which copies the duration into endTime and starts any play requested while
 * endTime was still 0. When a preview finishes, the listener stops and restarts from startTime, so
 * playback loops.
 */
package com.renrilin.friend.video

import android.content.Context
import android.util.Log
import android.widget.FrameLayout

import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader
import com.renrilin.friend.common.YouYouLog
import com.renrilin.friend.video.ui.VideoEditActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * describe : 视频预览类
 */
class VideoPreviewHelper{
    var renderMode = 2
    private val TAG = VideoEditActivity::class.java.simpleName
    /**
     * lateinit: any method that touches videoEdit before initVideo or bindVideoView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoEdit : TXVideoEditer

    private var videoPath :String? = null
    private var videoInfo : TXVideoEditConstants.TXVideoInfo? = null
    /**
     * 0 means the duration is not yet known; startPlayFromTime then defers playing instead of
     * calling the editer.
     */
    var endTime : Long = 0
    var startTime : Long = 0

    //是否需要播放
    private var isNeedPlay = false
    //是否正在播放
    var isPlay = false
        private set


    /*** 预览进度回调 **/
    var progressCallBack:((progress:Long)->Unit)? = null

    fun initVideo(context: Context, layoutVideoPreview :FrameLayout, videoPath:String?):TXVideoEditer{
        videoEdit = createVideoEdit(context)
        bindVideoView(videoEdit, videoPath, layoutVideoPreview)
        return videoEdit
    }

    private fun createVideoEdit(context: Context):TXVideoEditer{
        return TXVideoEditer(context)
    }

    /**
     * bindVideoView 绑定视频
     * 需要先传递 videoEdit 对象进来
     * @param videoEdit TXVideoEditer 对象
     * @param videoPath 视频路径
     * @param layoutVideoPreview 视频渲染控件
     */
    fun bindVideoView(videoEdit: TXVideoEditer?, videoPath: String?, layoutVideoPreview :FrameLayout) {
        // A null editer makes the whole call a no-op.
        videoEdit?.let {
            YouYouLog.i(TAG,"video","bindVideoView: videoPath=$videoPath ")
            // Assigned before bindPlayPath, because bindPlayPath calls setVideoPath on this field.
            this.videoEdit = it
            //init surface
            it.setRenderRotation(0)
            bindPlayPath(videoPath)
            it.setTXVideoPreviewListener(previewListener)
            initWithPreview(it, layoutVideoPreview)
        }
    }

    /**
     * startPlayFromTime 播放视频
     */
    fun startPlayFromTime(videoPath: String?, startTime: Long, endTime: Long) {
        bindPlayPath(videoPath)
        startPlayFromTime(startTime, endTime)
    }

    fun startPlayFromTimeByMax(startTime: Long, endTime: Long){
        //最大播放时长30秒
        val duration = 30 * 1000L
        // Example: startTime 5000 and endTime 60000 give maxTime 35000, so 5000 to 35000 plays; an
        // endTime of 0 stays 0 and the play is deferred.
        val maxTime = startTime + (duration)
        startPlayFromTime(startTime, endTime =  Math.min(endTime, maxTime))
    }

    fun startPlayFromTime(startTime: Long, endTime: Long) {
        // The endTime argument is not stored here; isNeedPlay lets needPlay start playback once
        // the fetched duration fills endTime.
        if(endTime <= 0L){
            this.startTime = startTime
            isNeedPlay = true
            return
        }
        this.startTime = startTime
        this.endTime = endTime
        startPlay(startTime, endTime)
     }

    fun startPlay(startTime: Long, endTime: Long){
        YouYouLog.i(TAG,"video","startPlay: startPlay=$startTime endTime=$endTime")
        // Unlike startPlayFromTime, this does not check endTime, so a 0 end is passed straight to
        // the editer.
        videoEdit.startPlayFromTime(startTime, endTime)
        isPlay = true
    }

    fun startPlayByDuration(videoLength: Long){
        this.endTime = videoLength
        startPlayFromTime(this.startTime, this.endTime)
    }

    /**
     * Uses the stored endTime, which is still 0 if no duration has been set.
     */
    fun startPlayByStartTime(startTime: Long){
        startPlay(startTime, this.endTime)
    }

    fun startPlay(){
        startPlayFromTime(this.startTime, this.endTime)
    }


    /**
     * bindPlayPath 绑定视频播放路径
     * 在视频创建和视频导入的时候，设置播放的视频源路径
     * @param videoPath 路径
     */
    fun bindPlayPath(videoPath :String?) {
        // A null path changes nothing; otherwise the path is kept and a video info fetch may
        // start.
        videoPath?.let {
            this.videoPath = videoPath
            YouYouLog.i(TAG,"video","bindPlayPath: setVideoPath=$videoPath ")
            videoEdit.setVideoPath(videoPath)
            asyncFetchVideoInfo()
        }
    }

    /**
     * initWithPreview 初始化编辑器参数
     */
    fun initWithPreview(videoEdit: TXVideoEditer, layoutVideoPreview :FrameLayout) {
        YouYouLog.i(TAG,"video","initWithPreview" )
        val param = TXVideoEditConstants.TXPreviewParam()
        param.videoView = layoutVideoPreview
        // Read only here, so changing renderMode after init has no effect on the current preview.
        param.renderMode = renderMode
        try {
            videoEdit.initWithPreview(param)
        }catch (e: java.lang.Exception){
            e.printStackTrace()
            YouYouLog.e(TAG,"video", "initWithPreview message=${e.message}")
        }

    }

    private val previewListener = object : TXVideoEditer.TXVideoPreviewListener {

        override fun onPreviewProgress(time: Int) {
            // Integer division truncates: 12345 becomes 12.
            val currtime = (time / 1000).toLong()
            progressCallBack?.invoke(currtime)
            Log.d(TAG, "videoprogress: onPreviewProgress progress=$currtime ")
        }

        override fun onPreviewFinished() {
            YouYouLog.i(TAG,"video","onPreviewFinished ")
            videoPreviewFinished()
        }
    }

    /**
     * Restarting from the stored startTime and endTime makes the preview loop.
     */
    private fun videoPreviewFinished() {
        stopPlay()
        startPlay()
    }




    /**
     * pausePlay 暂停播放，不会 stop 掉
     * 可随时以暂停的时间点恢复播放
     */
    fun pausePlay() {
        videoEdit.pausePlay()
        isNeedPlay = false
        isPlay = false
    }

    /**
     * stopPlay 完全停止预览
     */
    fun stopPlay() {
        videoEdit.stopPlay()
        isNeedPlay = false
        isPlay = false
    }

    /**
     * releasePlayView 完全销毁预览控件和编辑器
     */
    fun releasePlayView(isRelease : Boolean? = null) {
        stopPlay()
        videoEdit.setTXVideoPreviewListener(null)
        progressCallBack = null
        // Without isRelease == true the editer is only stopped and detached, so it can be bound
        // again.
        if(isRelease == true) videoEdit.release()//释放资源
    }

    /**
     * 通过协程以堵塞方式获取视频的详细信息，并绑定视频时长
     */
    private fun asyncFetchVideoInfo() {
        // Once videoInfo is set, later paths do not trigger another fetch, so endTime keeps the
        // first duration.
        if(videoPath != null && videoInfo == null)
            // The launched coroutine runs on Dispatchers.Default, so the blocking file read stays
            // off the main thread.
            GlobalScope.launch {
                videoPath?.let {
                    if (it.isNotEmpty()) {
                        try {
                            videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(videoPath)
                            bindVideoInfo(videoInfo)
                            needPlay()
                        } catch (e : Exception){
                            e.printStackTrace()
                        }

                    }
                }
            }
    }

    private suspend fun needPlay(){
        if(isNeedPlay && !isPlay){
            // startPlay runs on the main thread, only when a play was requested and nothing is
            // playing.
            withContext(Dispatchers.Main){
                startPlay()
            }
        }
    }

    private fun bindVideoInfo(videoInfo: TXVideoEditConstants.TXVideoInfo?) {
        videoInfo?.let {
            YouYouLog.i(TAG,"video","bindVideoInfo videoDuration=${it.duration} ")
            endTime = it.duration
        }
    }


}
