/*
 * Keeps the relative endpoint paths of the video features as compile-time constants, each under
 * /v1, so every request shares one string.
 */
package com.renrilin.friend.video.api

object ApiUrl {
    //删除作品
    const val DELETE_VIDEO = "/v1/video/delvideo"

    //点赞
    const val PRAISE_VIDEO = "/v1/video/likevideo"

    //获取单个视频
    const val GET_SINGLE_VIDEO = "/v1/video/getone"

    //获取视频tag列表
    const val GET_VIDEO_TAG_LIST = "/v1/video/getvideoids"

    //获取视频详情列表
    const val GET_VIDEO_BY_TAG = "/v1/video/getvideos"

    //获取凭证
    const val GET_VIDEO_TOKEN = "/v1/video/getvideotoken"

    //获取音乐列表
    const val GET_VIDEO_MUSIC = "/v1/video/getmusiclist"

    //获取贴纸列表
    const val GET_VIDEO_PASTER = "/v1/video/getpasterlist"

    //获取视频链接
    const val GET_VIDEO_URL = "/v1/Introduce/getvideourl"

    /**
     * Sits under /v1/video like most entries; only GET_VIDEO_URL uses /v1/Introduce.
     */
    const val REFRESH_VIDEO_TOKEN = "/v1/video/refreshvideotoken"
}
