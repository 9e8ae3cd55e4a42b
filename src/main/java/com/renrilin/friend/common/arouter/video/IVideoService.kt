/*
 * Declares the ARouter provider contract for the video module. It opens the picker, recording and
 * image-crop screens, leaves video editing, and likes or deletes a video with result callbacks.
 */
package com.renrilin.friend.common.arouter.video

import android.app.Activity
import android.content.Context
import android.view.View

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * likeVideo reports only a failed request, while deleteVideo reports only a successful one, so
 * each caller learns just one outcome.
 */
interface IVideoService : IProvider {

    /**
     * 启动图片、视频选择页面
     */
    fun startVideoPage(activity: Activity?, tagId: Long?, targetUserId: Long?, videoId: Long? = null, view: View? = null)

    fun exitVideoEdit()

    /**
     * 视频录制（相机拍摄）页面
     */
    fun startImageVideoRecord(
        context: Context,
        callback: ((String?, String?) -> Unit)?
    )

    /**
     * 图片裁剪页面
     */
    fun startImageEdit(context: Context?, imagePath: String?, callback: ((String?) -> Unit)?)

    /**
     * 喜欢视频
     * @param videoId
     * @param userId 视频所属人
     * @param isLike 0 取消点赞 1 点赞
     * @param requestFailCallback 请求失败的回调
     */
    fun likeVideo(videoId: Long?, userId: Long?, isLike: Int?, requestFailCallback: (() -> Unit))

    /**
     * 删除视频
     */
    fun deleteVideo(videoId: Long?, requestSuccessCallback : (() -> Unit))
}
