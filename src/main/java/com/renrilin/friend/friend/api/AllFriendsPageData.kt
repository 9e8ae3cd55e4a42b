/*
 * Gson page of AllFriendsData items, adding the nullable total count.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import com.renrilin.friend.common.result.PageData

data class AllFriendsPageData(
    @SerializedName("total")
    val total:Int?
): PageData<AllFriendsData>()
