/*
 * Carries a Long video id and a nullable VideoData reference.
 */
package com.renrilin.friend.video.event

import com.renrilin.friend.video.api.VideoData

data class UpdateVideoPraiseEvent(val videoId: Long, val videoData: VideoData?)
