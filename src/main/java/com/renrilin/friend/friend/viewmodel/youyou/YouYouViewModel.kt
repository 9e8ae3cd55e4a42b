/*
 * Loads friend groups page by page by page number and flattens them into one list of rows. Each
 * group becomes one group row followed by one child row per entry in its friendList. Each row is
 * tagged with one of YouYouFragment's item type constants, so the two kinds can share a single
 * list.
 */
package com.renrilin.friend.friend.viewmodel.youyou

import api.ApiExecutor
import api.ApiResultCallbackBuild
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.viewmodel.PageViewModel
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.YouYouFriendGroupData
import com.renrilin.friend.friend.api.YouYouFriendPageData
import com.renrilin.friend.friend.api.YouYouFriendsGroupBean
import com.renrilin.friend.friend.ui.youyou.YouYouFragment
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
        // A null list gives an empty list. Otherwise order is kept: group A with friends A1 and
        // A2, then group B with B1, becomes [A, A1, A2, B, B1].
        return if(list!=null){
            var result = mutableListOf<YouYouFriendsGroupBean>()
            list.forEach {
                var groupRow = YouYouFriendsGroupBean()
                // Group rows fill only the group fields and child rows only the child fields.
                // itemType tells which set is meaningful.
                groupRow.itemType = YouYouFragment.ITEM_TYPE_GROUP
                groupRow.groupUserId = it.userId
                groupRow.groupUserPortrait = it.avatar
                groupRow.groupUserName = it.nickname
                groupRow.groupFriendsNum = it.friendNum
                result.add(groupRow)
                // The inner `it` here is a member of the current group's friendList, shadowing the
                // group itself.
                it.friendList.forEach {
                    var childRow = YouYouFriendsGroupBean()
                    childRow.itemType = YouYouFragment.ITEM_TYPE_CHILD
                    childRow.childUserId = it.userId
                    childRow.childUserPortrait = it.avatar
                    childRow.childUserName = it.nickname
                    childRow.childAge = it.age
                    childRow.childSex = it.sex
                    childRow.childIntroduceNum = it.introduceNum
                    result.add(childRow)
                }
            }
            result

        }else{
            emptyList()
        }
    }


}
