/*
 * Memory and disk cache size limits and disk cache location; defaults are zero or null.
 */
package com.garrevik.framework.imageloader

data class ImageCacheParams(
        var maxMemoryCacheSize: Int = 0,
        //Disk Params.
        var maxDiskCacheSize: Long = 0L,
        var diskCacheDirectory: String? = null,
        var diskCacheName: String? = null
) {

}
