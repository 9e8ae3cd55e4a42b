/*
 * Holds the ids and tag name that identify one video and its two users.
 */
package com.renrilin.friend.video.ui

data class VideoPlayData(val tagId: Long, val tagName: String, val targetUserId: Long, val myUserId: Long, val videoId: Long)
