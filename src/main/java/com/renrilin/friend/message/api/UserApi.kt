/*
 * Builds GET requests for paged friend lists, each typed to parse a DataResult of FriendPageData.
 */
package com.renrilin.friend.message.api

import api.ApiRequest
import api.GetRequest
import com.renrilin.friend.common.result.DataResult

/**
 * Each method passes the user id, even when null, as a query parameter beside the page number,
 * named filter_user_id or target_uid.
 */
object UserApi {

    /**
     * 推荐好友列表
     */
    fun getFriendList(filterUserId: Long?, page: Int): ApiRequest<DataResult<FriendPageData>> =
        GetRequest<DataResult<FriendPageData>>("/v1/relation/recommendfriendslist")
            .addParam("filter_user_id", filterUserId)
            .addParam("page", page)


    /**
     * 共同好友列表
     */
    fun getCommonFriendList(userId: Long?, page: Int): ApiRequest<DataResult<FriendPageData>> =
        GetRequest<DataResult<FriendPageData>>("/v1/relation/commonfriendslist")
            .addParam("target_uid", userId)
            .addParam("page", page)

}
