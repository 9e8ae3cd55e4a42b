/*
 * Gson model for the id-list reply: ids, a has_more paging flag, the tag and an optional user.
 */
package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

data class VideoTagListData(
    // 是否还有更多
    @SerializedName("has_more")
    val hasMore: Boolean,
    @SerializedName("ids")
    val ids: MutableList<Long>,
    @SerializedName("tag")
    val tag: Tag,
    // 用户id
    @SerializedName("user_id")
    val userId: Long?
)
