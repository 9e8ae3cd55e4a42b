/*
 * Fetches the detail of one plaza post by post id and account id and publishes it through the
 * detail LiveData. A failed request shows a toast instead.
 */
package com.renrilin.friend.friend.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiExecutor
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.Recommend
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class PlazaDetailViewModel : ViewModel() {

    /**
     * Observers get null when the response cannot be read as a Recommend. A failed request leaves
     * the previous value in place.
     */
    val detail = MutableLiveData<Recommend>()

    fun loadData(postId: Long?, accId: String?) {
        val request = FriendApi.getFriendsPlazaDetail(postId, accId)
        val type = object : JsonToken<DataResult<Recommend>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<Recommend>>(request, type)
                .apply {
                    set_success {
                        // The success value is taken either as a Recommend directly or from a
                        // DataResult's data. A DataResult whose data is not a Recommend, or any
                        // other type, sets null.
                        when (it) {
                            is Recommend -> this@PlazaDetailViewModel.detail.value = it
                            is DataResult<*> -> {
                                this@PlazaDetailViewModel.detail.value = it.data as? Recommend
                            }
                            else -> this@PlazaDetailViewModel.detail.value = null
                        }
                    }
                    set_failure { _, message ->
                        MyToast.showMsg(message)
                    }
                }
    }

}
