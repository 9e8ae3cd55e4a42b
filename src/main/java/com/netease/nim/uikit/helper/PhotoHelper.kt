/*
 * Holds one process-wide list of picked media; setPhotoList replaces its contents instead of
 * appending to them.
 */
package com.netease.nim.uikit.helper

import com.netease.nim.uikit.common.media.picker.model.MediaInfo

object PhotoHelper {

    val photoList: MutableList<MediaInfo> = ArrayList()

    fun setPhotoList(photos: List<MediaInfo>) {
        clearPhotoList()
        photoList.addAll(photos)
    }

    fun clearPhotoList() {
        photoList.clear()
    }

}
