/*
 * Loads a cursor-paged feed of friend dynamics and sends like requests for videos and
 * introductions. loadData requests a page using the cursor that bindPageData saved from the
 * previous page, and it clears that cursor first on page 1. Each request here shows its failure
 * message as a toast.
 */
package com.renrilin.friend.friend.viewmodel.youyou

import api.ApiExecutor
import api.ApiResultCallbackBuild

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.Result
import com.renrilin.friend.common.viewmodel.PageViewModel
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.RecommendPageData
import com.renrilin.friend.video.api.PraiseVideoResult
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class DynamicViewModel : PageViewModel<RecommendPageData>() {
    /**
     * Cursor taken from bottomAt of the last bound page and passed to the next list request; it is
     * null for page 1.
     */
    var bottomAtTime: String? = null

    override fun loadData(page: Int): ApiResultCallbackBuild<*> {
        // The first page is requested without a cursor
        if (page == 1) {
            bottomAtTime = null
        }

        val build = ApiExecutor.executeOnAsync(FriendApi.getFriendsDynamicList(bottomAtTime),
            object : JsonToken<DataResult<RecommendPageData>>() {}.type)
        build._failure = { _, msg ->
            MyToast.showMsg(msg)
        }
        return build
    }

    override fun bindPageData(data: RecommendPageData?) {
        super.bindPageData(data)

        data?.apply {
            // A null page leaves the cursor unchanged, so the next request reuses it.
            bottomAtTime = this.bottomAt
        }
    }

    /**
     * The callback runs only on success and is given nothing from the parsed PraiseVideoResult.
     */
    fun praiseVideo(videoId: Long?, userId: Long?, isLike: Int?, callback: (() -> Unit)?) {
        val build = ApiExecutor.executeOnAsync(
            FriendApi.praiseVideo(videoId, userId, isLike),
            object : JsonToken<DataResult<PraiseVideoResult>>() {}.type
        )
        build._success = {
            callback?.invoke()
        }
        build._failure = { _, msg -> MyToast.showMsg(msg) }
    }

    /**
     * Works like praiseVideo, but the response is decoded as a plain Result with no data payload.
     */
    fun praiseIntroduce(ownerUserId: Long?, introduceId: Long?, callback: (() -> Unit)?) {
        val build = ApiExecutor.executeOnAsync(
            FriendApi.likeIntroduce(ownerUserId, introduceId),
            object : JsonToken<Result>() {}.type
        )
        build._success = {
            callback?.invoke()
        }
        build._failure = { _, msg -> MyToast.showMsg(msg) }
    }
}
