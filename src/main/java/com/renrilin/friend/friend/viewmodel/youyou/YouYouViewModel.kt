package com.renrilin.friend.friend.viewmodel.youyou

import api.ApiExecutor
import api.ApiResultCallbackBuild
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.viewmodel.PageViewModel
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.YouYouFriendGroupData
import com.renrilin.friend.friend.api.YouYouFriendPageData
import com.renrilin.friend.friend.api.YouYouFriendsGroupBean
import com.renrilin.library.api.json.type.JsonToken

/**
 * 描述: 有缘
 */
class YouYouViewModel : PageViewModel<YouYouFriendPageData>() {

    override fun loadData(page: Int): ApiResultCallbackBuild<*> {
        val request = FriendApi.getFriendsGroupList(page)
        return ApiExecutor.executeOnAsync(
            request,
            object : JsonToken<DataResult<YouYouFriendPageData>>() {}.type
        )
    }

    /**
     * 转换数据
     */
    fun convertYouYouListData(list: List<YouYouFriendGroupData>?):List<YouYouFriendsGroupBean>{
        // A null list yields an empty list instead of null.
        return if(list!=null){
            var result = mutableListOf<YouYouFriendsGroupBean>()
            list.forEach {
                var item = YouYouFriendsGroupBean()
                // Flattens groups into one list: each group adds a type 0 header row followed by
                // one type 1 row per friend. For example, groups with 3 and 1 friends give 6 rows.
                item.itemType = 0
                item.groupUserId = it.userId
                item.groupUserPortrait = it.avatar
                item.groupUserName = it.nickname
                item.groupFriendsNum = it.friendNum
                result.add(item)
                // The inner it is the friend and shadows the group.
                it.friendList.forEach {
                    var two = YouYouFriendsGroupBean()
                    two.itemType = 1
                    two.childUserId = it.userId
                    two.childUserPortrait = it.avatar
                    two.childUserName = it.nickname
                    two.childAge = it.age
                    two.childSex = it.sex
                    two.childIntroduceNum = it.introduceNum
                    result.add(two)
                }
            }
            result

        }else{
            emptyList()
        }
    }


}
