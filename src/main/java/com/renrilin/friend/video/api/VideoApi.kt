/*
 * Each function maps one video backend call to a PostRequest or GetRequest on a fixed path, adds
 * its arguments with addParam under the server's key names, and returns the chain typed as
 * ApiRequest wrapping a DataResult payload. The object holds no state, so calls need no order.
 */
package com.renrilin.friend.video.api

import api.ApiRequest
import api.GetRequest
import api.PostRequest

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.PageData
import com.renrilin.friend.video.database.MusicInfo
import com.renrilin.friend.video.database.PasterData

object VideoApi {

    // 获取上传视频凭证
    fun getVideoToken(title: String, fileName: String): ApiRequest<DataResult<VideoTokenResult>> {
        return PostRequest<DataResult<VideoTokenResult>>("/v1/video/getvideotoken")
            .addParam("title", title)
            .addParam("file_name", fileName)
    }

    // 刷新上传视频凭证
    fun refreshVideoToken(videoId: String?): ApiRequest<DataResult<RefreshVideoToken>> {
        // Unlike the other keys here, this id goes out in camelCase as videoId, and a null videoId
        // is still handed to addParam.
        return PostRequest<DataResult<RefreshVideoToken>>("/v1/video/refreshvideotoken")
                .addParam("videoId", videoId)
    }

    // 根据id获取视频路径
    fun getVideoUrl(id: Long): ApiRequest<DataResult<VideoUrl>> {
        // This path is under /v1/Introduce, while every other call here uses /v1/video.
        return GetRequest<DataResult<VideoUrl>>("/v1/Introduce/getvideourl")
                .addParam("id", id)
    }

    // 根据类型和页码获取特效贴纸列表
    fun getVideoPaster(type: RequestPasterType?,page: Int?): ApiRequest<DataResult<PageData<PasterData>>> {
        // Sends the value property of type rather than the type object; a null type makes the safe
        // call pass null.
        return GetRequest<DataResult<PageData<PasterData>>>("/v1/video/getpasterlist")
            .addParam("type", type?.value)
            .addParam("page", page)
    }
    
    // 根据页码获取背景音乐
    fun getVideoBgMusic(page: Int): ApiRequest<DataResult<PageData<MusicInfo>>> {
        return GetRequest<DataResult<PageData<MusicInfo>>>("/v1/video/getmusiclist")
                .addParam("page", page)
    }
    
    // 根据贴纸id获取视频id列表
    fun getVideoTagList(tagId: Long, userId: Long): ApiRequest<DataResult<VideoTagListData>> {
        // The reply has only ids, a has_more flag and the tag, unlike getVideoByTag, which pages
        // full lists.
        return GetRequest<DataResult<VideoTagListData>>("/v1/video/getvideoids")
                .addParam("tag_id", tagId)
            .addParam("user_id", userId)
    }

    // 根据视频id 和 user id 获取单个视频详情
    fun getSingleVideo(targetUserId: Long, videoId: Long): ApiRequest<DataResult<VideoData>> {
        // videoId travels under the key id, and the owner under target_user_id.
        return GetRequest<DataResult<VideoData>>("/v1/video/getone")
            .addParam("target_user_id", targetUserId)
            .addParam("id", videoId)
    }
    
    // 点赞视频
    fun praiseVideo(videoId: Long?, userId: Long?, isLike: Int?): ApiRequest<DataResult<PraiseVideoResult>> {
        // isLike is sent as an Int, although VideoData reports isLike as a Boolean.
        return PostRequest<DataResult<PraiseVideoResult>>("/v1/video/likevideo")
                .addParam("id", videoId)
            .addParam("user_id", userId)
                .addParam("is_like", isLike)
    }
    
    // 删除视频
    fun deleteVideo(videoId: Long?): ApiRequest<DataResult<StatusResultData>> {
        return PostRequest<DataResult<StatusResultData>>("/v1/video/delvideo")
                .addParam("id", videoId)
    }
    
    // 根据贴纸 ID 或者 userid 获取视频列表
    fun getVideoByTag(tagId: Long?, userId: Long?, page: Int): ApiRequest<DataResult<TagVideoListData>> {
        // Either id may be null, but both keys are always added; page selects the slice.
        return GetRequest<DataResult<TagVideoListData>>("/v1/video/getvideos")
                .addParam("tag_id", tagId)
                .addParam("user_id", userId)
                .addParam("page", page)
    }
    
}
