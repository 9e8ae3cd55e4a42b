/*
 * Bundles text, color, bitmap, start and end times and an integer size.
 */
package com.renrilin.friend.video.data

import android.graphics.Bitmap
import com.renrilin.friend.video.ui.ColorData
import java.io.Serializable

/**
 * Background selection starts true, while every other field starts null or zero.
 */
@Suppress("unused")
data class VideoTextParam(var text : String? = null, var colorData : ColorData? = null, var bitmap : Bitmap? = null,var startTime : Long? = null,var endTime : Long? = null, var isSelectBackground: Boolean = true, var width : Int = 0,var height : Int = 0) : Serializable {

}
