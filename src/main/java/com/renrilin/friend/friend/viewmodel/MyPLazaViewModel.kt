/*
 * Loads a paged list of the user's own plaza posts and sends like, close and open requests for
 * single posts. Paging uses a cursor. The first page is requested with none, and later pages send
 * the bottomAt value kept from the last page passed to bindPageData. Every request goes through
 * ApiExecutor with a JsonToken type for decoding, and every failure message is shown as a toast.
 */
package com.renrilin.friend.friend.viewmodel

import api.ApiExecutor
import api.ApiResultCallbackBuild
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.viewmodel.PageViewModel
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.RecommendPageData
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class MyPLazaViewModel : PageViewModel<RecommendPageData>() {

    /**
     * Cursor for the next page. It is null until a page with data is bound, and it is cleared
     * again whenever page 1 is requested.
     */
    var bottomAtTime: String? = null

    /**
     * Page 1 resets the cursor, so a refresh starts from the top even after scrolling. Any other
     * page number only reuses bottomAtTime, so asking for page 3 twice sends the same cursor both
     * times.
     */
    override fun loadData(page: Int): ApiResultCallbackBuild<*> {
        return if (page == 1) {
            bottomAtTime = null
            val request = FriendApi.getFriendsMyPlazaList(null)
            // The anonymous subclass captures the full generic type, which a plain class literal
            // would lose to erasure.
            val type = object : JsonToken<DataResult<RecommendPageData>>() {}.type
            ApiExecutor.executeOnAsync<DataResult<RecommendPageData>>(request, type)
                    .apply {
                        set_failure { _, message ->
                            MyToast.showMsg(message)
                        }
                    }
        } else {
            // Depends on bindPageData having stored the previous page's bottomAt. If no page has
            // been bound yet, this sends null just like page 1.
            val request = FriendApi.getFriendsMyPlazaList(bottomAtTime)
            val type = object : JsonToken<DataResult<RecommendPageData>>() {}.type
            ApiExecutor.executeOnAsync<DataResult<RecommendPageData>>(request, type)
                    .apply {
                        set_failure { _, message ->
                            MyToast.showMsg(message)
                        }
                    }
        }
    }


    override fun bindPageData(data: RecommendPageData?) {
        super.bindPageData(data)
        // A null page leaves the cursor unchanged, so the next request repeats the last known
        // position.
        if (data != null) {
            bottomAtTime = data.bottomAt
        }
    }

    /**
     * The callback runs on every success value, whatever its type. On failure only the toast is
     * shown and the callback is not called.
     */
    fun thumbPost(postId: Long?, callback: (() -> Unit)?) {
        val request = FriendApi.thumbPost(postId)
        val type = object : JsonToken<DataResult<Unit>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<Unit>>(request, type).apply {
            set_success {
                when (it) {
                    is Unit -> callback?.invoke()
                    is DataResult<*> -> callback?.invoke()
                    else -> callback?.invoke()
                }
            }
            set_failure { _, message ->
                MyToast.showMsg(message)
            }
        }
    }

    /**
     * Same success and failure handling as thumbPost, sent to the close request.
     */
    fun closePost(postId: Long?, callback: (() -> Unit)?) {
        val request = FriendApi.closePost(postId)
        val type = object : JsonToken<DataResult<Unit>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<Unit>>(request, type).apply {
            set_success {
                when (it) {
                    is Unit -> callback?.invoke()
                    is DataResult<*> -> callback?.invoke()
                    else -> callback?.invoke()
                }
            }
            set_failure { _, message ->
                MyToast.showMsg(message)
            }
        }
    }

    fun openPost(postId: Long?, callback: (() -> Unit)?) {
        val request = FriendApi.openPost(postId)
        val type = object : JsonToken<DataResult<Unit>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<Unit>>(request, type).apply {
            set_success {
                when (it) {
                    is Unit -> callback?.invoke()
                    is DataResult<*> -> callback?.invoke()
                    else -> callback?.invoke()
                }
            }
            set_failure { _, message ->
                MyToast.showMsg(message)
            }
        }
    }
}
