/*
 * Holds a comment's audio, images, text, voice level and video as read by Gson from the named JSON
 * keys, and can be passed as Serializable.
 */
package com.renrilin.friend.message.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only voiceDecibel and video can be reassigned; video has no default, so constructors must pass
 * it.
 */
data class Comment(
    @SerializedName("audio")
    val audio: String? = "",
    @SerializedName("images")
    val images: List<Image>? = emptyList(),
    @SerializedName("introduce_id")
    val introduceId: Long? = 0,
    @SerializedName("second")
    val second: Int? = 0,
    @SerializedName("text")
    val text: String? = "",
    @SerializedName("voice_decibel")
    var voiceDecibel: String? = "",
    @SerializedName("video")
    var video: VideoData?
):Serializable
