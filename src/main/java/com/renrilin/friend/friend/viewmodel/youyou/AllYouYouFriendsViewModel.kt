/*
 * Supplies pages of a target user's friends to the shared paging base class and maps the returned
 * entries into the group beans used by the list. PageViewModel calls loadData for each page, and
 * loadData only starts the async request for targetUserId and that page. convertYouYouListData
 * copies each entry's fields one to one.
 */
package com.renrilin.friend.friend.viewmodel.youyou

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.viewmodel.PageViewModel
import com.renrilin.friend.friend.api.AllFriendsData
import com.renrilin.friend.friend.api.AllFriendsPageData
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.YouYouFriendsGroupBean
import com.renrilin.library.api.json.type.JsonToken

class AllYouYouFriendsViewModel(
        private var targetUserId: Long?
) : PageViewModel<AllFriendsPageData>() {

    /**
     * Returns the pending request without callbacks so the base class can attach its own; a null
     * targetUserId is passed through unchanged.
     */
    override fun loadData(page: Int) = ApiExecutor
            .executeOnAsync<DataResult<AllFriendsPageData>>(FriendApi.getAllFriendsList(targetUserId, page),
                    object : JsonToken<DataResult<AllFriendsPageData>>() {}.type)

    /**
     * 数据转换
     */
    fun convertYouYouListData(list: List<AllFriendsData>?): List<YouYouFriendsGroupBean> {
        // A null list returns an empty list rather than null, and an empty list yields an empty
        // result through the loop.
        list?.let {
            return mutableListOf<YouYouFriendsGroupBean>().apply {
                for (item in list) {
                    val friendsGroupBean = YouYouFriendsGroupBean().apply {
                        childUserId = item.userId
                        childUserPortrait = item.avatar
                        childUserName = item.nickName
                        childAge = item.age
                        childSex = item.sex
                        childIntroduceNum = item.introduceNum
                    }
                    add(friendsGroupBean)
                }
            }
        }
        return emptyList()
    }

}
