/*
 * Exposes one shared IImageLoader, a GlideImageLoading created when the nested Holder object is
 * first accessed.
 */
package com.garrevik.framework.imageloader

import com.garrevik.framework.imageloader.glide.GlideImageLoading

object ImageLoader {

    private object Holder {
        internal var sImageLoader: IImageLoader = GlideImageLoading()
    }

    @JvmStatic
    fun instance(): IImageLoader {
        return Holder.sImageLoader
    }
}
