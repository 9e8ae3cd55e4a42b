/*
 * Builds GradientDrawable backgrounds, puts a horizontal gradient on a TextView's text, and
 * renders a View into a Bitmap through its drawing cache. The methods share no state. Each call
 * builds and returns a new drawable or bitmap, or changes only the view it is given.
 */
package com.renrilin.friend.common.helper

import android.graphics.Bitmap
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.widget.TextView

object ViewHelper {

    fun buildDrawable(
            strokeWidth: Int,
            strokeColor: Int,
            fillColor: Int,
            radius: Int
    ): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(fillColor)
        gradientDrawable.cornerRadius = radius.toFloat()
        // When strokeWidth is 0 the stroke colour is forced to 0, which is fully transparent, so
        // no outline shows whatever strokeColor holds.
        gradientDrawable.setStroke(strokeWidth, if (strokeWidth == 0) 0 else strokeColor)
        return gradientDrawable
    }

    fun buildRoundedDrawable(
            fillColor: Int,
            diameter: Int
    ): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(fillColor)
        // An OVAL whose intrinsic width and height are both set to diameter draws as a circle when
        // the view keeps that size; a non-square view stretches it into an ellipse.
        gradientDrawable.shape = GradientDrawable.OVAL
        gradientDrawable.setSize(diameter, diameter)
        return gradientDrawable
    }

    fun buildDrawable(
            strokeWidth: Int,
            strokeColor: Int,
            colors: IntArray,
            radius: Int,
            angle: GradientDrawable.Orientation
    ): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        // The colors are spread evenly along the orientation; for example, TOP_BOTTOM with two
        // colours fades from colors[0] at the top to colors[1] at the bottom.
        gradientDrawable.colors = colors
        gradientDrawable.cornerRadius = radius.toFloat()
        gradientDrawable.orientation = angle
        gradientDrawable.setStroke(strokeWidth, if (strokeWidth == 0) 0 else strokeColor)
        return gradientDrawable
    }

    fun buildDrawable(
            strokeWidth: Int,
            strokeColor: Int,
            fillColor: Int,
            radiusLeftTop: Float,
            radiusRightTop: Float,
            radiusRightBottom: Float,
            radiusLeftBottom: Float
    ): GradientDrawable {
        // cornerRadii takes 8 values, an x and a y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left. Each corner gets the same x and y value here, so
        // every corner is a circular arc.
        val radius = floatArrayOf(radiusLeftTop, radiusLeftTop, radiusRightTop, radiusRightTop, radiusRightBottom, radiusRightBottom, radiusLeftBottom, radiusLeftBottom)

        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(fillColor)
        gradientDrawable.cornerRadii = radius
        gradientDrawable.setStroke(strokeWidth, if (strokeWidth == 0) 0 else strokeColor)
        return gradientDrawable
    }

    fun setTextViewGradient(textView: TextView, startColor: Int, endColor: Int) {
        // The 200 ms delay gives the view time to be measured. The shader runs from x 0 to
        // measuredWidth, so startColor sits at the left edge and endColor at the right; if
        // measuredWidth is still 0, the gradient has no width.
        textView.postDelayed({
            val shader = LinearGradient(0f, 0f, textView.measuredWidth.toFloat(), 0f, startColor, endColor, Shader.TileMode.CLAMP)
            val paint = textView.paint
            paint.shader = shader
            textView.invalidate()
        }, 200)
    }

    fun getViewBitmap(view: View): Bitmap {
        // The drawing cache is enabled and built first, and the bitmap is created from it before
        // the cache is disabled and destroyed below.
        view.isDrawingCacheEnabled = true
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        view.buildDrawingCache()

        // On API 15 and up the view is measured at exactly its current width and height and laid
        // out at its current x and y. Older versions measure it unconstrained and lay it out at
        // the origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            view.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY))
        else
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            view.layout(view.x.toInt(), view.y.toInt(), view.x.toInt() + view.measuredWidth,
                    view.y.toInt() + view.measuredHeight)
        else
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        val bitmap = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        view.destroyDrawingCache()

        return bitmap
    }
}
