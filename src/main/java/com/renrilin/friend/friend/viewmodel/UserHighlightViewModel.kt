/*
 * Pages through a user's tags and their videos on top of PageViewModel, adding an isLoading guard
 * so that only one page request runs at a time. loadData raises the flag when it starts a request.
 * loadSuccess and loadFailure lower it before handing the result to the base class. The class also
 * exposes the user's local upload record and passes video deletion to the IVideoService obtained
 * from ARouter.
 */
package com.renrilin.friend.friend.viewmodel

import android.arch.lifecycle.LiveData

import api.ApiExecutor
import api.ApiResultCallbackBuild

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.video.IVideoService
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.PageData
import com.renrilin.friend.common.viewmodel.PageViewModel
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.TagListWithVideosData
import com.renrilin.friend.video.database.VideoDatabase
import com.renrilin.friend.video.database.VideoUpload
import com.renrilin.library.api.json.type.JsonToken

class UserHighlightViewModel : PageViewModel<TagListWithVideosData>(){

    private var isLoading = false
    private var userId: Long? = null

    override fun loadData(page: Int): ApiResultCallbackBuild<*> {
        isLoading = true
        val apiRequest = FriendApi.getUserTagsWithVideos(userId,page)
        return ApiExecutor.executeOnAsync(
            apiRequest,
            object : JsonToken<DataResult<TagListWithVideosData>>() {}.type
        )
    }

    /**
     * A null userId is ignored and the previous one is kept. Otherwise the id is stored first,
     * because loadData reads this field for every later page.
     */
    fun loadVideoTagList(userId: Long?) {
        if (userId != null) {
            this.userId = userId
            loadFirstData()
        }
    }

    fun getVideoUploadLiveData(userId: Long?): LiveData<VideoUpload> {
        return VideoDatabase.getVideoDatabase().getVideoUploadDao().getVideoUploadLiveData(userId)
    }

    override fun loadFirstData() {
        // While a request is in flight, repeated first-page or next-page calls return without
        // starting another request.
        if (isLoading) {
            return
        }
        super.loadFirstData()
    }

    override fun loadNextData() {
        if (isLoading) {
            return
        }
        super.loadNextData()
    }

    override fun loadFailure(code: Int, message: String) {
        isLoading = false
        super.loadFailure(code, message)
    }

    override fun loadSuccess(data: PageData<*>?) {
        isLoading = false
        super.loadSuccess(data)
    }

    fun deleteVideo(videoId: Long?,successCallback: () -> Unit) {
        val iVideoService = ARouter.getInstance().navigation(IVideoService::class.java)
        iVideoService.deleteVideo(videoId, successCallback)
    }

}
