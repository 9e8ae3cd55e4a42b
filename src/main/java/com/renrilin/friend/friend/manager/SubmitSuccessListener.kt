/*
 * Success handler for the video submit request. Whatever type the parsed response has, it runs the
 * same steps. It records a statistics event, forces the shared upload record's progress to 100 and
 * marks it submitted. It then asks the owner's home page to refresh its video tab over EventBus
 * and shows a success toast. All the state it touches lives in VideoTagManager's current
 * videoUpload.
 */
package com.renrilin.friend.friend.manager

import api.IResult
import com.renrilin.friend.common.arouter.friend.HomeTabType
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.StatusResultData
import com.renrilin.friend.friend.event.UserHomeRefreshEvent
import com.renrilin.friend.video.database.VideoUploadStatus
import com.renrilin.widget.MyToast
import org.greenrobot.eventbus.EventBus

class SubmitSuccessListener: (Any) -> Unit {

    override fun invoke(result: Any) {
        // The StatusResultData, DataResult and fallback branches run identical steps, so the
        // response type never changes the outcome.
        when(result) {
            is StatusResultData -> {
                StatisticsHelper.addEvent("record-video-edit-submit")// 查看报表编辑页提交的点击量
                // Safe call: with no upload record held, the progress write is skipped and the
                // user id in the event below is null.
                VideoTagManager.videoUpload?.uploadProgress  = 100L
                VideoTagManager.updateUploadStatus(VideoUploadStatus.SUBMIT)
                EventBus.getDefault().post(UserHomeRefreshEvent(VideoTagManager.videoUpload?.userId, HomeTabType.VIDEO, false))// 刷新我的主页的视频标签列表
                MyToast.showMsg(R.string.upload_video_success_remind)
            }
            is DataResult<*> -> {
                StatisticsHelper.addEvent("record-video-edit-submit")// 查看报表编辑页提交的点击量
                VideoTagManager.videoUpload?.uploadProgress  = 100L
                VideoTagManager.updateUploadStatus(VideoUploadStatus.SUBMIT)
                EventBus.getDefault().post(UserHomeRefreshEvent(VideoTagManager.videoUpload?.userId, HomeTabType.VIDEO, false))// 刷新我的主页的视频标签列表
                MyToast.showMsg(R.string.upload_video_success_remind)
            }
            else -> {
                StatisticsHelper.addEvent("record-video-edit-submit")// 查看报表编辑页提交的点击量
                VideoTagManager.videoUpload?.uploadProgress  = 100L
                VideoTagManager.updateUploadStatus(VideoUploadStatus.SUBMIT)
                EventBus.getDefault().post(UserHomeRefreshEvent(VideoTagManager.videoUpload?.userId, HomeTabType.VIDEO, false))// 刷新我的主页的视频标签列表
                MyToast.showMsg(R.string.upload_video_success_remind)
            }
        }

    }

}
