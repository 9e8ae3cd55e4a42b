/*
 * Wraps the ImageLoader singleton with overloads that bind an image view to a URL, file or local
 * path, each building an ImageConfig with only the options it needs. Overloads that take a
 * drawable placeholder use it for the loading, error and empty-URI states alike. Bitmap results
 * can go to a LoadedCallback, which buildListener adapts to the loader's ImageLoadListener. This
 * works alongside a view or, through downLoadBitmap, with only a context.
 */
package com.renrilin.friend.common.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.garrevik.framework.imageloader.ImageConfig
import com.garrevik.framework.imageloader.ImageLoadListener
import com.garrevik.framework.imageloader.ImageLoader
import java.io.File

object ImageLoadHelper {

    /**
     * Receives either a decoded bitmap or the failure reported by the loader; the exception may be
     * null.
     */
    interface LoadedCallback {
        fun onBitmapLoaded(bitmap: Bitmap)
        fun onBitmapFailed(e: Exception?)
    }

    /**
     * Switches the builder to bitmap output and attaches a listener that forwards failures and
     * Bitmap results to the callback. A success whose result is not a Bitmap reaches neither
     * callback method.
     */
    private fun buildListener(builder: ImageConfig.Builder, loadedCallback: LoadedCallback): ImageConfig.Builder {
        return builder.asBitmap()
                .imageLoadListener(object : ImageLoadListener {
                    override fun onLoadFailed(e: Exception?): Boolean {
                        loadedCallback.onBitmapFailed(e)
                        return false
                    }

                    override fun <T> onLoadSuccess(result: T?): Boolean {
                        if (result is Bitmap) {
                            loadedCallback.onBitmapLoaded(result)
                        }
                        return false
                    }

                })
    }

    /**
     * Loads with no config, so the loader's defaults apply.
     */
    fun bindImageView(imageView: ImageView, imageUrl: String) {
        ImageLoader.instance().loadImage(imageView, imageUrl)
    }

    //both original url and thumbnail of this pic are needed to display in a same image view.
    fun bindImageView(imageView: ImageView, imageUrl: String, thumbnailUrl: String) {
        // run uses the new builder as its receiver, so the config carries only the thumbnail URL.
        val config = ImageConfig.Builder().run {
            thumbnailUrl(thumbnailUrl)
            build()
        }
        ImageLoader.instance().loadImage(imageView, imageUrl, config)
    }

    /**
     * Bypasses ImageLoader and shows the resource at once.
     */
    fun bindImageView(imageView: ImageView, @DrawableRes placeHolder: Int) {
        imageView.setImageResource(placeHolder)
    }

    fun bindImageView(imageView: ImageView, imageUrl: String, @DrawableRes placeHolder: Int) {
        val config = ImageConfig.Builder().run {
            placeHolderImage(placeHolder)
            errorImage(placeHolder)
            emptyUriPlaceHolderImage(placeHolder)
            build()
        }
        ImageLoader.instance().loadImage(imageView, imageUrl, config)
    }

    fun bindImageView(imageView: ImageView, file: File) {
        ImageLoader.instance().loadImage(imageView, file)
    }

    fun bindImageView(imageView: ImageView, url:String, @DrawableRes placeHolder: Int, width: Int, height: Int) {
        val config = ImageConfig.Builder().run {
            width(width)
            height(height)
            placeHolderImage(placeHolder)
            errorImage(placeHolder)
            emptyUriPlaceHolderImage(placeHolder)
            build()
        }
        ImageLoader.instance().loadImage(imageView, url, config)
    }

    /**
     * The listener is passed to the loader unchanged, unlike the LoadedCallback overload, which
     * also switches the request to bitmap output.
     */
    fun bindImageView(imageView: ImageView, url: String, @DrawableRes placeHolder: Int, listener: ImageLoadListener) {
        val builder = ImageConfig.Builder()
                .imageLoadListener(listener)
                .placeHolderImage(placeHolder)
                .errorImage(placeHolder)
                .emptyUriPlaceHolderImage(placeHolder)
        ImageLoader.instance().loadImage(imageView, url, builder.build())
    }

    fun bindImageView(imageView: ImageView, url: String, @DrawableRes placeHolder: Int, loadedCallback: LoadedCallback) {
        var builder = ImageConfig.Builder()
                .placeHolderImage(placeHolder)
                .errorImage(placeHolder)
                .emptyUriPlaceHolderImage(placeHolder)
        // Reassigned because buildListener returns the builder chain that carries the bitmap
        // setting and the listener.
        builder = buildListener(builder, loadedCallback)
        ImageLoader.instance().loadImage(imageView, url, builder.build())
    }

    fun downLoadBitmap(context: Context?, url: String?, loadedCallback: LoadedCallback) {
        // A null context or URL returns silently without calling either callback method.
        if (context == null || url == null) return
        val builder = ImageConfig.Builder()
        ImageLoader.instance().loadImage(context, url, buildListener(builder, loadedCallback).build(), null)
    }

    fun bindImageView(imageView: ImageView, url: String, width: Int, height: Int) {
        ImageLoader.instance().loadImage(imageView, url, ImageConfig.Builder().run {
            width(width)
            height(height)
            build()
        })
    }

    /**
     * A null placeholder leaves every state at the builder's defaults.
     */
    fun bindImageView(imageView: ImageView, imageUrl: String, placeHolder: Drawable?) {
        val builder = ImageConfig.Builder()
        if (null != placeHolder) {
            builder.run {
                placeHolderImage(placeHolder)
                errorImage(placeHolder)
                emptyUriPlaceHolderImage(placeHolder)
            }
        }

        ImageLoader.instance().loadImage(imageView, imageUrl, builder.build())
    }

    /**
     * The local path goes to loadImage as the same String argument used for URLs.
     */
    fun bindLocalImage(imageView: ImageView, imagePath: String, width: Int, height: Int) {
        val config = ImageConfig.Builder()
                .width(width)
                .height(height)
                .build()
        ImageLoader.instance().loadImage(imageView, imagePath, config)
    }
}
