/*
 * Holds a mutable float position and width, each defaulting to zero.
 */
package com.renrilin.friend.video.data

@Suppress("unused")
data class VideoRect(var x: Float = 0f, var y: Float = 0f, var width: Float = 0f) {}
