/*
 * Draws a row of circular avatars, one per non-null URL, overlapping or spaced by configurable
 * margins. The size and margin fields are in dp and only take effect on the next addImageList
 * call, which clears all children and rebuilds them, so the setters must be called before it. Each
 * image gets a 1dp white border and a size of width by height converted with ScreenHelper.dip2px.
 * It is loaded from the URL as rewritten by PicResizeHelper.getW1Url.
 */
package com.renrilin.friend.common.widget

import android.content.Context
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import com.renrilin.friend.common.R
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.PicResizeHelper
import com.renrilin.friend.common.helper.ScreenHelper

import de.hdodenhof.circleimageview.CircleImageView

class CircleOverlayView : LinearLayout {
    private var leftMargin: Float = 0f
    private var topMargin: Float = 0f
    /**
     * Negative by default: with three avatars, each following one is laid out 9dp back over the
     * previous one, giving a stacked row; a positive value spaces them apart instead.
     */
    private var rightMargin: Float = -9.0f
    private var bottomMargin: Float = 0f
    /**
     * Default avatar size of 29 by 29 dp, converted to pixels separately for each image.
     */
    private var width = 29f
    private var height = 29f

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @RequiresApi(21)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    fun setMargin(left: Float, top: Float, right: Float, bottom: Float) {
        leftMargin = left
        topMargin = top
        rightMargin = right
        bottomMargin = bottom
    }

    fun setWidth(width: Float) {
        this.width = width
    }

    fun setHeight(height: Float) {
        this.height = height
    }

    fun setRightMargin(right: Float) {
        rightMargin = right
    }

    /**
     * A null list leaves the view empty; null entries are skipped without a view but still take up
     * an index.
     */
    fun addImageList(list: List<String?>?) {
        removeAllViews()
        list?.forEachIndexed { i, s ->
            if (s != null) {
                val imageView = CircleImageView(context)
                imageView.apply {
                    borderWidth = ScreenHelper.dip2px(1.0f)
                    borderColor = ContextCompat.getColor(context, R.color.white)
                    val layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                    // Qualified so the configured size is used, not the image view's own width/height
                    layoutParams.width = ScreenHelper.dip2px(this@CircleOverlayView.width)
                    layoutParams.height = ScreenHelper.dip2px(this@CircleOverlayView.height)
                    // The last index gets zero left and right margins so the row ends flush. The
                    // index counts null entries: with [a, b, null], b keeps the normal margins
                    // because the last index is 2.
                    if (list.size - 1 != i) {
                        layoutParams.setMargins(
                                ScreenHelper.dip2px(leftMargin),
                                ScreenHelper.dip2px(topMargin),
                                ScreenHelper.dip2px(rightMargin),
                                ScreenHelper.dip2px(bottomMargin)
                        )
                        setLayoutParams(layoutParams)
                    } else {
                        layoutParams.setMargins(
                                ScreenHelper.dip2px(0.0f),
                                ScreenHelper.dip2px(topMargin),
                                ScreenHelper.dip2px(0.0f),
                                ScreenHelper.dip2px(bottomMargin)
                        )
                        setLayoutParams(layoutParams)
                    }
                }
                ImageLoadHelper.bindImageView(imageView, PicResizeHelper.getW1Url(s))
                addView(imageView)
            }
        }
    }
}
