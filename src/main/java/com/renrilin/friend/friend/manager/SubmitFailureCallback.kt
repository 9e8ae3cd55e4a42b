/*
 * Failure handler for video submission: marks the shared upload record as failed, then shows the
 * given message as a toast.
 */
package com.renrilin.friend.friend.manager

import com.renrilin.friend.video.database.VideoUploadStatus
import com.renrilin.widget.MyToast

object SubmitFailureCallback: (String) -> Unit {
    
    override fun invoke(message: String) {
        VideoTagManager.updateUploadStatus(VideoUploadStatus.FAILURE)
        MyToast.showMsg(message)
    }
    
}
