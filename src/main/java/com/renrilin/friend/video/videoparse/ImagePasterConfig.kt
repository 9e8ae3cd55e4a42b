/*
 * Wraps the JSON "list" array of image paster items for Gson parsing.
 */
package com.renrilin.friend.video.videoparse

import com.google.gson.annotations.SerializedName

data class ImagePasterConfig(
    @SerializedName("list")
    val list: List<ImagePasterItem> = emptyList()
)
