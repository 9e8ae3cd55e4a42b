/*
 * Carries a video id and a nullable isLike flag that defaults to false when omitted.
 */
package com.renrilin.friend.video.event

data class UpdateDynamicVideoPraiseEvent(val videoId: Long, val isLike: Boolean? = false)
