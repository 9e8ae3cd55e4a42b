/*
 * Holds the ARouter paths for the video screens and the video provider, under the /video group.
 */
package com.renrilin.friend.common.arouter.video

object VideoRouterPath {
    /**
     * video 模块
     */
    const val videoList = "/video/videoList"
    const val videoPlay = "/video/videoPlay"

    /**
     * video service 模块
     */
    const val videoService = "/video/service"
}
