package com.garrevik.framework.imageloader

import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * The disk cache strategies of an image request, one per Glide strategy.
 */
enum class DiskCacheStrategyType(val diskCacheStrategy: DiskCacheStrategy) {
    ALL(DiskCacheStrategy.ALL),
    NONE(DiskCacheStrategy.NONE),
    DATA(DiskCacheStrategy.DATA),
    RESOURCE(DiskCacheStrategy.RESOURCE),
    AUTOMATIC(DiskCacheStrategy.AUTOMATIC)
}
