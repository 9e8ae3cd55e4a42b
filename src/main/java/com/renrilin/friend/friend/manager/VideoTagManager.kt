/*
 * Singleton upload manager that builds a video upload record for a tag, uploads the video through
 * the inherited VideoUploadManager flow, and then submits it to FriendApi. Control runs from
 * uploadVideoAndTagName or uploadVideoAndTagId into uploadVideoAndTag, which creates the record,
 * saves the video and starts the upload. The base class then calls uploadSuccess or uploadFailure.
 * Success triggers submit, whose result goes to SubmitSuccessListener or SubmitFailureCallback;
 * both update this object's shared videoUpload status.
 */
package com.renrilin.friend.friend.manager

import api.ApiExecutor
import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.video.database.VideoUpload
import com.renrilin.friend.video.database.VideoUploadStatus
import com.renrilin.friend.video.manager.VideoUploadManager
import com.renrilin.widget.MyToast

object VideoTagManager : VideoUploadManager() {

    fun setVideoUploadFromDataBase(videoUpload: VideoUpload?) {
        // Only fills an empty slot, so a record already held is never replaced by one restored
        // from the database.
        if (this.videoUpload == null) {
            this.videoUpload = videoUpload
        }
    }

    fun uploadVideoAndTagName(tagName: String?, videoPath: String?, imagePath: String?) {
        // A null tag name does nothing; the tag id is passed as null, so the record carries a name
        // instead of an id.
        tagName?.let { uploadVideoAndTag(tag= null, tagName= tagName, videoPath= videoPath, imagePath = imagePath) }
    }

    fun uploadVideoAndTagId(tagId: Long?, videoPath: String?, imagePath: String?) {
        tagId?.let {
            uploadVideoAndTag(tag= it, videoPath= videoPath, imagePath = imagePath)
        }
    }

    private fun uploadVideoAndTag(tag: Long?, tagName: String? = null, videoPath: String?, imagePath: String?) {
        // Both paths must be non-null before anything runs; otherwise the call returns silently.
        videoPath?.let {
            imagePath?.let {
                // The user id comes from the user service located through ARouter.
                val video = createVideoUpload(tagId= tag, tagName= tagName,videoPath= videoPath, imagePath= imagePath, userId= ARouter.getInstance().navigation(IUserService::class.java).getUserId())
                this.saveVideo(videoPath)
                this.uploadVideo(video)
            }
        }
    }


    fun resumeUploadVideo(videoUpload: VideoUpload?) {
        this.uploadVideo(videoUpload)
    }

    /**
     * Returns null when either path or userId is null. New records start at START, with no videoId
     * yet.
     */
    private fun createVideoUpload(userId: Long?, tagId: Long? =null, tagName: String? = null, videoPath: String?, imagePath: String?): VideoUpload? {
        if(videoPath == null || imagePath == null) {
            return null
        }else{
            return userId?.let{
                VideoUpload(it, null, videoPath = videoPath, imagePath = imagePath, createVideoTag = tagName, tagId = tagId, status = VideoUploadStatus.START.value)
            }
        }
    }

    override fun uploadSuccess() {
        // Base handling runs first; submit only follows when a record is still held.
        super.uploadSuccess()
        videoUpload?.let {
            this.submit()
        }
    }

    override fun uploadFailure(message: String) {
        super.uploadFailure(message)
        MyToast.showMsg(R.string.upload_video_failed_remind)
    }

    private fun submit() {
        // Every field is read from the current record at call time; any field that is null is
        // passed on as null.
        val request = FriendApi.submitVideo(tagId = this.videoUpload?.tagId, videoId = this.videoUpload?.videoId, imagePath = this.videoUpload?.imagePath, tagName = this.videoUpload?.createVideoTag)
        val build = ApiExecutor.executeOnAsync(request, SubmitResultType().type)
        build._success = SubmitSuccessListener()
        build.failureCallback(SubmitFailureCallback)
    }

}
