/*
 * Pages through system notifications from ChatApi and publishes each loaded page through
 * resultLiveData. It also sends requests that answer a friend request or delete a notification,
 * without reporting their outcome. The page counter is shared by loadFistPage, loadNextPage and
 * the failure callback, and successful pages replace the LiveData value instead of adding to it.
 */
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

class SystemNotificationViewModel : ViewModel() {

    private var page: Int = 1
    var resultLiveData = MutableLiveData<PageData<Notification>>()

    fun loadFistPage() {
        page = 1
        loadData(page)
    }

    fun loadNextPage() {
        // The page number advances before the request is sent, and the failure callback steps it
        // back so the same page is requested again.
        page++
        loadData(page)
    }

    private fun loadData(page: Int) {
        val build: ApiResultCallbackBuild<*> = ApiExecutor.executeOnAsync(
            ChatApi.getSystemNotification(page),
            object : JsonToken<DataResult<NotificationPageData>>() {}.type
        )
        // The result may arrive either as the page itself or wrapped in a DataResult
        build.set_success {
            if (it is PageData<*>) {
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
        // Comparing against the current counter keeps a late failure from undoing a newer change,
        // such as a reset to 1 by loadFistPage while the request was pending; a failed first page
        // is never stepped back.
        build.set_failure { _: Int?, message: String? ->
            if (page > 1 && this@SystemNotificationViewModel.page == page) {
                this@SystemNotificationViewModel.page = page - 1
            }
            MyToast.showMsg(message)
        }
    }

    /**
     * The returned callback builder is not used, so the success or failure of this request is
     * never passed back to the caller.
     */
    fun systemNotificationAddFriend(userId: Long?, isAgree: Boolean?) {
        ApiExecutor.executeOnAsync(
            ChatApi.systemNotificationAddFriend(userId, isAgree),
            object : JsonToken<DataResult<Void>>() {}.type
        )
    }

    /**
     * Sends 1 as the second argument, where PraisedListViewModel sends 2 to the same call.
     */
    fun deleteSystemNotification(notificationId: Long?) {
        ApiExecutor.executeOnAsync(
            ChatApi.deleteSystemNotification(notificationId, 1),
            object : JsonToken<DataResult<Void>>() {}.type
        )
    }

}
