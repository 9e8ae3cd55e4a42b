/*
 * Holds a filter's resource id, name and optional color matrix.
 */
package com.renrilin.friend.video.ui

data class ImageFilterData(
    var resId: Int,
    var name: String?,
    var colorMatrix: FloatArray? = null
)
