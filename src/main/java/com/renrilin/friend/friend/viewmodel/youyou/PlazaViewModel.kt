/*
 * Loads the plaza post list page by page using a cursor rather than the page number alone. Page 1
 * clears bottomAtTime, and later pages send the bottomAt value stored by bindPageData, so each
 * page depends on the previous one having been bound first. thumbPost and closePost send one-off
 * requests and run the optional callback on success. Failures from loadData, thumbPost and
 * closePost all show the error message as a toast.
 */
package com.renrilin.friend.friend.viewmodel.youyou

import api.ApiExecutor
import api.ApiResultCallbackBuild
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.viewmodel.PageViewModel
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.RecommendPageData
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class PlazaViewModel : PageViewModel<RecommendPageData>() {

    /**
     * Cursor sent with every list request: null for page 1, otherwise the bottomAt of the last
     * page bound with non-null data.
     */
    var bottomAtTime: String? = null

    override fun loadData(page: Int): ApiResultCallbackBuild<*> {
        val block: ApiResultCallbackBuild<DataResult<RecommendPageData>>
        if (page == 1) {
            // Cleared before the request is built, so a refresh starts from the top instead of
            // continuing after the old cursor.
            bottomAtTime = null
            val request = FriendApi.getFriendsPlazaList(bottomAtTime)
            block = ApiExecutor.executeOnAsync(
                request,
                object : JsonToken<DataResult<RecommendPageData>>() {}.type
            )
            block.set_failure { _, errorMsg ->
                MyToast.showMsg(errorMsg)
            }
            return block
        } else {
            // Uses the cursor exactly as bindPageData left it. If the previous page bound null
            // data, the cursor was not moved and the same position is requested again.
            val request = FriendApi.getFriendsPlazaList(bottomAtTime)
            block = ApiExecutor.executeOnAsync(
                request,
                object : JsonToken<DataResult<RecommendPageData>>() {}.type
            )
            block.set_failure { _, errorMsg ->
                MyToast.showMsg(errorMsg)
            }
            return block

        }
    }

    override fun bindPageData(data: RecommendPageData?) {
        super.bindPageData(data)
        if (data != null) {
            // Only non-null data advances the cursor. The base class binds the page first.
            bottomAtTime = data.bottomAt
        }
    }

    fun thumbPost(postId: Long?, callback: (() -> Unit)?) {
        val req = FriendApi.thumbPost( postId)
        val call = ApiExecutor.executeOnAsync(req,
            object : JsonToken<DataResult<Unit>>() {}.type)
        // The result type does not change the outcome: every branch invokes the callback, so any
        // successful parse counts as done.
        call.set_success { result ->
            if (result is Unit) {
                callback?.invoke()
            } else if (result is DataResult<*>) {
                result.data as? Unit
                callback?.invoke()
            } else {
                callback?.invoke()
            }
        }
        call.set_failure { errorCode, errorMsg ->
            MyToast.showMsg(errorMsg)
        }
    }
    fun closePost(postId: Long?, callback: (() -> Unit)?) {
        val req = FriendApi.closePost( postId)
        val call = ApiExecutor.executeOnAsync(req,
            object : JsonToken<DataResult<Unit>>() {}.type)
        // Same rule as thumbPost: any success runs the callback, whatever the parsed result is.
        call.set_success { result ->
            if (result is Unit) {
                callback?.invoke()
            } else if (result is DataResult<*>) {
                result.data as? Unit
                callback?.invoke()
            } else {
                callback?.invoke()
            }
        }
        call.set_failure { errorCode, errorMsg ->
            MyToast.showMsg(errorMsg)
        }
    }
}
