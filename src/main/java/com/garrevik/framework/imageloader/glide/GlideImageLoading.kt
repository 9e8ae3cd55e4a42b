package com.garrevik.framework.imageloader.glide

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.Transition
import com.garrevik.framework.imageloader.IImageLoader
import com.garrevik.framework.imageloader.ImageCacheParams
import com.garrevik.framework.imageloader.ImageConfig
import com.garrevik.framework.imageloader.glide.RoundCornersTransformation.CornerType

/**
 * 用于加载 Glide 的图片，初始化 Glide，以及清除 Glide 的资源
 */
class GlideImageLoading : IImageLoader {

    /**
     * Glide.init is marked for test visibility, which lint would otherwise flag.
     */
    @SuppressLint("VisibleForTests")
    override fun initialize(context: Context?, params: ImageCacheParams?) {
        // Without params or a context, Glide is not configured here and builds itself with
        // defaults on first use.
        if (params == null) return
        if (context == null) return

        //Glide全局配置
        val builder = GlideBuilder()

        /** ============================== 配置 Glide 三级缓存 - start ============================== */
        //内存缓存
        if (params.maxMemoryCacheSize > 0) {
            // Size is in bytes. Zero or negative keeps Glide's default memory cache.
            builder.setMemoryCache(LruResourceCache(params.maxMemoryCacheSize.toLong()))
        }

        //磁盘缓存
        if (params.maxDiskCacheSize <= 0L) params.maxDiskCacheSize =
            250 * 1024 * 1024.toLong()//默认250M
        // params is changed in place. The 250M default above is 250 * 1024 * 1024 = 262,144,000
        // bytes, and a null name takes Glide's default directory name.
        if (params.diskCacheName == null) params.diskCacheName = "image_manager_disk_cache"//默认文件名
        // Only a non-empty directory reaches ExternalDiskCacheFactory, so its explicit path always
        // wins there.
        if (params.diskCacheDirectory.isNullOrEmpty()) {
            // 使用 Glide 内置的外部磁盘缓存策略，磁盘位于 ../Android/data/包名/cache/diskCacheName 下面
            builder.setDiskCache(
                ExternalPreferredCacheDiskCacheFactory(
                    context,
                    params.diskCacheName,
                    params.maxDiskCacheSize
                )
            )
        } else {
            // 使用自定义的磁盘缓存策略，磁盘位于 diskCacheDirectory/diskCacheName 下面
            builder.setDiskCache(
                ExternalDiskCacheFactory(
                    context,
                    params.diskCacheDirectory,
                    params.diskCacheName,
                    params.maxDiskCacheSize
                )
            )
        }
        Glide.init(context, builder)
        /** ============================== 配置 Glide 三级缓存 - end ============================== */
    }

    override fun loadImage(imageView: ImageView, url: Any?) {
        GlideApp.with(imageView.context).load(url).into(imageView)
    }

    /**
     * A null imageConfig builds no request, so nothing is loaded into the view.
     */
    override fun loadImage(imageView: ImageView, url: Any?, imageConfig: ImageConfig?) {
        val requestBuilder = GlideApp.with(imageView.context)
        val buildRequestConfig = buildRequestConfig(
            imageView.context,
            requestBuilder,
            imageConfig,
            url
        )
        buildRequestConfig?.into(imageView)
    }

    override fun loadImage(
        context: Context?,
        url: Any?,
        imageConfig: ImageConfig?,
        callback: ((Any?) -> Unit)?
    ) {
        // The result reaches callback only on success; failures reach only imageLoadListener.
        if (context == null) return
        val from = GlideApp.with(context)
        val buildRequestConfig = buildRequestConfig(
            context,
            from,
            imageConfig,
            url
        )
        into(buildRequestConfig, callback)
    }

    /**
     * SimpleTarget loads at original size unless the config sets both width and height.
     */
    private fun <T> into(requestBuilder: GlideRequest<T>?, callback: ((T) -> Unit)?) {
        val target: SimpleTarget<T> = object : SimpleTarget<T>() {
            override fun onResourceReady(resource: T, transition: Transition<in T>?) {
                callback?.invoke(resource)
            }
        }
        requestBuilder?.into(target)
    }

