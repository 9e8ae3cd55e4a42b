/*
 * Pairs an optional rectangle and bitmap with optional start and end times.
 */
package com.renrilin.friend.video.data

import android.graphics.Bitmap
import java.io.Serializable

data class VideoTextInfo(var videoRect: VideoRect?,var bitmap : Bitmap?,var startTime : Long?,var endTime : Long?) : Serializable {

}
