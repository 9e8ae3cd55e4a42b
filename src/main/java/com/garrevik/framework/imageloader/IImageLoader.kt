/*
 * Declares the image loading operations: loading a source into an ImageView or through a context
 * and callback, clearing a view's pending load, clearing memory and disk caches, and setting up
 * cache limits.
 */
package com.garrevik.framework.imageloader

import android.content.Context
import android.view.View
import android.widget.ImageView

interface IImageLoader {

    fun loadImage(imageView: ImageView, url: Any?)

    fun loadImage(imageView: ImageView, url: Any?, imageConfig: ImageConfig?)

    fun loadImage(context: Context?, url: Any?, imageConfig: ImageConfig?, callback: ((Any?) -> Unit)?)

    fun clearLoadingView(view: View?)

    fun clearMemory(context: Context?)

    fun clearDiskCache(context: Context?)

    fun clearAll(context: Context?)

    fun initialize(context: Context?, params: ImageCacheParams?)

}
