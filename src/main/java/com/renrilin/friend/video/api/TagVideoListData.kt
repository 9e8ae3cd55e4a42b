/*
 * Adds the tag and a user id to a PageData page of TagVideoData entries.
 */
package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName
import com.renrilin.friend.common.result.PageData

data class TagVideoListData(
    @SerializedName("tag")
    val tag: Tag,
    @SerializedName("user_id")
    val userId: Int
) : PageData<TagVideoData>()
