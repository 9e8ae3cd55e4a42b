/*
 * Extends PageData typed with Friend by adding a total count read from the "total" key.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import com.renrilin.friend.common.result.PageData

data class CommonFriendsPageData(
    @SerializedName("total") val total: Int?,
) : PageData<Friend>()
