/*
 * Backs a paged list of one user's introductions and the actions on single introductions. loadData
 * asks for a page asynchronously for the owner and current user. bindPageData copies the owner
 * user and the self-introduction flag from the first page into LiveData, then hands every non-null
 * page to the base class. Like, hide and single-item fetch calls run asynchronously too, report
 * through a callback or bindSingleIntroduce, and toast the server message on failure.
 */
package com.renrilin.friend.friend.viewmodel

import android.arch.lifecycle.MutableLiveData

import api.ApiExecutor
import api.ApiResultCallbackBuild

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.common.viewmodel.PageViewModel
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.Introduce
import com.renrilin.friend.friend.api.IntroduceListPageData
import com.renrilin.friend.friend.api.User
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class IntroduceViewModel(private val ownerUserId: Long?, private val currentUserId: Long?) : PageViewModel<IntroduceListPageData>() {

    val bindIntroduceByMeView = MutableLiveData<Boolean>()
    private var introduceListPageData: IntroduceListPageData? = null

    val bindOwnerUser = MutableLiveData<User>()

    val bindSingleIntroduce = MutableLiveData<Introduce>()


    override fun loadData(pageNum: Int): ApiResultCallbackBuild<*> {
        return ApiExecutor.executeOnAsync(FriendApi.loadIntroduce(ownerUserId, pageNum, currentUserId), object : JsonToken<DataResult<IntroduceListPageData>>() {}.type)
    }

    override fun bindPageData(pageData: IntroduceListPageData?) {
        pageData?.let {
            // Only the first page sets the header data, so later pages never overwrite the owner
            // user or the self-introduction flag.
            if (it.isFirstPage) {
                introduceListPageData = it
                //绑定用户信息
                bindOwnerUser.value = introduceListPageData?.user
                bindIntroduceByMeView.value = it.hasWriteSelfIntroduce
            }
            // A null page is dropped here and never reaches the base class.
            super.bindPageData(it)
        }
    }

    /**
     * A missing owner id or introduce id is sent as 0. Only a failure handler is attached: the
     * callback gets the item reverted by likeIntroduceFail, then the message is toasted.
     */
    fun likeIntroduce(introduce: Introduce, callback: ((Introduce) -> Unit)?) {
        ApiExecutor.executeOnAsync(FriendApi.likeIntroduce(introduce.ownerUserId
                ?: 0, introduce.introduceContent?.introduce_id?.toLong() ?: 0), object : JsonToken<Result>() {}.type)
            .failureCallback { msg ->
                callback?.invoke(likeIntroduceFail(introduce))
                MyToast.showMsg(msg)
            }
    }

    /**
     * Changes the passed object in place and returns that same instance. For example, praiseCount
     * 5 becomes 4 and hasPraised becomes DISLIKED_CODE.
     */
    private fun likeIntroduceFail(introduce: Introduce): Introduce {
        introduce.hasPraised = DISLIKED_CODE
        introduce.praiseCount = introduce.praiseCount - 1
        return introduce
    }

    fun hideIntroduce(introduce: Introduce, callback: ((Introduce) -> Unit)?) {
        // The action follows the current state: a hidden item sends SHOW (1) and a visible one
        // sends HIDE (2).
        ApiExecutor.executeOnAsync(FriendApi.hideIntroduce(introduce.ownerUserId
                ?: 0, introduce.introduceContent?.introduce_id?.toLong()
                ?: 0, if (introduce.hasHidden) IntroduceHideAction.SHOW.action else IntroduceHideAction.HIDE.action), object : JsonToken<DataResult<Boolean>>() {}.type).also {
            it.set_success { result ->
                when (result) {
                    is DataResult<*> -> {
                        // The flag flips only after a successful response. On failure the callback
                        // gets the unchanged item.
                        introduce.hasHidden = !introduce.hasHidden
                        callback?.invoke(introduce)
                    }
                }
            }

            it.failureCallback { msg ->
                callback?.invoke(introduce)
                MyToast.showMsg(msg)
            }
        }
    }

    fun getSignIntroduceInfo(userId: Long?, introduceId: Long, fromSource: Int?) {
        ApiExecutor.executeOnAsync(FriendApi.getSignIntroduceInfo(userId, introduceId, fromSource), object : JsonToken<DataResult<Introduce>>() {}.type).also {
            // The result is handled both as a bare Introduce and as a DataResult wrapper. A
            // wrapper whose data is not an Introduce leaves bindSingleIntroduce unchanged.
            it.set_success { result ->
                when (result) {
                    is Introduce -> {
                        bindSingleIntroduce.value = result
                    }
                    is DataResult<*> -> {
                        val data = result.data
                        if (data is Introduce) {
                            bindSingleIntroduce.value = data
                        }
                    }
                }
            }

            it.set_failure { code, msg ->
                MyToast.showMsg(msg)
            }
        }
    }

    companion object {
        const val DISLIKED_CODE = 0
        const val LIKED_CODE = 1
    }

    enum class IntroduceHideAction(val action: Int) {
        HIDE(2), SHOW(1)
    }

}
