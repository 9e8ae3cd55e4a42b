/*
 * A render view that always creates a VideoGSYTextureView. It passes along the measure-helper
 * factory that CommonVideoPlayer sets before calling addView, and it ignores the GL-related
 * arguments.
 */
package com.renrilin.friend.common.videoplayer

import android.content.Context
import android.view.ViewGroup

import com.shuyu.gsyvideoplayer.render.GSYRenderView
import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener
import com.shuyu.gsyvideoplayer.utils.MeasureHelper

class VideoGSYRenderView: GSYRenderView() {

    /**
     * Must be assigned before addView reads it; null leads to the default VideoMeasureHelper.
     */
    var measureHelperProvider: ((VideoGSYTextureView) -> VideoMeasureHelper)? = null

    override fun addView(
        context: Context?,
        textureViewContainer: ViewGroup?,
        rotate: Int,
        gsySurfaceListener: IGSYSurfaceListener?,
        videoParamsListener: MeasureHelper.MeasureFormVideoParamsListener?,
        effect: GSYVideoGLView.ShaderInterface?,
        transform: FloatArray?,
        customRender: GSYVideoGLViewBaseRender?,
        mode: Int
    ) {
        // Stored in mShowView so the inherited GSYRenderView methods work with this texture view.
        mShowView = VideoGSYTextureView.addTextureView(
            context,
            textureViewContainer,
            rotate,
            gsySurfaceListener,
            videoParamsListener,
            measureHelperProvider
        )
    }

}
