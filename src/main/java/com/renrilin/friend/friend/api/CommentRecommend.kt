/*
 * Holds one record that Gson parses from a JSON object mixing text, audio, video, images and a
 * tag. Each snake_case key maps to a camelCase property, and every property is nullable, so a key
 * missing from the response leaves that value null.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * isSelf arrives as an Int while isLike is a Boolean. Java serialization also fails at runtime
 * unless VideoData, Images and NewTag are serializable.
 */
data class CommentRecommend(
    @SerializedName(value = "created_at") var createTime: Int?,
    @SerializedName(value = "from_user_id") var fromUserId: Long?,
    @SerializedName(value = "second") var seconds: Int?,
    @SerializedName(value = "introduce_id") var introduceId: Long?,
    @SerializedName(value = "audio") var audio: String?,
    @SerializedName(value = "voice_decibel") var voiceDecibel: String?,
    @SerializedName(value = "video") var video: VideoData?,
    @SerializedName(value = "nickname") var nickname: String?,
    @SerializedName(value = "text") var text: String?,
    @SerializedName(value = "title") var title: String?,
    @SerializedName(value = "cover") var cover: String?,
    @SerializedName(value = "feed_tips") var feedTips: String?,
    @SerializedName(value = "is_self") var isSelf: Int?,
    @SerializedName(value = "is_like") var isLike: Boolean?,
    @SerializedName(value = "images") var images: List<Images>?,
    @SerializedName(value = "tag") var tag: NewTag?,
) : Serializable {

}
