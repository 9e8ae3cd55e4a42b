/*
 * Reads the local video upload record for a user and asks the server whether a video tag is still
 * usable. The upload state comes straight from the video database DAO as LiveData. The tag check
 * posts a Boolean into videoTagValidity from an async request.
 */
package com.renrilin.friend.friend.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.VideoTagValidInfo
import com.renrilin.friend.video.database.VideoDatabase
import com.renrilin.friend.video.database.VideoUpload
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.MyToast

class UploadVideoViewModel : ViewModel() {

    companion object {
        /**
         * isDeleted is compared with this value, and 0 counts as not deleted and therefore valid.
         */
        private const val CODE_VIDEO_VALID = 0
    }

    val videoTagValidity = MutableLiveData<Boolean>()
    fun getVideoUploadLiveData(userId: Long?): LiveData<VideoUpload> {
        return VideoDatabase.getVideoDatabase().getVideoUploadDao().getVideoUploadLiveData(userId)
    }

    fun checkVideoTagValidity(tagId: Long?) {
        val apiRequest = FriendApi.checkVideoTagIsValid(tagId)
        val build = ApiExecutor.executeOnAsync(apiRequest,object :JsonToken<DataResult<VideoTagValidInfo>>(){}.type)
        build.set_success {
                // The tag is valid only when it is not marked as deleted
                when(it) {
                    is VideoTagValidInfo -> {
                        videoTagValidity.value = it.isDeleted == CODE_VIDEO_VALID
                    }
                    is DataResult<*> -> {
                        // A wrapper with null or non-VideoTagValidInfo data gives null == 0, which
                        // is false, so the tag is treated as invalid.
                        videoTagValidity.value = (it.data as? VideoTagValidInfo)?.isDeleted == CODE_VIDEO_VALID
                    }
                    else -> {
                        videoTagValidity.value = false
                    }
                }
            }
        // Failure only shows the message and leaves videoTagValidity unchanged.
        build.failureCallback { message: String ->
                MyToast.showMsg(message)
            }
    }

}
