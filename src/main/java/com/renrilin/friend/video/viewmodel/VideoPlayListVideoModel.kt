/*
 * Runs video requests in the background and hands their results to the UI through LiveData. Each
 * public method starts one call through ApiExecutor and passes the response type as a JsonToken.
 * The success callback stores the payload in the matching LiveData, and the failure callback shows
 * the message in a toast.
 */
package com.renrilin.friend.video.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.video.api.PraiseVideoResult
import com.renrilin.friend.video.api.StatusResultData
import com.renrilin.friend.video.api.VideoApi
import com.renrilin.friend.video.api.VideoData
import com.renrilin.friend.video.api.VideoTagListData
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class VideoPlayListVideoModel : ViewModel() {

    /**
     * Each LiveData is set only by the success callback of its own request, so after a failure it
     * keeps its previous value.
     */
    var videoTagList = MutableLiveData<VideoTagListData>()
    var videoData = MutableLiveData<VideoData>()
    var praiseResult = MutableLiveData<PraiseVideoResult>()
    var deleteResult = MutableLiveData<StatusResultData>()

    fun getTagList(tagId: Long, userId: Long) {
        // The anonymous JsonToken subclass keeps the generic argument, so the response can be read
        // as a DataResult wrapping VideoTagListData.
        ApiExecutor.executeOnAsync(VideoApi.getVideoTagList(tagId, userId), object : JsonToken<DataResult<VideoTagListData>>() {}.getType()).apply {
            // The payload is accepted either bare or wrapped in a DataResult. When it is neither,
            // or the wrapped data is null or of another type, nothing is emitted.
            set_success {
                (it as? VideoTagListData)?.let { videoTagList.value = it }
                (it as? DataResult<*>)?.let {
                    (it.data as? VideoTagListData)?.let { videoTagList.value = it }
                }
            }
            // The first callback argument is ignored, and only the message reaches the user.
            set_failure { _, message ->
                MyToast.showMsg(message)
            }
        }
    }


    fun getVideo(tagId: Long, id: Long) {
        ApiExecutor.executeOnAsync(VideoApi.getSingleVideo(tagId, id)
                , object : JsonToken<DataResult<VideoData>>() {}.getType()).apply {
            set_success {
                (it as? VideoData)?.let { videoData.value = it }
                (it as? DataResult<*>)?.let {
                    (it.data as? VideoData)?.let { videoData.value = it }
                }
            }
            set_failure { _, message ->
                MyToast.showMsg(message)
            }
        }
    }

    /**
     * The nullable arguments go to VideoApi.praiseVideo as they are, with no check here.
     */
    fun praiseVideo(videoId: Long?, userId: Long?, isLike: Int?) {
        ApiExecutor.executeOnAsync(VideoApi.praiseVideo(videoId, userId, isLike)
                , object : JsonToken<DataResult<PraiseVideoResult>>() {}.getType()).apply {
            set_success {
                (it as? PraiseVideoResult)?.let { praiseResult.value = it }
                (it as? DataResult<*>)?.let {
                    (it.data as? PraiseVideoResult)?.let { praiseResult.value = it }
                }
            }
            set_failure { _, message ->
                MyToast.showMsg(message)
            }
        }
    }

    fun deleteVideo(videoId: Long?) {
        ApiExecutor.executeOnAsync(VideoApi.deleteVideo(videoId)
                , object : JsonToken<DataResult<StatusResultData>>() {}.getType()).apply {
            set_success {
                (it as? StatusResultData)?.let { deleteResult.value = it }
                (it as? DataResult<*>)?.let {
                    (it.data as? StatusResultData)?.let { deleteResult.value = it }
                }
            }
            set_failure { _, message ->
                MyToast.showMsg(message)
            }
        }
    }
}
