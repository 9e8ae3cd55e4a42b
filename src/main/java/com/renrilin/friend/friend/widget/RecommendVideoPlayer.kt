/*
 * Muted, full-view video player. The constructors set the inherited mute and show type, both
 * startPlay overloads force those same values, and the render view it creates uses a cropping
 * measure helper.
 */
package com.renrilin.friend.friend.widget

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.utils.MeasureHelper
import com.renrilin.friend.common.helper.ShowTypeEnum
import com.renrilin.friend.common.videoplayer.CommonVideoPlayer
import com.renrilin.friend.common.videoplayer.VideoCropMeasureHelper
import com.renrilin.friend.common.videoplayer.VideoGSYRenderView
import com.renrilin.friend.friend.R

class RecommendVideoPlayer : CommonVideoPlayer {

    constructor(context: Context) : super(context) {
        isNeedMute = true
        showType = ShowTypeEnum.TYPE_FULL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isNeedMute = true
        showType = ShowTypeEnum.TYPE_FULL
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_video_recommend_video_player
    }

    /**
     * 以静音、满屏方式播放指定url
     */
    override fun startPlay(url: String, needMute: Boolean, showType: ShowTypeEnum, cacheWithPlay: Boolean) {
        super.startPlay(url, true, ShowTypeEnum.TYPE_FULL, cacheWithPlay)
    }

    /**
     * 以静音、满屏方式播放
     */
    override fun startPlay(needMute: Boolean, showType: ShowTypeEnum, cacheWithPlay: Boolean) {
        // Only cacheWithPlay is kept from the caller; needMute and showType are replaced.
        super.startPlay(true, ShowTypeEnum.TYPE_FULL, cacheWithPlay)
    }

    override fun addTextureView() {
        val view = VideoGSYRenderView()
        // The cast requires the provider's argument to implement MeasureFormVideoParamsListener;
        // any other object makes it throw ClassCastException.
        view.measureHelperProvider = {
            VideoCropMeasureHelper(it as MeasureHelper.MeasureFormVideoParamsListener)
        }
        view.addView(
                context,
                mTextureViewContainer,
                mRotate,
                this,
                this,
                mEffectFilter,
                mMatrixGL,
                mRenderer,
                mMode
        )
        // The new render view replaces whatever mTextureView held before.
        mTextureView = view
    }
}
