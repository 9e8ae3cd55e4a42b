/*
 * Event data class carrying a video's id and its progress value.
 */
package com.renrilin.friend.video.event

data class UpdateVideoProgressEvent(val videoId: Long,
                                    val progress: Int)
