package com.renrilin.friend.video.ui.video

import com.renrilin.friend.video.data.VideoRect

import java.io.Serializable

/**
 * 视频动图贴纸位置信息
 */
data class VideoAnimPasterInfo(
    var videoRect: VideoRect,
    var startTime: Long,
    var endTime: Long,
    var rotation: Float,
    var animPasterFolder: String
) : Serializable
