package com.renrilin.friend.friend.viewmodel.youyou

import api.ApiExecutor
import api.ApiResultCallbackBuild
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.viewmodel.PageViewModel
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.RecommendPageData
import com.renrilin.library.api.json.type.JsonToken

class RecommendViewModel : PageViewModel<RecommendPageData>() {

    /**
     * Starts as the unknown-gender value; whatever sex holds is sent as a filter with every list
     * request.
     */
    var sex  = GenderType.UNKNOWN.sex

    override fun loadData(page: Int): ApiResultCallbackBuild<*> {

        val request = FriendApi.getFriendsFriendList(page, sex)
        return ApiExecutor.executeOnAsync(
            request,
            object : JsonToken<DataResult<RecommendPageData>>() {}.type
        )
    }


    fun loadNextPage() {

        // PageViewModel's next page: the counter moves on, the request goes through loadData with
        // the current sex, and the result is bound.
        loadNextData()
    }


}
