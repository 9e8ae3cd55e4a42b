/*
 * Gives Glide's disk LRU cache a directory picked when the cache is built: a caller-given
 * directory, else the writable external cache directory, else the internal one only if it already
 * exists, else null.
 */
package com.garrevik.framework.imageloader.glide

import android.content.Context
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import java.io.File

internal class ExternalDiskCacheFactory
constructor(
    context: Context,
    cacheDirectory: String?,
    diskCacheName: String?,
    maxDiskCacheSize: Long
) : DiskLruCacheFactory({
    // A null or empty name falls back to one default, so every candidate path ends in the same
    // subfolder.
    val actualDiskCacheName: String =
        if (diskCacheName.isNullOrEmpty()) "image_manager_disk_cache" else diskCacheName
    var cacheDirectoryFile: File? = null
    if (!cacheDirectory.isNullOrEmpty()) {
        cacheDirectoryFile = File(cacheDirectory, actualDiskCacheName)
    }
    val externalCacheDir = context.externalCacheDir
    if (cacheDirectoryFile == null) {
        if (externalCacheDir != null && externalCacheDir.canWrite()) {
            cacheDirectoryFile = File(externalCacheDir, actualDiskCacheName)
        }
    }
    val internalCacheDirectory =
        getInternalCacheDirectory(context, actualDiskCacheName)
    if (cacheDirectoryFile == null && internalCacheDirectory != null && internalCacheDirectory.exists()) {
        internalCacheDirectory
    } else {
        cacheDirectoryFile
    }
}, maxDiskCacheSize)
