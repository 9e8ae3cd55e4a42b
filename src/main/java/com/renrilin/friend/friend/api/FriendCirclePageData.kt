/*
 * One page of Friend entries returned by loadFriendList, plus the is_mine and sex values from the
 * JSON.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import com.renrilin.friend.common.result.PageData

data class FriendCirclePageData(
        @SerializedName("is_mine")
        val isMine: Int?,
        @SerializedName("sex")
        val sex: Int?
) : PageData<Friend>()
