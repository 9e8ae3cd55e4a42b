package com.renrilin.friend.video

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/**
 * The platform's video decoder as far as the video jobs need it: a frame of a video file that exists (the
 * recorder stand-in's videos are grey). Robolectric's own retriever knows only frames a test registered by path.
 */
@Implements(MediaMetadataRetriever::class)
class ShadowVideoFrames : ShadowMediaMetadataRetriever() {
    private var path: String? = null

    @Implementation
    override fun setDataSource(path: String) {
        this.path = path
        super.setDataSource(path)
    }

    @Implementation
    override fun getFrameAtTime(): Bitmap? = super.getFrameAtTime() ?: frame()

    @Implementation
    override fun getFrameAtTime(timeUs: Long, option: Int): Bitmap? = super.getFrameAtTime(timeUs, option) ?: frame()

    private fun frame(): Bitmap? = if (path != null && File(path!!).length() > 0)
        Bitmap.createBitmap(288, 512, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF808080.toInt()) } else null
}
