/*
 * Event data class carrying only a video's id, with no other data.
 */
package com.renrilin.friend.video.event

data class VideoPrepareEvent(val videoId: Long)
