/*
 * Loads server notification pages one at a time and posts each successful page to resultLiveData,
 * replacing the previous value instead of appending to it. A private counter holds the page last
 * requested: loadFistPage resets it to 1, loadNextPage advances it, and a failed request can roll
 * it back. Deleting and marking notifications as read are sent without handling the response.
 */
package com.renrilin.friend.message.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiExecutor
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.PageData
import com.renrilin.friend.message.api.ChatApi
import com.renrilin.friend.message.api.Notification
import com.renrilin.friend.message.api.NotificationPageData
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class IntroduceListViewModel : ViewModel() {

    private var page = 1
    var resultLiveData: MutableLiveData<PageData<Notification>> = MutableLiveData()

    fun loadFistPage() {
        page = 1
        loadData(page)
    }

    fun loadNextPage() {
        // The counter moves on before the request is sent; a failure steps it back.
        page += 1
        loadData(page)
    }

    private fun loadData(page: Int) {
        val request = ChatApi.getIntroduceNotification(page)
        val type = object : JsonToken<DataResult<NotificationPageData>>() {}.type
        ApiExecutor.executeOnAsync(request, type).apply {
            set_success {
                // The payload may arrive as the page itself or wrapped in DataResult. Any other
                // shape gives null, so resultLiveData is left as it was.
                val pageData = when {
                    it is PageData<*> -> it as PageData<Notification>
                    it is DataResult<*> -> it.data as? PageData<Notification>
                    else -> it as? PageData<Notification>
                }
                pageData?.let { data -> resultLiveData.value = data }
            }
            // A failure shows the message and steps a later page back; resultLiveData keeps its
            // last page.
            set_failure { _, msg ->
                if (page > 1 && this@IntroduceListViewModel.page == page) this@IntroduceListViewModel.page = page - 1
                MyToast.showMsg(msg)
            }
        }
    }

    fun deleteNotification(notificationId: Long?) {
        // Neither success nor failure is reported back to the UI.
        val request = ChatApi.deleteSystemNotification(notificationId, 3)
        val type = object : JsonToken<DataResult<Void>>() {}.type
        ApiExecutor.executeOnAsync(request, type)
    }

    fun readNotify(notifyId: Long?) {
        val request = ChatApi.readNotification(notifyId, 3)
        val type = object : JsonToken<DataResult<Void>>() {}.type
        ApiExecutor.executeOnAsync(request, type)
    }

}
