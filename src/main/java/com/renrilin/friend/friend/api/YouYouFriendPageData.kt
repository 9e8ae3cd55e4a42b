/*
 * Page of YouYouFriendGroupData that extends PageData with a total count read from the total key.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import com.renrilin.friend.common.result.PageData

data class YouYouFriendPageData(
    @SerializedName("total")
    val total: Int?
) : PageData<YouYouFriendGroupData>()
