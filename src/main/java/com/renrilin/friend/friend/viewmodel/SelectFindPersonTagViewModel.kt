/*
 * Loads the essential data for the find-person tag screen and exposes it, together with a
 * loading-dialog flag, through LiveData. getFindPersonEssentialData sets the flag to true and
 * sends one async request. Every success branch and the failure handler set the flag back to
 * false, so the dialog is hidden however the request ends.
 */
package com.renrilin.friend.friend.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.api.FindPersonEssentialData
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class SelectFindPersonTagViewModel : ViewModel() {

    val bindFindPersonEssentialData = MutableLiveData<FindPersonEssentialData>()
    val handleLoadingProgressDialogVisible = MutableLiveData<Boolean>()

    fun getFindPersonEssentialData(isAnonymous: Boolean) {
        handleLoadingProgressDialogVisible.value = true
        // isAnonymous chooses the code that is sent: CODE_ANONYMOUS when true and
        // CODE_REAL_IDENTITY when false.
        val apiRequest = FriendApi.getFindPersonEssentialInfo(if (isAnonymous) ApiConstant.CODE_ANONYMOUS else ApiConstant.CODE_REAL_IDENTITY)
        val build = ApiExecutor.executeOnAsync(
            apiRequest,
            object : JsonToken<DataResult<FindPersonEssentialData>>() {}.type
        )
        build.set_success {
                when(it){
                    is FindPersonEssentialData -> {
                        handleLoadingProgressDialogVisible.value = false
                        bindFindPersonEssentialData.value = it
                    }
                    is DataResult<*> -> {
                        // If the wrapper holds null or another type, the dialog is still hidden
                        // but bindFindPersonEssentialData keeps its previous value.
                        val data = it.data as? FindPersonEssentialData
                        handleLoadingProgressDialogVisible.value = false
                        data?.apply {
                            bindFindPersonEssentialData.value = this
                        }
                    }
                    else -> {
                        handleLoadingProgressDialogVisible.value = false
                    }
                }
            }
        build.failureCallback { message: String ->
                MyToast.showMsg(message)
                handleLoadingProgressDialogVisible.value = false
            }
    }
}
