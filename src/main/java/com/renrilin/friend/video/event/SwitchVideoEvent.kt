/*
 * Carries a Long video id and an isNext Boolean, both read-only.
 */
package com.renrilin.friend.video.event

data class SwitchVideoEvent(val videoId: Long, val isNext: Boolean)
