/*
 * Builds the internal cache path: the name as a subfolder of the cache root, or the root itself
 * when null.
 */
package com.garrevik.framework.imageloader.glide

import android.content.Context
import java.io.File

internal fun getInternalCacheDirectory(context: Context, diskCacheName: String?): File? {
    val cacheDir = context.cacheDir
    return if (cacheDir != null) {
        if (diskCacheName != null) File(cacheDir, diskCacheName) else cacheDir
    } else {
        null
    }
}
