/*
 * Fetches and posts introduce records through FriendApi asynchronously and publishes the results
 * through LiveData for an observing screen. Each request is parsed as DataResult<Introduce>. Each
 * success handler accepts either a bare Introduce or a DataResult wrapper, unwrapping the wrapper.
 * Only getSignIntroduceInfo sets signIntroduce and exit, and only postIntroduce sets introduce.
 */
package com.renrilin.friend.friend.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.Introduce
import com.renrilin.library.api.FailureListener
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast

import java.io.File

class PostIntroduceViewModel : ViewModel() {

    val introduce = MutableLiveData<Introduce>()
    val signIntroduce = MutableLiveData<Introduce>()
    val exit = MutableLiveData<Boolean>()

    fun getSignIntroduceInfo(userId: Long?,introduceId:Long?,fromSource:Int?){
        val apiRequest = FriendApi.getSignIntroduceInfo(userId,introduceId,fromSource)
        val build = ApiExecutor.executeOnAsync(apiRequest,object : JsonToken<DataResult<Introduce>>(){}.type)
        build.set_success {
                // The result may be the data itself or wrapped in a DataResult
                when(it) {
                    is Introduce -> {
                        signIntroduce.value = it
                    }
                    is DataResult<*> -> {
                        // A wrapper whose data is null or not an Introduce leaves signIntroduce
                        // unchanged. Any other result type also leaves it unchanged.
                        val data = it.data as? Introduce
                        data?.run {
                            signIntroduce.value = data
                        }
                    }
                    else -> {

                    }
                }
            }
        // Failure pushes null into signIntroduce before exit is set to true, so an observer of
        // exit can count on the record already being cleared.
        build.failureCallback(object : FailureListener {
                override fun failure(code: Int, message: String) {
                    MyToast.showMsg(message)
                    signIntroduce.value = null
                    exit.value = true
                }
            })
    }

    fun postIntroduce(userId: Long?, inputContent: String?,file:File?,attachIds:String?){
        val apiRequest = FriendApi.postIntroduceInfo(userId,inputContent,file,attachIds)
        val build = ApiExecutor.executeOnAsync(apiRequest,object : JsonToken<DataResult<Introduce>>(){}.type)
        build.set_success {
                when(it) {
                    is Introduce -> {
                        introduce.value = it
                    }
                    is DataResult<*> -> {
                        val data = it.data as? Introduce
                        data?.run {
                            introduce.value = data
                        }
                    }
                    else -> {

                    }
                }
            }
        // Failure here dismisses the loading dialog and shows the message. Unlike
        // getSignIntroduceInfo, introduce is not changed and no exit signal is sent.
        build.failureCallback { message: String ->
                LoadingProgressDialog.dismissDialog()
                MyToast.showMsg(message)
            }
    }

}
