/*
 * Starts video recording and decides where the finished clip goes: with a positive tag id it is
 * uploaded under that tag and the editor is closed; otherwise the user is taken to a screen to
 * choose tags.
 */
package com.renrilin.friend.friend.helper

import android.content.Context
import com.renrilin.friend.common.extension.start
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.friend.manager.VideoTagManager
import com.renrilin.friend.friend.ui.ChooseVideoTagsActivity
import com.renrilin.friend.friend.viewmodel.ChooseVideoTagsViewModel
import com.renrilin.friend.video.VideoHelper
import com.renrilin.friend.video.ui.dialog.VideoLoadingProgressDialogHelper

object VideoTagHelper {
    var viewModel: ChooseVideoTagsViewModel? = null

    fun addVideoTag(context: Context?, tagId: Long? = null, isGotoHome: Boolean? = null) {
        if (context == null) {
            return
        }
        VideoHelper.startVideoRecord(context) { videoPath, coverPath ->
            VideoLoadingProgressDialogHelper.dismissDialog()
            // A null, zero or negative tagId takes the else branch. For example, tagId 12 uploads
            // at once, while null opens ChooseVideoTagsActivity with isGotoHome passed through.
            if ((tagId ?: 0L) > 0) {
                VideoTagManager.uploadVideoAndTagId(tagId, videoPath, coverPath)
                VideoHelper.exitVideoEdit()
            } else {
                StatisticsHelper.addEvent("record-video-edit-tag")
                ChooseVideoTagsActivity.createIntent(context, videoPath, coverPath, isGotoHome).start(context)
            }
            // Both branches end with false as the lambda's result, which
            // VideoHelper.startVideoRecord receives.
            false
        }
    }
}
