package com.renrilin.friend.video.service

import android.app.Activity
import android.content.Context
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.view.View

import api.ApiExecutor
import api.IResult

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.arouter.video.IVideoService
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.video.R
import com.renrilin.friend.video.VideoHelper
import com.renrilin.friend.video.api.PraiseVideoResult
import com.renrilin.friend.video.api.StatusResultData
import com.renrilin.friend.video.api.VideoApi
import com.renrilin.friend.video.ui.VideoPlayListActivity
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

@Route(path = "/video/service")
class VideoService : IVideoService {
    override fun init(context: Context?) {
    }

    override fun deleteVideo(videoId: Long?, requestSuccessCallback: () -> Unit) {
        val build = ApiExecutor.executeOnAsync(
            VideoApi.deleteVideo(videoId), object : JsonToken<DataResult<StatusResultData>>() {
            }.type
        )
        // Every successful response triggers the callback, whatever its type; failures only show a
        // toast and never call it.
        build._success = { result ->
            if (result is StatusResultData) {
                requestSuccessCallback()
            } else if (result is DataResult<*>) {
                result.data as? StatusResultData
                requestSuccessCallback()
            } else {
                requestSuccessCallback()
            }
        }
        build._failure = { _: Int?, msg: String? ->
            MyToast.showMsg(msg)
        }
    }

    override fun likeVideo(
        videoId: Long?,
        userId: Long?,
        isLike: Int?,
        requestFailCallback: () -> Unit
    ) {
        // Success is ignored here; the callback runs only on failure so the caller can revert its
        // like state.
        ApiExecutor.executeOnAsync(
            VideoApi.praiseVideo(videoId, userId, isLike), object : JsonToken<DataResult<PraiseVideoResult>>() {
            }.type
        ).failureCallback {
            requestFailCallback()
            MyToast.showMsg(it)
        }
    }

    override fun startVideoPage(
        activity: Activity?,
        tagId: Long?,
        targetUserId: Long?,
        videoId: Long?,
        view: View?
    ) {
        // A null activity means nothing is started.
        activity?.apply {
            val intent = VideoPlayListActivity.createIntent(this, tagId, videoId, targetUserId)
            // With a source view, the shared-element transition is keyed by share_transition_name,
            // which the destination view must also carry.
            if (view != null) {
                val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity, view, getString(R.string.share_transition_name)
                )
                ActivityCompat.startActivity(this, intent, compat.toBundle())
            } else {
                startActivity(intent)
            }
        }
    }

    override fun startImageEdit(
        context: Context?,
        imagePath: String?,
        callback: ((imagePath: String?) -> Unit)?
    ) {
        // A null context skips the editor entirely, so the callback is never invoked.
        context?.apply {
            VideoHelper.startImageEdit(this, imagePath, callback)
        }
    }

    override fun startImageVideoRecord(
        context: Context,
        callback: ((imagePath: String, videoPath: String) -> Unit)?
    ) {
        VideoHelper.startImageVideoRecord(context, callback)
    }

    override fun exitVideoEdit() {
        VideoHelper.exitVideoEdit()
    }
}
