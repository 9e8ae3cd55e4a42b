/*
 * Carries a cover's URL, width, height and numeric type as read by Gson; missing JSON keys leave
 * those fields null.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CoverInfo(
        @SerializedName("height") var height: Int?,
        @SerializedName("type") var type: Int?,
        @SerializedName("url") var url: String?,
        @SerializedName("width") var width: Int?):Serializable
