/*
 * Carries one read-only reference to a nullable VideoData.
 */
package com.renrilin.friend.video.event

import com.renrilin.friend.video.api.VideoData

data class RenderVideoEvent(val videoData: VideoData?)
