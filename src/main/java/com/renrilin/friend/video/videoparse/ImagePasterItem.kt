/*
 * Maps one paster entry's JSON "icon" and "name" strings through Gson, both nullable.
 */
package com.renrilin.friend.video.videoparse

import com.google.gson.annotations.SerializedName

data class ImagePasterItem(
    @SerializedName("icon")
    val icon: String? = "",
    @SerializedName("name")
    val name: String? = ""
)
