/*
 * An introduction entry read from JSON, holding owner avatar, tag, text, images and video, and
 * Serializable so it can be passed whole; no field has a default, so every argument must be
 * supplied.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class IntroduceData(
    @SerializedName("introduce_id")
    val introduceId: Long?,
    @SerializedName("owner_avatar")
    val ownerAvatar: String?,
    @SerializedName("is_self_write")
    val isSelfWrite: Int?,
    @SerializedName("tag")
    val tag: Tag?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("images")
    val images: List<Image>?,
    @SerializedName("video")
    val video: VideoData?
) : Serializable
