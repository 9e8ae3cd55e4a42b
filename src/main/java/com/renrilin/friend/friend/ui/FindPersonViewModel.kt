/*
 * Backs a screen that loads, edits and publishes a find-person post and fetches an anonymous
 * nickname. Each action fires an asynchronous request through ApiExecutor and writes the result
 * into LiveData that the UI observes. Load, update and publish set
 * handleLoadingProgressDialogVisible to true before the request and back to false in both the
 * success and failure callbacks. Success callbacks branch on whether the parsed response is the
 * bare object or a DataResult wrapper. Failures show the message through MyToast.
 */
package com.renrilin.friend.friend.ui

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.friend.api.AnonymousNameData
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.Recommend
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

import java.io.File

/**
 * 发现同好ViewModel
 */
class FindPersonViewModel : ViewModel() {
    /**
     * Receives the loaded post, or null when the response holds no Recommend, so observers must
     * handle null.
     */
    val bindSingleFindPersonData: MutableLiveData<Recommend> = MutableLiveData()
    /**
     * Set to Unit after any successful update response, whatever its body.
     */
    val updateFindPersonSuccess: MutableLiveData<Unit> = MutableLiveData()
    /**
     * Set to Unit after any successful publish response, whatever its body.
     */
    val publishFiendPersonSuccess: MutableLiveData<Unit> = MutableLiveData()
    /**
     * True while a load, update or publish request is running; every callback path of those
     * methods sets it back to false.
     */
    val handleLoadingProgressDialogVisible: MutableLiveData<Boolean> = MutableLiveData()
    /**匿名昵称*/
    val bindAnonymousName: MutableLiveData<String> = MutableLiveData()

    fun loadFindPersonData(findPersonId: Long?) {
        // A null id returns before the dialog is shown, so no request is sent and no LiveData
        // changes.
        if (findPersonId == null) {
            return
        }
        handleLoadingProgressDialogVisible.value = true
        ApiExecutor.executeOnAsync(FriendApi.getSingleFindPersonData(findPersonId), object : JsonToken<DataResult<Recommend>>() {}.type)
                .set_success {
                    // The response may arrive as an unwrapped Recommend or as a DataResult
                    // wrapper, and both yield the Recommend. A wrapper whose data is not a
                    // Recommend, or any other type, posts null.
                    when (it) {
                        is Recommend -> {
                            handleLoadingProgressDialogVisible.value = false
                            bindSingleFindPersonData.value = it
                        }
                        is DataResult<*> -> {
                            handleLoadingProgressDialogVisible.value = false
                            bindSingleFindPersonData.value = it.data as? Recommend
                        }
                        else -> {
                            handleLoadingProgressDialogVisible.value = false
                            bindSingleFindPersonData.value = null
                        }
                    }
                }
                .failureCallback {
                    handleLoadingProgressDialogVisible.value = false
                    MyToast.showMsg(it)
                }
    }

    fun updateFindPersonData(findPersonId: Long, title: String, content: String, file: File?, attachIds: String?) {
        handleLoadingProgressDialogVisible.value = true
        ApiExecutor.executeOnAsync(FriendApi.updateFindPerson(findPersonId, title, content, file, attachIds), object : JsonToken<Result>() {}.type)
                .set_success {
                    // All three branches do the same thing, so any successful response counts as
                    // an update success without its body being inspected.
                    when (it) {
                        is Result -> {
                            updateFindPersonSuccess.value = Unit
                            handleLoadingProgressDialogVisible.value = false
                        }
                        is DataResult<*> -> {
                            updateFindPersonSuccess.value = Unit
                            handleLoadingProgressDialogVisible.value = false
                        }
                        else -> {
                            updateFindPersonSuccess.value = Unit
                            handleLoadingProgressDialogVisible.value = false
                        }
                    }
                }.failureCallback {
                    MyToast.showMsg(it)
                    handleLoadingProgressDialogVisible.value = false
                }
    }

    fun publishFindPerson(title: String, content: String, file: File?, tagId: Long,isAnonymous:Boolean,anonymousName:String,validity:Int) {
        handleLoadingProgressDialogVisible.value = true
        // isAnonymous is sent as ApiConstant.CODE_ANONYMOUS or CODE_REAL_IDENTITY, and
        // anonymousName is sent in both cases.
        ApiExecutor.executeOnAsync(FriendApi.publishFindPerson(title, content, file, tagId,if(isAnonymous){ApiConstant.CODE_ANONYMOUS}else{ApiConstant.CODE_REAL_IDENTITY},anonymousName,validity), object : JsonToken<Result>() {}.type)
                .set_success {
                    // The dialog is hidden before the success signal here, whereas update hides it
                    // afterwards.
                    handleLoadingProgressDialogVisible.value = false
                    when (it) {
                        is Result -> {
                            publishFiendPersonSuccess.value = Unit
                        }
                        is DataResult<*> -> {
                            publishFiendPersonSuccess.value = Unit
                        }
                        else -> {
                            publishFiendPersonSuccess.value = Unit
                        }
                    }
                }.failureCallback {
                    MyToast.showMsg(it)
                    handleLoadingProgressDialogVisible.value = false
                }
    }

    /**
     * 获取匿名昵称
     */
    fun getAnonymousName(){
        // No loading dialog is shown for this call, and a failure only shows a toast, leaving
        // bindAnonymousName unchanged.
        ApiExecutor.executeOnAsync(FriendApi.getAnonymousName(), object :JsonToken<DataResult<AnonymousNameData>>() {}.type)
                .set_success {
                    when (it) {
                        is AnonymousNameData -> {
                            bindAnonymousName.value = it.anonymousName
                        }
                        is DataResult<*> -> {
                            // A wrapper whose data is not AnonymousNameData posts null.
                            bindAnonymousName.value = (it.data as? AnonymousNameData)?.anonymousName
                        }
                        else -> {
                            bindAnonymousName.value = null
                        }
                    }
                }.failureCallback {
                    MyToast.showMsg(it)
                }
    }
}
