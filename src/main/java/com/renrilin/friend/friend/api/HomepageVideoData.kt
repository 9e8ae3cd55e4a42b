/*
 * Gson fills this homepage video entry from JSON keys.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

/**
 * Any absent key leaves its field null.
 */
data class HomepageVideoData(
    @SerializedName("cover")
    var cover: CoverInfo?,
    @SerializedName("id")
    var id: Long?,
    @SerializedName("likes_total")
    var likesTotal: Int?,
    @SerializedName("is_like")
    var isLike: Boolean?,
)
