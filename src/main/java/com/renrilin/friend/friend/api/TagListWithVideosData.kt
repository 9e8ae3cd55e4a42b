/*
 * Extends PageData of VideoListWithTagData items with a total count read from the JSON key total.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import com.renrilin.friend.common.result.PageData

data class TagListWithVideosData(
    @SerializedName("total")
    var total: Int?
) : PageData<VideoListWithTagData>()
