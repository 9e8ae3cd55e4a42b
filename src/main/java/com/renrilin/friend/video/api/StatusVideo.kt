/*
 * Carries a video's cover, id and tag id, each nullable and bound to its JSON key.
 */
package com.renrilin.friend.video.api

import com.google.gson.annotations.SerializedName

data class StatusVideo(
    @SerializedName("cover")
    val cover: Cover?,
    @SerializedName("id")
    val id: Long?,
    @SerializedName("tag_id")
    val tagId: Long?
)