    /**
     * Returns null when imageConfig is null or none of isAsGif, isAsBitmap, isAsDrawable is true.
     * The first true flag decides the resource type.
     */
    private fun buildRequestConfig(
        context: Context,
        requestBuilder: GlideRequests,
        imageConfig: ImageConfig?,
        url: Any?
    ): GlideRequest<*>? {
        if (imageConfig == null) {
            return null
        }
        var request: GlideRequest<*>? = null

        //请求类型（Gif、Bitmap、Drawable）
        if (imageConfig.isAsGif == true) {
            request = requestBuilder.asGif()
            // The thumbnail request uses the same resource type as the main request.
            if (!imageConfig.thumbnailUrl.isNullOrEmpty()) {//加载动图的缩略图
                request.thumbnail(GlideApp.with(context).asGif().load(imageConfig.thumbnailUrl))
            }
        } else if (imageConfig.isAsBitmap == true) {
            request = requestBuilder.asBitmap()
            if (!imageConfig.thumbnailUrl.isNullOrEmpty()) {//加载位图的缩略图（位图）
                request.thumbnail(GlideApp.with(context).asBitmap().load(imageConfig.thumbnailUrl))
            }
        } else if (imageConfig.isAsDrawable == true) {
            request = requestBuilder.asDrawable()
            if (!imageConfig.thumbnailUrl.isNullOrEmpty()) {//加载Drawable的缩略图
                request.thumbnail(GlideApp.with(context).asDrawable().load(imageConfig.thumbnailUrl))
            }
        }

        //请求参数
        val requestOptions = buildRequestOptions(imageConfig)

        //外形变换（圆角、边框）
        buildTransformations(imageConfig, requestOptions)

        //配置缩略图比例
        val thumbnail = imageConfig.thumbnail
        // This is a size multiplier: 0.25 loads a thumbnail at a quarter of the target size.
        thumbnail?.toFloat()?.let {
            request?.thumbnail(it)
        }

        //应用参数
        request?.apply(requestOptions)?.load(url)

        //应用渐变
        crossFadeBuild(imageConfig, request)

        //添加监听
        addImageListener(imageConfig, request)
        return request
    }

