/*
 * Wraps one nullable FloatArray; the generated equals compares that array by reference, not by
 * contents.
 */
package com.renrilin.friend.video.event

data class AddFilterImageEvent(var colorMatrix: FloatArray?)
