package com.renrilin.friend.video.ui.video

import android.graphics.Bitmap

import com.renrilin.friend.video.data.VideoRect

import java.io.Serializable

/**
 * 视频静图贴纸位置信息
 */
data class VideoPasterInfo(
    var videoRect: VideoRect,
    var bitmap: Bitmap,
    var startTime: Long,
    var endTime: Long
) : Serializable
