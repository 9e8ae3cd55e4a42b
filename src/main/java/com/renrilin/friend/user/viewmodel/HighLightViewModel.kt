/*
 * Loads a user's tag list and saves new tags through asynchronous UserApi calls, then publishes
 * each parsed result into a LiveData field that observers watch. getTag feeds allTag and saveTag
 * feeds addTag, and both register the same kind of callbacks. On failure, both dismiss the shared
 * loading dialog and show the error message as a toast.
 */
package com.renrilin.friend.user.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.user.api.TagsList
import com.renrilin.friend.user.api.UserApi
import com.renrilin.friend.user.api.addTagRet
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast

public class HighLightViewModel : ViewModel() {
    val allTag: MutableLiveData<TagsList> = MutableLiveData<TagsList>()
    val addTag: MutableLiveData<addTagRet> = MutableLiveData<addTagRet>()

    fun getTag(userID: Long?, page: Int) {
        val build = ApiExecutor.executeOnAsync<DataResult<TagsList?>>(UserApi.getAllTags(userID, page), object : JsonToken<DataResult<TagsList?>?>() {}.type)
        // Accepts either a bare TagsList or a DataResult wrapping one. If a DataResult's data is
        // null or of another type, allTag is left unchanged.
        build._success = { result ->
            if (result is TagsList) {
                allTag.setValue(result)
            } else if (result is DataResult<*>) {
                val data: Any? = result.data
                if (data is TagsList) {
                    allTag.setValue(data)
                }
            }
        }
        // Only failures dismiss the loading dialog here; a successful load leaves it alone.
        build.failureCallback { message ->
            LoadingProgressDialog.dismissDialog()
            MyToast.showMsg(message)
        }
    }

    fun saveTag(tagName: String?, userId: Long?) {
        val build = ApiExecutor.executeOnAsync<DataResult<addTagRet?>>(UserApi.saveTag(tagName, userId), object : JsonToken<DataResult<addTagRet?>?>() {}.type)
        build._success = { result ->
            if (result is addTagRet) {
                addTag.setValue(result)
            } else if (result is DataResult<*>) {
                val data: Any? = result.data
                if (data is addTagRet) {
                    addTag.setValue(data)
                }
            }
        }
        build.failureCallback { message ->
            LoadingProgressDialog.dismissDialog()
            MyToast.showMsg(message)
        }
    }
}
