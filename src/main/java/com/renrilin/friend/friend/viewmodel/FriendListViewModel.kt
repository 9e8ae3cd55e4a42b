/*
 * Loads a paged friend list for one user through the shared page view model, and toggles whether a
 * single friend is hidden. loadData starts an async request and raises a busy flag. loadFirstData
 * and loadNextData refuse to start while that flag is raised, and the success and failure hooks
 * lower it before passing results to the base class. handleHideFriend reads the friend's current
 * hidden state, calls the opposite server action, and on success flips the flag on the same Friend
 * object before handing it to the callback.
 */
package com.renrilin.friend.friend.viewmodel

import api.ApiExecutor
import api.ApiResultCallbackBuild
import api.IResult

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.PageData
import com.renrilin.friend.common.viewmodel.PageViewModel
import com.renrilin.friend.friend.api.Friend
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.FriendCirclePageData
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class FriendListViewModel(
    val userId: Long?,
    val typeCode: Int? = 0
) : PageViewModel<FriendCirclePageData>() {

    /**
     * Set only in loadData and cleared only by loadSuccess or loadFailure, so a request that ended
     * without either hook would keep first-page and next-page loads blocked.
     */
    private var isLoading = false

    override fun loadData(page: Int): ApiResultCallbackBuild<*> {
        isLoading = true
        // A null userId is sent as 0, and the response is parsed as a DataResult of
        // FriendCirclePageData.
        return ApiExecutor.executeOnAsync(
            FriendApi.loadFriendList(userId ?: 0, page, typeCode),
            object : JsonToken<DataResult<FriendCirclePageData>>() {}.type
        )
    }

    override fun loadFirstData() {
        // A refresh that arrives while any page request is running is dropped, not queued.
        if (isLoading) return
        super.loadFirstData()
    }

    override fun loadNextData() {
        if (isLoading) return
        super.loadNextData()
    }

    override fun loadFailure(code: Int, message: String) {
        isLoading = false
        super.loadFailure(code, message)
    }

    override fun loadSuccess(data: PageData<*>?) {
        isLoading = false
        super.loadSuccess(data)
    }

    fun handleHideFriend(targetUserId: Long?, friend: Friend?, callback: (f: Friend?) -> Unit) {
        // The current state decides the call: HIDE sends the unhide request and SHOW sends the
        // hide request.
        when (HideType.valueOf(friend?.hasHidden)) {
            HideType.HIDE ->
                ApiExecutor.executeOnAsync(
                    FriendApi.unHideMyFriend(targetUserId ?: 0),
                    object : JsonToken<DataResult<Unit>>() {}.type
                ).set_success { result ->
                    when (result) {
                        is Unit -> {
                            // Each success branch sets the same new value, so the friend is
                            // changed in place and the caller sees the new state on the object it
                            // passed in.
                            friend?.hasHidden = HideType.SHOW.type
                            callback.invoke(friend)
                        }
                        is DataResult<*> -> {
                            result.data.let {
                                it as? Unit
                            }
                            friend?.hasHidden = HideType.SHOW.type
                            callback.invoke(friend)
                        }
                        else -> {
                            (result as? Unit)
                            friend?.hasHidden = HideType.SHOW.type
                            callback.invoke(friend)
                        }
                    }
                }.set_failure { _: Int?, message: String? ->
                    MyToast.showMsg(message)
                }
            // Mirrors the HIDE branch. A failure only shows the server message, so hasHidden stays
            // unchanged and the callback is not called.
            HideType.SHOW ->
                ApiExecutor.executeOnAsync(
                    FriendApi.hideMyFriend(targetUserId ?: 0),
                    object : JsonToken<DataResult<Unit>>() {}.type
                ).set_success { result ->
                    when (result) {
                        is Unit -> {
                            friend?.hasHidden = HideType.HIDE.type
                            callback.invoke(friend)
                        }
                        is DataResult<*> -> {
                            result.data.let {
                                it as? Unit
                            }
                            friend?.hasHidden = HideType.HIDE.type
                            callback.invoke(friend)
                        }
                        else -> {
                            (result as? Unit)
                            friend?.hasHidden = HideType.HIDE.type
                            callback.invoke(friend)
                        }
                    }
                }.set_failure { _: Int?, message: String? ->
                    MyToast.showMsg(message)
                }
            // An unrecognised state sends no request and never invokes the callback.
            HideType.UNKNOWN ->
                return
        }
    }
}
