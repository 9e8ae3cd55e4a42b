/*
 * Loads videos for a tag page by page and publishes each successful page to tagVideo. loadFistPage
 * resets the counter to 1 and loadNextPage advances it, and both go through loadData. The failure
 * handler in loadData undoes the advance and shows the error message as a toast.
 */
package com.renrilin.friend.video.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.video.api.TagVideoListData
import com.renrilin.friend.video.api.VideoApi
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class TagVideoListViewModel : ViewModel() {
    var tagVideo = MutableLiveData<TagVideoListData>()
    private var page = 1

    fun loadFistPage(tagId: Long?, userId: Long?) {
        page = 1
        loadData(tagId, userId, page)
    }

    fun loadNextPage(tagId: Long?, userId: Long?) {
        // The page advances before the request is sent and steps back if that request fails.
        page++
        loadData(tagId, userId, page)
    }

    fun loadData(tagId: Long?, userId: Long?, page: Int) {
        val request = VideoApi.getVideoByTag(tagId, userId, page)
        val build = ApiExecutor.executeOnAsync<DataResult<TagVideoListData>>(
            request,
            object : JsonToken<DataResult<TagVideoListData>>() {}.type
        )
        // The payload is accepted either unwrapped or inside a DataResult, and anything else is
        // ignored.
        build.set_success {
            if (it is TagVideoListData) {
                tagVideo.value = it
            } else if (it is DataResult<*>) {
                (it.data as? TagVideoListData)?.let {
                    tagVideo.value = it
                }
            } else (it as? TagVideoListData)?.let {
                tagVideo.value = it
            }
        }
        build.set_failure { _, msg ->
            if (page > 1 && this@TagVideoListViewModel.page == page) {
                this@TagVideoListViewModel.page--
            }
            MyToast.showMsg(msg)
        }
    }

}
