/*
 * Loads the preset question list and publishes a user's questions to a target user, reporting each
 * outcome through separate LiveData fields that a view observes. Both requests run asynchronously
 * through ApiExecutor. Their success handlers accept the payload either unwrapped or inside a
 * DataResult and pull the list out of it. The publish path dismisses the loading dialog in every
 * branch, on success and on failure.
 */
package com.renrilin.friend.friend.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.ListData
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.QuestionWantToKnow
import com.renrilin.friend.friend.api.WantToKnowData
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast

class WantToKnowViewModel : ViewModel() {

    val bindPresupposedQuestions = MutableLiveData<List<QuestionWantToKnow>>()

    /**
     * Carries Unit as a bare signal that loading the preset list failed; the message itself only
     * goes to the toast.
     */
    val getPresupposedQuestionsError = MutableLiveData<Unit>()

    val publishWantToKnowSuccess = MutableLiveData<List<String>>()

    val publishWantToKnowFailure = MutableLiveData<String>()

    /**
     * 获取预设问题列表
     */
    fun getPresupposedQuestions() {
        ApiExecutor.executeOnAsync<DataResult<ListData<QuestionWantToKnow>>>(FriendApi.getQuestionListWantToKnow(),
                object : JsonToken<DataResult<ListData<QuestionWantToKnow>>>() {}.type)
                .set_success {
                    // The callback value may be the list object itself or its DataResult wrapper,
                    // so the type is tested first; generics are erased at runtime, hence the
                    // unchecked casts.
                    if (it is ListData<*>) {
                        @Suppress("UNCHECKED_CAST") val data = it as ListData<QuestionWantToKnow>
                        bindPresupposedQuestions.value = data.dataList
                    } else if (it is DataResult<*>) {
                        @Suppress("UNCHECKED_CAST") val data = (it as DataResult<ListData<QuestionWantToKnow>>).data as? ListData<QuestionWantToKnow>
                        // If data is missing or isn't a ListData, null is posted, so observers
                        // must accept a null list.
                        bindPresupposedQuestions.value = data?.dataList
                    } else
                        @Suppress("UNCHECKED_CAST") bindPresupposedQuestions.value = (it as? ListData<QuestionWantToKnow>)?.dataList
                }.failureCallback {
                    getPresupposedQuestionsError.value = Unit
                    MyToast.showMsg(it)
                }
    }

    /**
     * 发布想知道的问题
     */
    fun publishWantToKnow(ids: List<Long?>, targetUserId: Long?, questions: String) {
        ApiExecutor.executeOnAsync<DataResult<WantToKnowData>>(FriendApi.publishWantToKnow(ids, targetUserId, questions),
                object : JsonToken<DataResult<WantToKnowData>>() {}.type)
                .set_success {
                    if (it is WantToKnowData) {
                        LoadingProgressDialog.dismissDialog()
                        publishWantToKnowSuccess.value = it.questions
                    } else if (it is DataResult<*>) {
                        // A DataResult whose data isn't a WantToKnowData posts nothing to
                        // publishWantToKnowSuccess, although the dialog is still dismissed.
                        val data = it.data as? WantToKnowData
                        LoadingProgressDialog.dismissDialog()
                        data?.let {
                            publishWantToKnowSuccess.value = it.questions
                        }

                    } else {
                        LoadingProgressDialog.dismissDialog()
                        (it as? WantToKnowData)?.let {
                            publishWantToKnowSuccess.value = it.questions
                        }
                    }
                }.failureCallback {
                    LoadingProgressDialog.dismissDialog()
                    MyToast.showMsg(it)
                    // Failure observers receive the same message that was already shown in the
                    // toast.
                    publishWantToKnowFailure.value = it
                }
    }

}
