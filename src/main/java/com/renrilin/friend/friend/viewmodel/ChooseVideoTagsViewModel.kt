/*
 * Loads a user's video tags one page at a time, with the shared page counter deciding which page
 * loadData requests. loadFirstPage resets the counter to 1, and loadNextPage advances it before
 * requesting, so the counter already names the page in flight. Each loaded page replaces the
 * videoTag value rather than adding to it.
 */
package com.renrilin.friend.friend.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.VideoTagPageData
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class ChooseVideoTagsViewModel : ViewModel() {
    /**
     * One-based page number; the failure handler of an earlier request can also change it.
     */
    var page = 1

    val videoTag = MutableLiveData<VideoTagPageData>()

    fun loadFirstPage(userId: Long?) {
        userId ?: return
        page = 1
        loadData(userId)
    }

    fun loadNextPage(userId: Long?) {
        userId ?: return
        page++
        loadData(userId)
    }

    fun loadData(userId: Long) {
        val build = ApiExecutor.executeOnAsync(FriendApi.getUserVideoTag(userId, page),
                object : JsonToken<DataResult<VideoTagPageData>>() {}.type)
        // Success whose data is missing or of another type leaves videoTag at its previous value.
        build._success = {
            when (it) {
                is VideoTagPageData -> videoTag.value = it
                is DataResult<*> -> (it.data as? VideoTagPageData)?.let { data -> videoTag.value = data }
                else -> (if (it is VideoTagPageData) it else null)?.let { data -> videoTag.value = data }
            }
        }
        // Failure shows a toast and steps a later page back so it can be requested again;
        // videoTag keeps its last value.
        val requested = page
        // The rollback runs only if page still equals the failed request's page, so a newer call
        // is not undone: if page 3 fails after loadFirstPage has set page to 1, it stays 1; page 1
        // never drops to 0.
        build._failure = { _, message ->
            if (requested > 1 && page == requested) page = requested - 1
            MyToast.showMsg(message)
        }
    }
}
