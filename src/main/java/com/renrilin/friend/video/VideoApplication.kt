/*
 * Sets up the video module at app start: init asks VideoUploadManager for the upload status on
 * entry.
 */
package com.renrilin.friend.video

import android.app.Application

import com.renrilin.friend.video.manager.VideoUploadManager

/**
 * 视频模块初始化
 */
object VideoApplication {
    fun init(application: Application) {
        // 进入应用时的视频上传状态
        VideoUploadManager.entryAppVideoUploadStatus()
    }
}
