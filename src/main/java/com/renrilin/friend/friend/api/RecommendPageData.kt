package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import com.renrilin.friend.common.result.PageData

/**
 * 推荐好友分页数据
 */
data class RecommendPageData(
    @SerializedName("total") var totalFriendsCount: Int?,
    @SerializedName("is_pop_comment") val isPopComment: Boolean?,
    // 是否是只看小助手
    @SerializedName("is_only_helper") val isOnlyHelper: Boolean? = null,
    // 是否真人颜
    @SerializedName("is_me_really_face") val isReallyPortrait: Boolean? = null,
    @SerializedName("bottom_at") val bottomAt: String?
) : PageData<Recommend>()
