/*
 * Loads the friends shared with userId, either page by page through PageViewModel or in one
 * request through loadDataNoPage. Both paths fill the same dataSourceLiveData.
 */
package com.renrilin.friend.friend.viewmodel

import api.ApiExecutor
import api.ApiResultCallbackBuild

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.viewmodel.PageViewModel
import com.renrilin.friend.friend.api.ApiConstant
import com.renrilin.friend.friend.api.CommonFriendsPageData
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class CommonFriendListViewModel(val userId: Long?) : PageViewModel<CommonFriendsPageData>() {
    /**
     * Returns the request's callback builder without attaching handlers here.
     */
    override fun loadData(page: Int): ApiResultCallbackBuild<*> = ApiExecutor.executeOnAsync(
            FriendApi.getCommonFriendList(userId, page),
            object : JsonToken<DataResult<CommonFriendsPageData>>() {}.type)

    fun loadDataNoPage() {
        // Always asks for page 1 and adds ApiConstant.CODE_NO_NEED_PAGING, unlike the paged
        // loadData.
        val build = ApiExecutor.executeOnAsync(FriendApi.getCommonFriendList(userId, 1, ApiConstant.CODE_NO_NEED_PAGING),
                object : JsonToken<DataResult<CommonFriendsPageData>>() {}.type)
        // Unwrapped data of another type posts null, clearing any list shown before.
        build._success = {
            when (it) {
                is CommonFriendsPageData -> dataSourceLiveData.value = it
                is DataResult<*> -> dataSourceLiveData.value = it.data as? CommonFriendsPageData
                else -> dataSourceLiveData.value = if (it is CommonFriendsPageData) it else null
            }
        }
        // Failure only shows a toast; dataSourceLiveData keeps its last value.
        build._failure = { _, it -> MyToast.showMsg(it) }
    }
}
