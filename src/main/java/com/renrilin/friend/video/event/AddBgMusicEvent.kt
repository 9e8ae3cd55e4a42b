/*
 * Carries a nullable background music path and two audio-source flags.
 */
package com.renrilin.friend.video.event

data class AddBgMusicEvent(var musicPath: String?,
                           val isMusicAudio: Boolean,
                           var isOriginAudio: Boolean)
