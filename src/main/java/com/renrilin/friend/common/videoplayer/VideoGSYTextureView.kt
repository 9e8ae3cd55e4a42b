/*
 * A texture view that takes its measured size from a VideoMeasureHelper. The helper comes from the
 * optional factory at construction, or a default one is built. The companion addTextureView clears
 * the container, builds and configures the view and attaches it, and VideoGSYRenderView gets its
 * view this way.
 */
package com.renrilin.friend.common.videoplayer

import android.content.Context
import android.view.ViewGroup

import com.shuyu.gsyvideoplayer.render.GSYRenderView
import com.shuyu.gsyvideoplayer.render.view.GSYTextureView
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener
import com.shuyu.gsyvideoplayer.utils.MeasureHelper

class VideoGSYTextureView(
    context: Context?,
    private val measureHelperProvider: ((VideoGSYTextureView) -> VideoMeasureHelper)? = null
) : GSYTextureView(context) {

    private var measureHelper: VideoMeasureHelper? = null

    init {
        initMeasureHelper()
    }

    /**
     * Runs from init, so the provider receives this view before addTextureView's apply block sets
     * listeners, rotation and minimum height.
     */
    private fun initMeasureHelper() {
        measureHelper = measureHelperProvider?.invoke(this)
        if(measureHelper == null) {
            // 初始化一次默认的
            measureHelper = VideoMeasureHelper(this)
        }
        measureHelper?.setView(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureHelper?.apply {
            // The rotation set in addTextureView is passed in whole degrees, so a rotation of 90f
            // arrives as 90.
            prepareMeasure(widthMeasureSpec, heightMeasureSpec, rotation.toInt())
            setMeasuredDimension(measuredWidth, measuredHeight)
        }?:run {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    companion object {
        fun addTextureView(
            context: Context?,
            textureViewContainer: ViewGroup?,
            rotate: Int,
            gsySurfaceListener: IGSYSurfaceListener?,
            videoParamsListener: MeasureHelper.MeasureFormVideoParamsListener?,
            measureHelperProvider: ((VideoGSYTextureView) -> VideoMeasureHelper)? = null
        ): VideoGSYTextureView {
            // Clears any previous view, so the container ends up holding only the new one.
            if ((textureViewContainer?.childCount ?: 0) > 0) textureViewContainer?.removeAllViews()

            val gsyTextureView = VideoGSYTextureView(context, measureHelperProvider).apply {
                setIGSYSurfaceListener(gsySurfaceListener)
                setVideoParamsListener(videoParamsListener)
                rotation = rotate.toFloat()
                // Copies the container's minimum height, or uses 0 when there is no container.
                minimumHeight = textureViewContainer?.minimumHeight ?: 0
            }
            GSYRenderView.addToParent(textureViewContainer, gsyTextureView)
            return gsyTextureView
        }
    }

}
