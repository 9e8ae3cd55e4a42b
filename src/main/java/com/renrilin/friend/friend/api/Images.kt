/*
 * Gson maps one image's JSON keys, such as size and aspect ratio, into these fields.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable allows Java serialization.
 */
data class Images(
    @SerializedName("url")
    var url: String?,
    @SerializedName("id")
    var id: Long?,
    @SerializedName("width")
    var width: Int?,
    @SerializedName("height")
    var height: Int?,
    @SerializedName("aspect_ratio")
    var aspectRatio: Float?,
) : Serializable
