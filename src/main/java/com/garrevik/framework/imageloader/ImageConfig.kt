/*
 * Collects optional per-request display settings for an image load: target size, placeholder,
 * empty-source and error images given as a Drawable or a resource id, fade, corner and circle
 * shaping, border, thumbnail and caching choices, the result type and a load listener. The private
 * constructor means that, outside this class, only the nested Builder can create one. Each Builder
 * method writes one field on the Builder's own instance and returns the Builder so calls chain,
 * and build hands back that same instance. Unset fields stay null, except isAsBitmap, which starts
 * true.
 */
package com.garrevik.framework.imageloader

import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes

/**
 * Every field is a nullable public var, so null means the option was never chosen, and holders of
 * a built config can still change any field.
 */
class ImageConfig private constructor() { //Options.
    //Size.
    var width: Int? = null
    var height: Int? = null

    //PlaceHolderImage.
    var placeHolderImage: Drawable? = null
    var placeHolderImageRes: Int? = null

    //EmptyPlaceHolderImage.
    var emptyUriPlaceHolderImage: Drawable? = null
    var emptyUriPlaceHolderImageRes: Int? = null

    //ErrorImage
    var errorImage: Drawable? = null
    var errorImageRes: Int? = null

    //Animate.
    var fadeDuration: Int? = null
    var enableAnimate: Boolean? = null

    //Shade style.
    var roundRadius: Float? = null
    var leftTopRadius: Float? = null
    var rightTopRadius: Float? = null
    var leftBottomRadius: Float? = null
    var rightBottomRadius: Float? = null
    var borderWidth: Float? = null
    var isCircle: Boolean? = null

    //Cache.
    var diskCacheStrategy: DiskCacheStrategyType? = null
    var thumbnailUrl: String? = null
    var thumbnail: Float? = null
    var skipMemoryCache: Boolean? = null

    //Resource Type.
    var isAsBitmap: Boolean? = true
    var isAsGif: Boolean? = null
    var isAsDrawable: Boolean? = null

    //ImageLoadListener.
    var imageLoadListener: ImageLoadListener? = null

    class Builder {
        /**
         * Created once per Builder and returned by build without copying, so setters called after
         * build still change the returned config, and a second build returns the same object.
         */
        private val imageConfig = ImageConfig()

        //Size.
        fun width(width: Int): Builder {
            imageConfig.width = width
            return this
        }

        fun height(height: Int): Builder {
            imageConfig.height = height
            return this
        }

        //PlaceHolder.
        fun placeHolderImage(drawable: Drawable): Builder {
            imageConfig.placeHolderImage = drawable
            return this
        }

        /**
         * The Drawable and resource-id overloads fill separate fields, so one Builder can carry
         * both; this class does not choose between them.
         */
        fun placeHolderImage(@DrawableRes resId: Int): Builder {
            imageConfig.placeHolderImageRes = resId
            return this
        }

        //Empty Uri
        fun emptyUriPlaceHolderImage(drawable: Drawable): Builder {
            imageConfig.emptyUriPlaceHolderImage = drawable
            return this
        }

        fun emptyUriPlaceHolderImage(@DrawableRes resId: Int): Builder {
            imageConfig.emptyUriPlaceHolderImageRes = resId
            return this
        }

        //Error Image.
        fun errorImage(failImage: Drawable): Builder {
            imageConfig.errorImage = failImage
            return this
        }

        fun errorImage(@DrawableRes resId: Int): Builder {
            imageConfig.errorImageRes = resId
            return this
        }

        //Animate.
        fun fadeDuration(fadeDuration: Int): Builder {
            imageConfig.fadeDuration = fadeDuration
            return this
        }

        //Shape.
        fun roundRadius(radius: Int): Builder {
            // The Int radius is stored as a Float, so roundRadius(8) leaves roundRadius at 8.0f.
            imageConfig.roundRadius = radius.toFloat()
            return this
        }

        /**
         * Each per-corner setter fills its own field apart from roundRadius, converting Int to
         * Float the same way, and none clears the others.
         */
        fun leftTopRoundRadius(leftTopRoundRadius: Int): Builder {
            imageConfig.leftTopRadius = leftTopRoundRadius.toFloat()
            return this
        }

        fun rightTopRoundRadius(rightTopRoundRadius: Int): Builder {
            imageConfig.rightTopRadius = rightTopRoundRadius.toFloat()
            return this
        }

        fun leftBottomRoundRadius(leftBottomRoundRadius: Int): Builder {
            imageConfig.leftBottomRadius = leftBottomRoundRadius.toFloat()
            return this
        }

        fun rightBottomRoundRadius(rightBottomRoundRadius: Int): Builder {
            imageConfig.rightBottomRadius = rightBottomRoundRadius.toFloat()
            return this
        }

        //Disk Cache.
        fun thumbnail(sizeMultiplier: Float): Builder {
            // The multiplier is stored exactly as given, and thumbnailUrl fills a separate field.
            imageConfig.thumbnail = sizeMultiplier
            return this
        }

        fun thumbnailUrl(thumbnailUrl: String): Builder {
            imageConfig.thumbnailUrl = thumbnailUrl
            return this
        }

        fun diskCacheStrategy(type: DiskCacheStrategyType): Builder {
            imageConfig.diskCacheStrategy = type
            return this
        }

        fun border(width: Float): Builder {
            imageConfig.borderWidth = width
            return this
        }

        fun skipMemoryCache(isSkipMemoryCache: Boolean): Builder {
            imageConfig.skipMemoryCache = isSkipMemoryCache
            return this
        }

        fun enableAnimate(enable: Boolean): Builder {
            imageConfig.enableAnimate = enable
            return this
        }

        fun isCircle(isCircle: Boolean): Builder {
            imageConfig.isCircle = isCircle
            return this
        }

        /**
         * Holds one listener, so a later call replaces the earlier one.
         */
        fun imageLoadListener(listener: ImageLoadListener): Builder {
            imageConfig.imageLoadListener = listener
            return this
        }

        //Resource Type.
        fun asGif(): Builder {
            // Each as- setter only sets its own flag to true and none resets the others, so,
            // because isAsBitmap starts true, asGif leaves both isAsGif and isAsBitmap true.
            imageConfig.isAsGif = true
            return this
        }

        fun asBitmap(): Builder {
            imageConfig.isAsBitmap = true
            return this
        }

        fun asDrawable(): Builder {
            imageConfig.isAsDrawable = true
            return this
        }

        fun build(): ImageConfig {
            return imageConfig
        }
    }

}
