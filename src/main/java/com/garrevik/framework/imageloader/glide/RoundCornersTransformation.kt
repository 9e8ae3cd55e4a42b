package com.garrevik.framework.imageloader.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Rounds the chosen corners of the image with radius px; the other corners stay square.
 */
class RoundCornersTransformation(private val radius: Int, private val cornerType: CornerType) : BitmapTransformation() {

    enum class CornerType {
        ALL, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val result = pool.get(width, height, toTransform.config ?: Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = radius.toFloat()
        // x and y radius per corner, in the order left-top, right-top, right-bottom, left-bottom.
        val radii = when (cornerType) {
            CornerType.ALL -> floatArrayOf(r, r, r, r, r, r, r, r)
            CornerType.LEFT_TOP -> floatArrayOf(r, r, 0f, 0f, 0f, 0f, 0f, 0f)
            CornerType.RIGHT_TOP -> floatArrayOf(0f, 0f, r, r, 0f, 0f, 0f, 0f)
            CornerType.RIGHT_BOTTOM -> floatArrayOf(0f, 0f, 0f, 0f, r, r, 0f, 0f)
            CornerType.LEFT_BOTTOM -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, r, r)
        }
        val path = Path()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        Canvas(result).drawPath(path, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius$cornerType".toByteArray(Charset.forName("UTF-8")))
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundCornersTransformation && other.radius == radius && other.cornerType == cornerType
    }

    override fun hashCode(): Int = ID.hashCode() + radius * 10 + cornerType.ordinal

    companion object {
        private const val ID = "com.garrevik.framework.imageloader.glide.RoundCornersTransformation"
    }
}
