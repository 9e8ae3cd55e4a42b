/*
 * Loads a user-scoped friend list from UserApi one page at a time and publishes each page through
 * resultLiveData. The page counter is shared by loadFistPage, loadNextPage and the failure
 * callback in loadData, so loadFistPage should run before any loadNextPage. Each successful page
 * replaces the LiveData value rather than being added to earlier ones.
 */
package com.renrilin.friend.message.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor
import api.ApiResultCallbackBuild

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.message.api.FriendPageData
import com.renrilin.friend.message.api.UserApi
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class RecommendCommonUserViewModel(private val userId: Long?) : ViewModel() {

    /**
     * Number of the most recently requested page; it starts at 1, and only loadFistPage,
     * loadNextPage and the failure callback change it.
     */
    private var page: Int = 1
    val resultLiveData = MutableLiveData<FriendPageData>()

    fun loadFistPage() {
        page = 1
        loadData(page)
    }

    fun loadNextPage() {
        page++
        loadData(page)
    }

    /**
     * Calling this directly leaves the counter untouched, so a failure steps the counter back only
     * if it happens to equal the requested page.
     */
    fun loadData(page: Int) {
        val build: ApiResultCallbackBuild<*> = ApiExecutor.executeOnAsync(
            UserApi.getCommonFriendList(userId, page),
                object : JsonToken<DataResult<FriendPageData>>() {}.type
            )
        // The result may arrive either as the page itself or wrapped in a DataResult
        build.set_success {
                 if (it is FriendPageData) {
                    resultLiveData.value = it
                } else if (it is DataResult<*>) {
                    (it.data as? FriendPageData)?.let {
                        resultLiveData.value = it
                    }
                } else {
                    (it as? FriendPageData)?.let {
                        resultLiveData.value = it
                    }
                }
            }
        build.set_failure { _: Int?, message: String? ->
            // A failed later page is stepped back so it can be requested again.
            if (page > 1 && this.page == page) this.page = page - 1
            MyToast.showMsg(message)
        }
    }
}