    private fun <T> addImageListener(imageConfig: ImageConfig, request: GlideRequest<T>?) {
        val imageLoadListener = imageConfig.imageLoadListener
        // Returning true tells Glide the event is handled and the target is not updated. Without a
        // listener, false lets Glide show the error drawable or the image.
        request?.listener(object : RequestListener<T> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<T>?,
                isFirstResource: Boolean
            ): Boolean {
                return (imageLoadListener
                    ?.onLoadFailed(e) ?: false)
            }

            override fun onResourceReady(
                resource: T?,
                model: Any?,
                target: Target<T>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                return (imageLoadListener
                    ?.onLoadSuccess(resource) ?: false)
            }
        })
    }

    /**
     * Only Bitmap and Drawable requests get a cross-fade; fadeDuration is truncated to whole
     * milliseconds.
     */
    private fun <T> crossFadeBuild(imageConfig: ImageConfig, request: GlideRequest<T>?) {
        if (imageConfig.fadeDuration != null) {
            val duration = imageConfig.fadeDuration!!.toInt()
            if (imageConfig.isAsBitmap == true) {
                val bitmapCrossFadeFactory =
                    DrawableCrossFadeFactory.Builder(duration).build()
                val transitionOptions =
                    BitmapTransitionOptions().crossFade(bitmapCrossFadeFactory)
                (request as? GlideRequest<Bitmap>)?.transition(transitionOptions)
            } else if (imageConfig.isAsDrawable == true) {
                val drawableCrossFadeFactory = DrawableCrossFadeFactory.Builder(duration).build()
                val transitionOptions = DrawableTransitionOptions().transition(drawableCrossFadeFactory)
                (request as? GlideRequest<Drawable?>)?.transition(transitionOptions)
            }
        }
    }

    private fun buildRequestOptions(imageConfig: ImageConfig): GlideOptions {
        val requestOptions = GlideOptions()
        if (imageConfig.width != null && imageConfig.height != null) {
            requestOptions
                .override(imageConfig.width!!, imageConfig.height!!)
        }
        if (imageConfig.placeHolderImage != null) {
            requestOptions.placeholder(imageConfig.placeHolderImage)
        }
        if (imageConfig.placeHolderImageRes != null) {
            // Applied after placeHolderImage, so the resource id wins when both are set.
            requestOptions.placeholder(imageConfig.placeHolderImageRes!!)
        }
        if (imageConfig.isCircle != null && imageConfig.isCircle!!) {
            requestOptions
                .circleCrop()
        }
        // Called even when errorImage is null; errorImageRes below overrides it when set.
        requestOptions
            .error(imageConfig.errorImage)
        if (imageConfig.errorImageRes != null) {
            requestOptions
                .error(imageConfig.errorImageRes!!)
        }
        // Fallback shows when url is null, in place of the error image.
        if (imageConfig.emptyUriPlaceHolderImage != null) {
            requestOptions
                .fallback(imageConfig.emptyUriPlaceHolderImage)
        }
        if (imageConfig.emptyUriPlaceHolderImageRes != null) {
            requestOptions
                .fallback(imageConfig.emptyUriPlaceHolderImageRes!!)
        }
        // Only an explicit false disables animation; null keeps Glide's default.
        if (imageConfig.enableAnimate != null && !imageConfig.enableAnimate!!) {
            requestOptions
                .dontAnimate()
        }
        if (imageConfig.skipMemoryCache != null) {
            requestOptions
                .skipMemoryCache(imageConfig.skipMemoryCache!!)
        }
        if (imageConfig.diskCacheStrategy != null) {
            requestOptions
                .diskCacheStrategy(imageConfig.diskCacheStrategy!!.diskCacheStrategy)
        }
        return requestOptions
    }

    /**
     * Transformations apply in list order: corner rounding first, then border.
     */
    private fun buildTransformations(imageConfig: ImageConfig, requestOptions: GlideOptions) {
        val transformations = ArrayList<Transformation<Bitmap?>>()
        // A positive roundRadius rounds all corners and ignores the per-corner radii.
        if ((imageConfig.roundRadius ?: 0f) > 0) {
            val radius = imageConfig.roundRadius!!.toInt()
            transformations.add(RoundCornersTransformation(radius, CornerType.ALL))
        } else {
            var radius: Int? = null
            var cornerType: CornerType? = null
            // Only one corner is rounded. Each later non-null radius overwrites the earlier one,
            // so priority is left-bottom, right-top, left-top, right-bottom.
            if (imageConfig.rightBottomRadius != null) {
                radius = imageConfig.rightBottomRadius!!.toInt()
                cornerType = CornerType.RIGHT_BOTTOM
            }
            if (imageConfig.leftTopRadius != null) {
                radius = imageConfig.leftTopRadius!!.toInt()
                cornerType = CornerType.LEFT_TOP
            }
            if (imageConfig.rightTopRadius != null) {
                radius = imageConfig.rightTopRadius!!.toInt()
                cornerType = CornerType.RIGHT_TOP
            }
            if (imageConfig.leftBottomRadius != null) {
                radius = imageConfig.leftBottomRadius!!.toInt()
                cornerType = CornerType.LEFT_BOTTOM
            }
            if (radius != null && cornerType != null) {
                transformations.add(RoundCornersTransformation(radius, cornerType))
            }
        }

        //边框
        if (imageConfig.borderWidth != null) {
            val borderWidth = imageConfig.borderWidth!!.toInt()
            transformations.add(RoundedCorners(borderWidth))
        }

        //应用所有外形变换设置
        if (transformations.isNotEmpty()) {
            // Nothing is set when the list is empty, so circleCrop from the options stays in
            // effect.
            requestOptions.transforms(*transformations.toTypedArray())
        }
    }

    override fun clearLoadingView(view: View?) {
        view ?: return
        GlideApp.with(view.context)
            .clear(view)
    }

    override fun clearMemory(context: Context?) {
        context ?: return
        // Glide requires this on the main thread.
        GlideApp.get(context).clearMemory()
    }

    override fun clearDiskCache(context: Context?) {
        context ?: return
        // Glide requires this on a background thread.
        GlideApp.get(context).clearDiskCache()
    }

    override fun clearAll(context: Context?) {
        context ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearMemory(context)
            Thread { clearDiskCache(context) }.start()
        } else {
            Handler(Looper.getMainLooper()).post { clearMemory(context) }
            clearDiskCache(context)
        }
    }

}
