/*
 * Gson-mapped record of one comment on an introduce entry. It holds the author, the creation time,
 * the text and media (audio with decibel, video, images, cover) and the tags. Nearly all fields
 * are nullable, and it implements Serializable so it can be written with Java serialization.
 */
package com.renrilin.friend.friend.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Comment(
    @SerializedName("created_at")
    var createTime: Int?,
    @SerializedName("from_user_id")
    var commentWriterId: Int?,
    @SerializedName("second")
    var seconds: Int?,
    @SerializedName("introduce_id")
    var introduce_id: Int?,
    @SerializedName("audio")
    var audio: String?,
    @SerializedName("voice_decibel")
    var voiceDecibel: String?,
    @SerializedName("video")
    var video: VideoData?,
    @SerializedName("nickname")
    var nickname: String?,
    @SerializedName("text")
    var text: String?,
    @SerializedName("title")
    var title: String?,
    @SerializedName("images")
    var images: List<Images>?,
    @SerializedName("tags")
    var tags: Tags?,
    @SerializedName("cover")
    var cover: String?,
    @SerializedName("is_self")
    var isSelf: Int = 0, //是否是自己写的评论   1=是自己  0=不是
    @SerializedName("praise_count")
    var praiseCount: Int = 0 //点赞数
) : Serializable
