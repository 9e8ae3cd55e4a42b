/*
 * Pairs a video tag with its is_del flag, which Gson reads as an Int rather than a Boolean.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

data class VideoTagValidInfo(
    @SerializedName("is_del")
    var isDeleted: Int?,
    @SerializedName("tag")
    var videoTag: VideoTag?
)
