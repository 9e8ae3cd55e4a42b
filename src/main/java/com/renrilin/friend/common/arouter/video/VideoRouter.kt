/*
 * Opens video-module screens through ARouter, putting extras under VideoRouterKey names.
 */
package com.renrilin.friend.common.arouter.video

import com.alibaba.android.arouter.launcher.ARouter

object VideoRouter {

    fun goVideoPlay(videoUrl: String?) {
        // A null url skips navigation, and no screen opens.
        videoUrl?.let {
            ARouter.getInstance()
                .build(VideoRouterPath.videoPlay)
                .withString(VideoRouterKey.keyUrl, it)
                .navigation()
        }
    }

    fun goVideoList(userId: Long?, tagId: Long?, videoId: Long = 0) {
        // Both ids are required: if either is null, nothing opens. videoId defaults to 0, so
        // goVideoList(5, 7) sends USER_ID 5, TAG_ID 7 and VIDEO_ID 0.
        if (tagId != null && userId != null) {
            ARouter.getInstance()
                .build(VideoRouterPath.videoList)
                .withLong(VideoRouterKey.keyTagId, tagId)
                .withLong(VideoRouterKey.keyVideoId, videoId)
                .withLong(VideoRouterKey.keyUserId, userId)
                .navigation()
        }
    }
}
