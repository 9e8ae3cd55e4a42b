package com.renrilin.friend.message.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor
import api.ApiResultCallbackBuild

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.PageData
import com.renrilin.friend.message.api.ChatApi
import com.renrilin.friend.message.api.Notification
import com.renrilin.friend.message.api.NotificationPageData
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class PraisedListViewModel : ViewModel() {

    private var page: Int = 1
    var resultLiveData = MutableLiveData<PageData<Notification>>()

    fun loadFistPage() {
        page = 1
        loadData(page)
    }

    fun loadNextPage() {
        // The page number advances before the request is sent, and the failure callback steps it
        // back.
        page++
        loadData(page)
    }

    private fun loadData(page: Int) {
        // The anonymous JsonToken subclass keeps the full DataResult<NotificationPageData> type at
        // runtime, which erasure would otherwise drop.
        val build: ApiResultCallbackBuild<*> = ApiExecutor.executeOnAsync(
            ChatApi.getPraisedNotification(page),
            object : JsonToken<DataResult<NotificationPageData>>() {}.type
        )
        // The result may arrive either as the page itself or wrapped in a DataResult
        build.set_success {
            if (it is PageData<*>) {
                // Unchecked cast, so the element type is not verified at runtime.
                resultLiveData.value = it as PageData<Notification>
            } else if (it is DataResult<*>) {
                (it.data as? PageData<Notification>)?.let {
                    resultLiveData.value = it
                }
            } else {
                (it as? PageData<Notification>)?.let {
                    resultLiveData.value = it
                }
            }
        }
        // The error code is ignored; the message is shown and a failed later page is stepped back.
        build.set_failure { _: Int?, message: String? ->
            if (page > 1 && this.page == page) this.page = page - 1
            MyToast.showMsg(message)
        }
    }

    fun deleteNotification(notificationId: Long?) {
        // No callbacks are set, so the outcome is never observed and resultLiveData is not
        // refreshed. SystemNotificationViewModel calls the same endpoint with 1 instead of 2.
        ApiExecutor.executeOnAsync(
            ChatApi.deleteSystemNotification(notificationId, 2),
            object : JsonToken<DataResult<Void>>() {}.type
        )
    }

    fun readNotify(notifyId: Long?) {
        ApiExecutor.executeOnAsync(
            ChatApi.readNotification(notifyId, 2),
            object : JsonToken<DataResult<Void>>() {}.type
        )
    }
}
