/*
 * Carries one nullable Android Bitmap in a data class.
 */
package com.renrilin.friend.video.event

import android.graphics.Bitmap

data class AddVideoFilterEvent(var bitmap: Bitmap?)
